// Stand-in for the GDT ad SDK plugin framework (not to be had here): ad container that shows every touch to a listener.
package com.qq.e.comm.plugin.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchContainer extends FrameLayout {
    private TouchListener listener;

    public TouchContainer(Context context) {
        super(context);
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void dispatchTouchEvent(MotionEvent ev);
    }
}
