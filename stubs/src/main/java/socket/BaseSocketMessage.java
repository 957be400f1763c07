// Stand-in for the socket library's request message: a frame with an id its answer carries back.
package socket;

import java.io.Serializable;

public abstract class BaseSocketMessage implements Serializable {
    public abstract byte[] pack();

    public abstract int getMsgId();
}
