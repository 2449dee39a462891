/*
 * Downloads a PDF from a server path into a local cache file, opens it with MuPDF and shows it in
 * a reader view where the user can draw, place a handwritten signature and save. newInstance packs
 * the arguments, onCreateView parses them, including a JSON string that gives the document type,
 * ID and remote path, and onActivityCreated either starts the download or shows a "file does not
 * exist" text. The download callbacks write the body to disk and post message 200 or 500 to
 * mHandler, and 200 opens the document and builds the reader UI. The radio group then switches
 * drawing modes, while the signature popup runs through QianZiCallBackOnOK and onClick. onDestroy
 * releases page bitmaps, closes the core and deletes the downloaded file.
 */
package com.lk.zh.main.langkunzw.fgm;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.MuPDFView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.artifex.mupdfdemo.ReaderView;
import com.artifex.mupdfdemo.SearchTaskResult;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.utils.BitmapHelper;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.data.ProgressResponseBody;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.LinePathView;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lk.zh.main.langkunzw.work.WenJianActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WenJianFragment extends Fragment implements FilePicker.FilePickerSupport, RadioGroup.OnCheckedChangeListener, MuPDFReaderView.MuPDFCallBack, View.OnClickListener, WenJianActivity.PdfPath {
    String TAG = "WenJianFragment";
    View rootView;
    FrameLayout frame;
    LoadingWindow loading;
    File file;
    private MuPDFCore core;
    private MuPDFReaderView mDocView;
    PopupWindow popupWindow;
    TextView progress;
    String localPath;
    String path;
    String TOKEN;
    String DDJD;
    RadioGroup radiogroup;
    /**
     * Set to true only once createUI has added the reader view, so onCheckedChanged ignores the
     * radio group until a document is showing.
     */
    boolean isloading = false;
    String title;
    /**
     * Two numeric strings read with Integer.parseInt as the signature popup's width and height,
     * and the height is divided by three; for example {"1080","1920"} gives a 1080 by 640 popup.
     */
    String[] display;
    LinePathView linPath;
    String STATUS;
    String DJ_TYPE;
    String ID;
    /**
     * Parsed from the "QIANZI_QIANPI" argument and read for the keys wj_type, ID and path.
     */
    JSONObject QIANZI_QIANPI;
    /**
     * The title is stored under the key "index", and qianzi must be a JSON object string, because
     * onCreateView parses it with JSONObject.
     */
    public static WenJianFragment newInstance(String title,String TOKEN, String DDJD, String STATUS, String[] display, String qianzi){
        WenJianFragment wenJianFragment=new WenJianFragment();
        Bundle bundle=new Bundle();
        bundle.putString("TOKEN",TOKEN);
        bundle.putString("DDJD",DDJD);
        bundle.putString("QIANZI_QIANPI",qianzi);
        bundle.putStringArray("display",display);
        bundle.putString("STATUS",STATUS);
        bundle.putString("index",title);
        wenJianFragment.setArguments(bundle);
        return wenJianFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new LoadingWindow(getActivity(),R.style.loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The inflated view is kept and reused, so arguments are read only on the first call; when
       // reused it is detached from its old parent below, because adding a view that still has a
       // parent throws IllegalStateException.
       if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wj, container, false);
           try {
               Bundle bundle=getArguments();
               TOKEN=bundle.getString("TOKEN");
               DDJD=bundle.getString("DDJD");
               title=bundle.getString("index");
               display=bundle.getStringArray("display");
               STATUS=bundle.getString("STATUS");
               // If parsing or a key lookup throws JSONException, the fields after that point stay
               // null; a null path then leads onActivityCreated to show the error text instead of
               // downloading.
               QIANZI_QIANPI=new JSONObject(bundle.getString("QIANZI_QIANPI"));
               DJ_TYPE=QIANZI_QIANPI.getString("wj_type");
               ID=QIANZI_QIANPI.getString("ID");
               path=QIANZI_QIANPI.getString("path");
           }catch (JSONException e){
               e.printStackTrace();
           }
            frame = (FrameLayout) rootView.findViewById(R.id.frame);
            radiogroup= (RadioGroup) rootView.findViewById(R.id.radiogroup);
            radiogroup.setOnCheckedChangeListener(this);
            if("04".equals(STATUS))
            {
                radiogroup.setVisibility(View.GONE);
            }
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // Both an empty path and the literal text "null" count as no file.
       if( !"null".equals(path)&&!TextUtils.isEmpty(path)) {
            downloadFile();
        }else{
            TextView tv=new TextView(getActivity());
            tv.setText("文件不存在");
            tv.setTextColor(Color.BLACK);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.RED);
            frame.addView(tv);
        }
    }

    private void downloadFile() {
        // The cache file is named from the document ID, for example ID "17" gives "<cache
        // dir>17.pdf", and any old copy is deleted before the progress popup and the download
        // start.
        localPath= BitmapHelper.getImageCacheDir()+ID+".pdf";
        file=new File(localPath);
        if(file.exists()){
            file.delete();
        }
        progress();
        OkHttpUtils.getInstane().downloadFile(path, new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // When done, the popup is dismissed after a 1000 ms delay; otherwise the text is
                // the title followed by bytes read and total, e.g. title "A" with 512 of 2048
                // bytes shows "A512/2048".
                if(done){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    },1000);
                }else{
                    progress.setText(title+bytesRead+"/"+contentLength);
                }
            }
        }, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handled by message 500, which closes the progress popup and shows the network
                // error toast only while the fragment is attached.
                mHandler.sendEmptyMessage(500);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response!=null){
                    InputStream in=response.body().byteStream();
                    FileOutputStream out=new FileOutputStream(file);
                    // The response body is copied in 2048-byte chunks and closed before message
                    // 200 starts loading the PDF; a download that breaks off sends 500 instead.
                    byte[] b=new byte[2048];
                    int len=-1;
                    try {
                        while((len=in.read(b))!=-1){
                            out.write(b,0,len);
                        }
                        out.flush();
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(500);
                        return;
                    } finally {
                        out.close();
                        in.close();
                    }
                    mHandler.sendEmptyMessage(200);
                }
            }
        },TOKEN);
    }

    /**
     * Message 200 opens the downloaded PDF, 500 reports a failure, and 10000 expects msg.obj to be
     * an Object array whose first two items are shown as "current/total" in the loading window.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    loadingPdf();
                    break;
                case 500:
                    popupWindow.dismiss();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                case 10000:
                    loading.setText("正在上传文件请稍后..."+((Object[])msg.obj)[0]+"/"+((Object[])msg.obj)[1]);
                    break;
            }
        }
    };
    /**
     * The popupWindow field is also reused by the signature popup, so every dismiss call acts on
     * whichever popup was shown last.
     */
    private void progress(){
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.file_list,null);
        progress=(TextView)view.findViewById(R.id.progress);
        popupWindow= DialogTools.showPopupWin(frame,view,getActivity(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    /**
     * Opens the core once, then treats a document with zero pages as a failure by destroying and
     * nulling the core, so it takes the same toast and file-deletion path as a file that cannot be
     * opened.
     */
    private void loadingPdf(){
        if (core == null) {
            Uri uri = Uri.fromFile(file);
            // The file URI's decoded path is used as the file name, falling back to the whole URI
            // string if it has no path.
            String filename = Uri.decode(uri.getEncodedPath()) ;
            if (filename == null) {
                filename = uri.toString();
            }
            core = openFile(filename);
            SearchTaskResult.set(null);
        }
        if (core != null && core.needsPassword()) {
            requestPassword();
            return;
        }
        if (core != null && core.countPages() == 0) {
            core.onDestroy();
            core = null;
        }
        if (core == null) {
            Toast.makeText(getActivity(), title + "无法加载文档", Toast.LENGTH_SHORT).show();
            file.delete();
            return;
        }
        createUI();
    }
    /**
     * Assigns the core field as well as returning it; catching OutOfMemoryError too lets a
     * document too large to open fall into the null result instead of ending the app.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(getActivity(), path);
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        } catch (OutOfMemoryError e) {
            System.out.println(e);
            return null;
        }
        return core;
    }
    public void createUI() {
        if (core == null)
            return;
        try {
            // onMoveToChild is skipped once the core has been cleared, and the tap, motion and hit
            // callbacks are overridden with empty bodies so those events do nothing here.
            mDocView = new MuPDFReaderView(this, null) {
                @Override
                protected void onMoveToChild(int i) {
                    if (core == null) {
                        return;
                    }
                    super.onMoveToChild(i);
                }

                @Override
                protected void onTapMainDocArea() {
                }

                @Override
                protected void onDocMotion() {
                }

                @Override
                protected void onHit(MuPDFView.Hit item) {
                }
            };
            mDocView.setAdapter(new MuPDFPageAdapter(getActivity(), this, core));
            RelativeLayout page = new RelativeLayout(getActivity());
            page.addView(mDocView);
            frame.addView(page);
            // Reached only if the adapter and views were added without an exception, which is what
            // enables the radio group.
            isloading = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checks run in order: nothing loaded, status "04" (where the radio group is also hidden),
        // then a pending rectangle selection, which shows a "finish signing" toast and blocks any
        // mode change.
        if (!isloading || core == null) {
            return;
        }
        if ("04".equals(STATUS)) {
            return;
        }
        if (mDocView.getmMode() == MuPDFReaderView.Mode.Rect) {
            Toast.makeText(getActivity(), "请完成签字！", Toast.LENGTH_SHORT).show();
            return;
        }
        MuPDFView pageView = (MuPDFView) mDocView.getDisplayedView();
        switch (checkedId) {
            // Drawing mode for annotating; the clear case drops the text selection, drawing and
            // bitmaps before returning to Viewing; the save case toasts only when saveDraw returns
            // true but returns to Viewing either way.
            case R.id.qianpi_r:
                mDocView.setMode(MuPDFReaderView.Mode.Drawing);
                break;
            case R.id.qingkong_r:
                if (pageView != null) {
                    pageView.deselectText();
                    pageView.cancelDraw();
                    pageView.cancelBit();
                }
                mDocView.setMode(MuPDFReaderView.Mode.Viewing);
                break;
            case R.id.baocun_r:
                if (pageView.saveDraw())
                    Toast.makeText(getActivity(), "存档成功", Toast.LENGTH_SHORT).show();
                mDocView.setMode(MuPDFReaderView.Mode.Viewing);
                break;

        }
    }
    @Override
    public void onStart() {
        // Alerts are started when the fragment becomes visible and stopped in onStop, keeping the
        // two calls paired.
        if (core != null)
            core.startAlerts();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (core != null)
            core.stopAlerts();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Each child page releases its bitmaps before the core is destroyed, and the downloaded
        // file is deleted afterwards so the cache keeps no copy.
        if (mDocView != null)
            mDocView.applyToChildren(new ReaderView.ViewMapper() {
                protected void applyToView(View view) {
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        if (core != null)
            core.onDestroy();
        core = null;
        if(file!=null&&file.exists())
                {
                    file.delete();
                }
        super.onDestroy();
    }

    @Override
    public void performPickFor(FilePicker picker) {

    }

    @Override
    public void QianZiCallBackOnOK() {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.qianzi_view,null);
        view.findViewById(R.id.no_btn).setOnClickListener(this);
        view.findViewById(R.id.clear_btn).setOnClickListener(this);
        view.findViewById(R.id.yes_btn).setOnClickListener(this);
        linPath=(LinePathView)view.findViewById(R.id.linPath);
        linPath.setSize(mDocView.selectView.getRectF());
        popupWindow=DialogTools.showPopupWin(frame,view,getActivity(), Integer.parseInt(display[0]),Integer.parseInt(display[1])/3);
    }

    @Override
    public void QianZICallBackClear() {
        // The listener is removed while clearing, because clearCheck would otherwise call
        // onCheckedChanged with -1, and in Rect mode that would show the "finish signing" toast.
        radiogroup.setOnCheckedChangeListener(null);
        radiogroup.clearCheck();
        radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Clear wipes the pad and keeps the popup open; no wipes and drops the pad and closes
            // the popup, leaving the selection in place; yes draws the rectangle and the signature
            // bitmap on the shown page at the rectangle from getRectFYuan, then removes the
            // selection view.
            case R.id.clear_btn:
                linPath.clear();
                break;
            case R.id.no_btn:
                linPath.clear();
                linPath=null;
                popupWindow.dismiss();
                break;
            case R.id.yes_btn:
                MuPDFView pt = (MuPDFView)mDocView.getDisplayedView();
                pt.drawRectsave(mDocView.selectView.getRectFYuan());
                pt.drawBit(linPath.getmDrawing(),mDocView.selectView.getRectFYuan());
                mDocView.removeView();
                popupWindow.dismiss();
                break;
        }
    }

    private void requestPassword() {

    }

    @Override
    public String getPath() {
        // This is the local PDF path. It is null until downloadFile runs.
        return localPath;
    }

    @Override
    public String getName() {
        // The name is "file" followed by the wj_type value, e.g. "2" gives "file2".
        return "file"+DJ_TYPE;
    }

    @Override
    public boolean save() {
        // Needs a loaded document, because core is null before loadingPdf succeeds and after
        // onDestroy.
        return core.save();
    }
}
