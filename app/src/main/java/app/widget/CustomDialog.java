/*
 * Dialog for SDK popups. Builder inflates a layout found by resource name and wires listeners onto
 * its children by id. build then puts that view in a CustomDialog with a transparent window of the
 * chosen size. Each shown dialog is registered in ActivityStack under its tag and unregistered on
 * dismiss; touches outside never close it.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import page.ActivityStack;

/**
 * SDK 弹窗：按名称加载布局，无标题、透明背景，点外部不关闭；显示时按 tag 登记到 ActivityStack，关闭时注销。
 */
public class CustomDialog extends Dialog {

    public final String tag;

    public CustomDialog(Activity activity, String tag) {
        super(activity, ResourceUtil.getStyleId(activity, "aw_DialogAppTheme"));
        this.tag = tag;
        // requestWindowFeature has to come before any content is set, so it runs here ahead of
        // build's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Registering after super.show means a show that throws leaves nothing registered.
        ActivityStack.register(tag, this);
    }

    @Override
    public void dismiss() {
        ActivityStack.unregister(tag, this);
        super.dismiss();
    }

    public static class Builder {
        public final Activity activity;
        public final String tag;
        public final View view;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Activity activity, String layoutName, String tag) {
            this.activity = activity;
            this.tag = tag;
            // Inflating here, with no parent, lets the listener methods find child views before
            // build; build reuses this one view, so call build once per Builder.
            view = View.inflate(activity, ResourceUtil.getLayoutId(activity, layoutName), null);
        }

        /** 宽度，单位 px（或 MATCH_PARENT 等） */
        public Builder width(int px) {
            width = px;
            return this;
        }

        public Builder height(int px) {
            height = px;
            return this;
        }

        /** 宽度，单位 dp */
        public Builder setWidth(int dp) {
            return width(DensityUtil.dip2px(dp));
        }

        public Builder widthDp(int dp) {
            return setWidth(dp);
        }

        /**
         * Sets only the width, like widthDp; the height stays as set by height() or at
         * WRAP_CONTENT.
         */
        public Builder setSize(int dp) {
            return setWidth(dp);
        }

        public Builder addViewOnClick(int id, View.OnClickListener listener) {
            // An id not found in the layout is skipped silently, as in the checked-listener and
            // text-watcher methods.
            View v = view.findViewById(id);
            if (v != null) v.setOnClickListener(listener);
            return this;
        }

        public Builder addClickListener(int id, View.OnClickListener listener) {
            return addViewOnClick(id, listener);
        }

        public Builder onClick(int id, View.OnClickListener listener) {
            return addViewOnClick(id, listener);
        }

        public Builder setOnClickListener(int id, View.OnClickListener listener) {
            return addViewOnClick(id, listener);
        }

        public Builder addCheckedListener(int id, CompoundButton.OnCheckedChangeListener listener) {
            View v = view.findViewById(id);
            // The listener is attached only when the view is a CompoundButton, such as a CheckBox
            // or Switch; any other view is left alone.
            if (v instanceof CompoundButton) ((CompoundButton) v).setOnCheckedChangeListener(listener);
            return this;
        }

        public Builder setOnCheckedChangeListener(int id, CompoundButton.OnCheckedChangeListener listener) {
            return addCheckedListener(id, listener);
        }

        public Builder setTextWatcher(int id, TextWatcher watcher) {
            View v = view.findViewById(id);
            if (v instanceof TextView) ((TextView) v).addTextChangedListener(watcher);
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(activity, tag);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // setLayout runs after setContentView and sizes the window to width and height in
                // pixels; the transparent background leaves only the layout's own drawing visible.
                window.setLayout(width, height);
            }
            return dialog;
        }
    }
}
