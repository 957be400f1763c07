// Stand-in for the GDT ad SDK plugin framework (not to be had here): complaint dialog.
package com.qq.e.comm.plugin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ComplainDialog {
    private final AlertDialog.Builder builder;
    private ComplainListener listener;

    public ComplainDialog(Context context, Object complainData) {
        builder = new AlertDialog.Builder(context).setTitle("投诉").setMessage(String.valueOf(complainData))
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onComplainSuccess();
                        }
                    }
                }).setNegativeButton("取消", null);
    }

    public void setListener(ComplainListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder.show();
    }

    public interface ComplainListener {
        void onComplainSuccess();
    }
}
