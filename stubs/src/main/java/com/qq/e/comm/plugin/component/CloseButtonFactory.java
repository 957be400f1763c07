// Stand-in for the GDT ad SDK plugin framework (not to be had here): bottom button.
package com.qq.e.comm.plugin.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CloseButtonFactory {
    public static View create(Context context, int heightPx, int textSp, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        t.setGravity(Gravity.CENTER);
        t.setMinimumHeight(heightPx);
        return t;
    }
}
