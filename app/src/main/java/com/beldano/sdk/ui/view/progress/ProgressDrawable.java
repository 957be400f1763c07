/*
 * Indeterminate spinner drawn as a 270-degree arc that advances 30 degrees every 80 ms, so one
 * full turn takes 12 frames, or 960 ms. start schedules run on the drawable's callback, and run
 * redraws and reschedules itself while running is true. stop, or becoming invisible, removes the
 * pending frame, so no callback is left queued.
 */
package com.beldano.sdk.ui.view.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** Loading spinner: a rotating arc in one color. */
public class ProgressDrawable extends Drawable implements Animatable, Runnable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    /**
     * Start angle of the arc in degrees, always kept in the range 0 to 359 by run.
     */
    private int angle;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke scales with the smaller side and is never below 2 px. For example, 48 by 48
        // bounds give a 4.8 px stroke, while 10 by 10 bounds give 2 px rather than 1.
        float stroke = Math.max(2f, Math.min(b.width(), b.height()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insets the oval by the stroke width on each side, so the thick rounded arc stays inside
        // the bounds.
        oval.set(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
        // A sweep of 270 leaves a 90-degree gap, which makes the rotation visible; the gap moves
        // as angle changes.
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void run() {
        // Example: 330 + 30 = 360, which wraps to 0, so the angle never grows without bound.
        angle = (angle + 30) % 360;
        invalidateSelf();
        // Rescheduling depends on running, so after stop the current frame is the last one.
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + 80);
    }

    @Override
    public void start() {
        // Guards against scheduling a second run chain, which would double the speed.
        if (running) return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + 80);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Hiding stops the animation. Becoming visible does not restart it; start has to be called
        // again.
        if (!visible) stop();
        return super.setVisible(visible, restart);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, because apart from the arc the bounds are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
