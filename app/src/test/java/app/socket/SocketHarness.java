/*
 * Base class for socket tests: it launches the app, accepts the agreement and logs in as a
 * visitor, then lets tests inspect the frames the server's socket side received. frames and last
 * filter server.socketMessages by their cmd field. Each subclass holds a single test, because the
 * SDK starts only once per JVM.
 */
package app.socket;

import android.app.Dialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aw.minsu.AppHarness;

import java.util.Collections;

/** The app started against the stand-in server, with the frames its socket server received. One test a class: the SDK starts once a JVM. */
public abstract class SocketHarness extends AppHarness {

    /**
     * Counts received frames with the given cmd, so tests can wait for a count to be reached.
     */
    long frames(int cmd) {
        return server.socketMessages.stream().filter(m -> m.getIntValue("cmd") == cmd).count();
    }

    /**
     * Returns the latest received frame with the cmd, or null if none has arrived yet.
     */
    JSONObject last(int cmd) {
        JSONObject r = null;
        for (JSONObject m : server.socketMessages) if (m.getIntValue("cmd") == cmd) r = m;
        return r;
    }

    void agree() {
        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
    }

    /** Visitor login through the login dialog (the only type offered). */
    void loggedIn() {
        // With visitor as the only first login type and an empty second list, the login dialog
        // offers just one item, so tapping iv_select and then rl_item picks visitor login.
        server.config.put("login_type1", new JSONArray(Collections.singletonList("LOGIN_VISITOR")));
        server.config.put("login_type2", new JSONArray());
        agree();
        Dialog d = waitForDialogWith("欢迎登录");
        click(d, "iv_select");
        click(d, "rl_item");
        // Login is finished once the server has received exactly one cmd 201 frame.
        waitFor("login reported", () -> frames(201) == 1);
    }
}
