// Stand-in for the GDT Action SDK (not to be had here): keeps what it is given so a run can read it.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static String userId, actionId;
    public static JSONObject extParams;
    /** Logged actions as "name params". */
    public static final List<String> actions = new ArrayList<>();

    public static void setUserUniqueId(String id) {
        userId = id;
    }

    public static void init(Context context, String id, String secret) {
        actionId = id;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d("GDTAction", action + " " + params);
        actions.add(action + " " + params);
    }

    private static void a(JSONObject params) {
        extParams = params;
    }
}
