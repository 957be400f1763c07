// Stand-in for the GDT ad SDK plugin framework (not to be had here): drawn close icon.
package com.qq.e.comm.plugin.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LoginPage {
    public static Bitmap getCloseBitmap(Context context) {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(4);
        c.drawLine(12, 12, 36, 36, p);
        c.drawLine(36, 12, 12, 36, p);
        return b;
    }
}
