/*
 * Shows a translucent loading dialog with a spinning progress drawable, an optional message and a
 * loading label. The setters only store values in fields, and onCreate applies them when the
 * dialog is first created, so values set after that do not reach the views. cancel() forwards to
 * an optional dismiss listener, and stop() halts the spinner without closing the dialog.
 */
package com.beldano.sdk.ui.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

public class TranslucentLoadingDialog extends Dialog {

    /**
     * Empty or null hides the message view; otherwise it is shown with this text.
     */
    private String mMessage;
    /**
     * Replaces the loading label's text only when non-empty; otherwise the layout's own text
     * stays.
     */
    private String mNewText;
    /**
     * When true, hides the loading label even if mNewText is set.
     */
    private boolean newTextGone;
    private ImageView mProgressBar;
    // Integer.MIN_VALUE means no custom text color was set
    private int color = Integer.MIN_VALUE;
    /**
     * Invoked from cancel() after the dialog is cancelled; a plain dismiss() does not reach it.
     */
    private ProgressDialogUtil.DismissListener mDismissListener;
    private ProgressDrawable mProgressDrawable;

    public TranslucentLoadingDialog(Context context) {
        // The theme is resolved by resource name at runtime, not by a compiled R id.
        this(context, ResourceUtil.getStyleId(context, "aw_DialogAppTheme"));
    }

    public TranslucentLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void cancel() {
        // super.cancel() runs before the listener. Back presses and outside touches on a
        // cancelable dialog also come through here.
        super.cancel();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are resolved by resource name, so the layout must define these ids; otherwise
        // findViewById returns null and the calls below fail.
        setContentView(ResourceUtil.getLayoutId(getContext(), "aw_loadingdialog_layout"));
        TextView msg = findViewById(ResourceUtil.getId(getContext(), "loadingdialog_msg"));
        TextView newText= findViewById(ResourceUtil.getId(getContext(), "aw_tv_loading"));
        mProgressBar = findViewById(ResourceUtil.getId(getContext(), "aw_common_empty_progressbar_iv"));
        // A new drawable is built on each onCreate, tinted with the named white color, attached to
        // the image view and started here; stop() halts it.
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), ResourceUtil.getColorId(getContext(), "aw_color_white")));
        mProgressBar.setImageDrawable(mProgressDrawable);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatableDrawable = (Animatable) drawable;
                animatableDrawable.start();
            } else {
                mProgressBar.animate().rotation(360 * 100).setDuration(100000);
            }
        }
        // Hiding only goes one way: false leaves the label's visibility as the layout defines it.
        if(newTextGone){
            newText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mMessage)) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setVisibility(View.VISIBLE);
            msg.setText(mMessage);
        }
        if(!TextUtils.isEmpty(mNewText)){
            newText.setText(mNewText);
        }
        // The custom color applies only to the message view, not to the loading label.
        if (color != Integer.MIN_VALUE) {
            msg.setTextColor(color);
        }
    }

    public void setDismissListener(ProgressDialogUtil.DismissListener listener) {
        mDismissListener = listener;
    }

    public void setNewText(String text){
        mNewText=text;
    }

    public void setNewTextGone(boolean gone){
        newTextGone=gone;
    }

    public void setText(String text) {
        mMessage = text;
    }

    public void setText(int resId) {
        // The string is resolved immediately; an unknown id throws Resources.NotFoundException.
        setText(getContext().getResources().getString(resId));
    }

    public void setTextColor(int textColor) {
        color = textColor;
    }

    /**
     * Halts the spinner animation only; the dialog stays visible until it is dismissed or
     * cancelled.
     */
    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatableDrawable = (Animatable) drawable;
                animatableDrawable.stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }
    }
}
