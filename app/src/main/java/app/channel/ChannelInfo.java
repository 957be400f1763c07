/*
 * Keeps a channel string shared across threads. Both lookups ignore their arguments, and
 * resolveChannel always returns an empty string.
 */
package app.channel;

import android.content.Context;

public class ChannelInfo {
    /**
     * Volatile, so a write on one thread is seen by the next reader without taking the class lock.
     */
    public static volatile String channel = "";

    public static synchronized String getChannel(Context context) {
        return channel;
    }

    public static String resolveChannel(Context context, int logId) {
        return "";
    }
}
