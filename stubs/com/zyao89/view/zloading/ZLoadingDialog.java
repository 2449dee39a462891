// Stand-in for ZLoading's ZLoadingDialog: a plain modal dialog with a spinner and the hint text
// (no custom animation). Written from the app's callers (utils.MyOkHttpHelper, FileDisplayActivity).
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {

    private final Dialog dialog;
    private final LinearLayout layout;
    private final TextView hintView;

    public ZLoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        layout.addView(hintView);
        dialog.setContentView(layout);
    }

    /** The plain dialog shows one spinner whatever the type. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    /** The platform spinner keeps its own colour. */
    public ZLoadingDialog setLoadingColor(int color) {
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintView.setText(text);
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sizeSp) {
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        hintView.setTextColor(color);
        return this;
    }

    /** The platform spinner keeps its own speed. */
    public ZLoadingDialog setDurationTime(double percent) {
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        layout.setBackgroundColor(color);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}
