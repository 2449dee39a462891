/*
 * A full-width, non-cancelable dialog pinned to the top of the screen that shows a loading
 * message. shows sets the text and displays the dialog, setText updates the text while it is up,
 * and dissmiss hides it. isRun records whether shows has run since the last dissmiss.
 */
package com.lk.zh.main.langkunzw.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

public class LoadingWindow extends Dialog {
    /**
     * 是否正在显示
     */
    private volatile boolean isRun = false;
    private Context context;
    private LayoutInflater inflater;
    TextView textView;

    public LoadingWindow(Context context, int theme) {
        // theme is handed straight to Dialog.
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs when the dialog is first created: it pins the window to the top, pads it 20 px on
        // the left, top and right with none at the bottom, and stretches it to full width.
        super.onCreate(savedInstanceState);
        Window window = getWindow(); // 得到对话框
        window.setGravity(Gravity.TOP);// 设置位置
        window.getDecorView().setPadding(20, 20, 20, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The back key cannot close it; only dissmiss or dismiss can.
        setCancelable(false);
    }

    /*显示文字*/
    public void shows(int id) {
        // A fresh dialog_loading layout is inflated on each call, replacing the previous content
        // and textView. id is a string resource, and the layout must contain a msg TextView.
        View view = inflater.inflate(R.layout.dialog_loading, null);
        textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(id);
        setContentView(view);
        isRun = true;
        show();
    }

    public void shows(String s) {
        View view = inflater.inflate(R.layout.dialog_loading, null);
        textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(s);
        setContentView(view);
        isRun = true;
        show();
    }

    /**
     * Does nothing unless shown through shows and dissmiss hasn't run since.
     */
    public void setText(String s){
        if(textView!=null) {
            textView.setText(s);
        }
    }

    public void dissmiss() {
        // The guard makes repeated calls harmless and skips dialogs shown without shows. Clearing
        // textView makes later setText calls do nothing.
        if (isRun) {
            dismiss();
            isRun = false;
            textView = null;
        }
    }
}
