/*
 * Looks up resource ids by name in the given context's package, so resources must be packaged
 * under the host app's package name.
 */
package com.beldano.sdk.util;

import android.content.Context;

import com.beldano.sdk.AwSDK;

/**
 * Resource ids looked up by name at run time.
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name or type, and every typed getter passes that
        // 0 on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getAttrId(Context context, String name) {
        return get(context, name, "attr");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    /** Index of an attribute inside its styleable (R.styleable.X_Y), 0 when not found. */
    public static int getStyleableId(Context context, String name) {
        try {
            // Reads a static int field of R$styleable by reflection. Any failure gives 0: a
            // missing class or field, or a field that is not an int, such as a styleable array.
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(String name) {
        Context context = AwSDK.mApplication;
        // Uses the application context; an unknown name gives id 0, which getString rejects by
        // throwing.
        return context.getString(getStringId(context, name));
    }
}
