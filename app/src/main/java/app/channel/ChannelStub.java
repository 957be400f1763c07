/*
 * Returns an empty channel string for any Context it is given.
 */
package app.channel;

import android.content.Context;

public class ChannelStub {
    public static String getEmptyChannel(Context context) {
        return "";
    }
}
