/*
 * Drives the first two screens of the app under Robolectric with native graphics, so views really
 * draw: launch, the consent dialog, agree, then the login dialog. Each step passes the showing
 * dialog to show, which prints the dialog's visible text and writes a PNG of its decor view. The
 * picture step may throw without failing the run.
 */
package com.aw.minsu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (README): MainActivity in Robolectric against the stand-in server. Prints what each screen
 * shows and saves it as a picture under target/screens. Run with -Dtest=AppStart; not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {
    @Test
    public void start() throws Exception {
        launch();
        show("1-privacy", waitForDialogWith("用户协议与隐私政策"));
        click(dialog(), "tv_agree");
        show("2-login", waitForDialogWith("欢迎登录"));
    }

    private void show(String name, Dialog d) throws Exception {
        View v = d.getWindow().getDecorView();
        System.out.println("SCREEN " + name + ": " + texts(v));
        try {
            // Width and height are floored at 1 because createBitmap rejects a zero size, which a
            // view that was never laid out reports.
            Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
            v.draw(new android.graphics.Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("no picture of " + name + ": " + e);
        }
    }
}
