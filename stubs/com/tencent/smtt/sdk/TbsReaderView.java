// Stand-in for Tencent X5's TbsReaderView (document reader): a plain view that names the opened
// file instead of rendering it. Written from the app's callers (FileDisplayActivity).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES =
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True for the document types this reader opens. */
    public boolean preOpen(String fileExt, boolean isDownload) {
        return fileExt != null && TYPES.contains(fileExt.toLowerCase());
    }

    /** Shows the name of the file given under "filePath". */
    public void openFile(Bundle bundle) {
        String filePath = bundle.getString("filePath");
        textView.setText(new File(filePath).getName());
    }

    public void onStop() {
        removeAllViews();
    }
}
