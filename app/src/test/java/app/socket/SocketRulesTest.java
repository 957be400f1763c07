/*
 * Checks the socket framing rules without a server. A frame starts with a 14-byte big-endian
 * header: a short cmd, an int header value, an int msgId and an int body length, followed by the
 * encoded body. The tests pack a message, read the header back, decode the body and recover the
 * callback id from the header. They also check that the heartbeat frame is a bare cmd 100 header
 * and that only a cmd 100 frame counts as the server's heartbeat answer.
 */
package app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.socketcallback.SocketCallback;
import app.socketclient.SocketConnection;
import app.socketclient.SocketSender;
import app.socketcore.SocketConfig;
import app.socketlistener.SocketListenerHub;

@RunWith(RobolectricTestRunner.class)
public class SocketRulesTest {

    /**
     * Splits a packed frame at the 14-byte header, as a received frame would arrive.
     */
    static SocketReadData read(byte[] frame) {
        SocketReadData d = new SocketReadData();
        d.setHeaderData(Arrays.copyOf(frame, 14));
        d.setBodyData(Arrays.copyOfRange(frame, 14, frame.length));
        return d;
    }

    @Test
    public void frameCarriesCmdHeaderMsgIdBodyLengthAndEncodedBody() {
        byte[] plain = "{\"key\":\"music\"}".getBytes(StandardCharsets.UTF_8);
        byte[] frame = new SocketMessageEnums.GetGameConfigMsg(SocketMessageHandler.buildMsgId(), new String(plain)).pack();
        ByteBuffer bb = ByteBuffer.wrap(frame);
        // ByteBuffer reads big-endian by default, matching the frame: 2 bytes cmd, 4 header, 4
        // msgId, 4 length, 14 in all.
        assertEquals(207, bb.getShort());
        assertEquals(0x12, bb.getInt());
        assertEquals(10087, bb.getInt());
        assertEquals(plain.length, bb.getInt());
        assertEquals(14 + plain.length, frame.length);
        // The body bytes differ from the plain text, so the body is encoded on the wire, while the
        // length field still holds the plain length.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(frame, 14, frame.length)));

        SocketReadData reply = read(frame);
        assertEquals(plain.length, new SocketMessageLengthProtocol().getBodyLength(reply.getHeaderData(), ByteOrder.BIG_ENDIAN));
        assertEquals("{\"key\":\"music\"}", SocketMessageHandler.bodyToString(SocketMessageHandler.parseProtocol(reply)));
        // the reply is matched to its request by the msgId at bytes 6-9
        String id = new HeaderLengthParser().extractCallbackId(reply);
        // The id taken from the reply must equal the callbackId a SocketCallback built for msgId
        // 10087 holds, which is how the reply finds its callback.
        assertEquals(new SocketCallback(10087) {
            public void onReceive(SocketReadData d) {
            }
        }.callbackId, id);
        // A header shorter than 14 bytes yields an empty id instead of a failure.
        reply.setHeaderData(new byte[10]);
        assertEquals("", new HeaderLengthParser().extractCallbackId(reply));
    }

    @Test
    public void heartbeatIsAnEmptyCmd100FrameAndOnlyCmd100CountsAsItsAnswer() throws Exception {
        byte[] beat = new SocketMessageEnums.HeartBeatMsg().pack();
        // The heartbeat is 14 bytes: cmd 100 and then zeros, so its header value, msgId and length
        // are all 0 and it has no body.
        assertArrayEquals(ByteBuffer.allocate(14).putShort((short) 100).array(), beat);
        assertArrayEquals(beat, new SocketMessageProtocol((short) 100, 0, null).pack());

        // Only an address is needed to build the connection whose heartbeat sender is examined;
        // the shared SocketManager instance is set directly.
        SocketConfig config = new SocketConfig.SocketConfigBuilder().address(new SocketAddress("127.0.0.1", 1)).build();
        SocketManager.getInstance().connection = new SocketConnection(config.getAddress(), config);
        SocketManager.getInstance().config = config;
        SocketInitializer.startHeartbeat();
        SocketSender sender = SocketManager.getInstance().getConnection().getHeartbeatSender();
        // The sender's answer check is held in a private field, so it is read by reflection.
        Field f = SocketSender.class.getDeclaredField("listener");
        f.setAccessible(true);
        SocketListenerHub.SocketSendListener answer = (SocketListenerHub.SocketSendListener) f.get(sender);
        assertTrue(answer.isServerHeartbeat(read(beat)));
        // An activity report frame, cmd 208 in SocketStartTest, is not taken as a heartbeat
        // answer.
        assertFalse(answer.isServerHeartbeat(read(new SocketMessageEnums.ActiveReportMsg(0, "{}").pack())));
        // Disconnects so no heartbeat started here keeps running after the test.
        SocketMessageHandler.disconnectSocket();
    }
}
