/*
 * Shows a remote file given by the url extra. Type 1 loads an image with Glide into big_pic. Types
 * 0, 2, 3 and 4 download the file with OkGo into PATH under an MD5-based name; after that, types 2
 * to 4 open it in a TbsReaderView added to the container, and type 0 closes the screen. A long
 * press on the image background starts that same type-0 download. A ZLoadingDialog covers each
 * load, and onDestroy cancels OkGo requests tagged with this activity.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lk.zh.main.langkunzw.utils.Md5Tool;
import com.lk.zh.main.langkunzw.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;

public class FileDisplayActivity extends BaseActivity {
    /**
     * Download directory; getCacheFile rebuilds the same path by hand, so both must stay in step.
     */
    private String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/luculent/";
    private String TAG = "FileDisplayActivity";
    private ZLoadingDialog dialog;
    private String url;
    private TbsReaderView mTbsReaderView;
    private LinearLayout rootRl;
    private RelativeLayout rl_pic_bg;
    private ImageView big_pic;
    /**
     * Chooses the display path in initData; it is 0 when the extra is missing.
     */
    private int type;

    @Override
    protected void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        rl_pic_bg = findViewById(R.id.rl_pic_bg);
        rootRl = (LinearLayout) findViewById(R.id.ll_container);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initDialog();
        big_pic = findViewById(R.id.big_pic);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);
        rl_pic_bg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press downloads the shown image with type 0, so the activity closes once
                // that download succeeds.
                downloadFile(0);
                dialog.show();
                return false;
            }
        });

    }

    private void initDialog() {
        dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("Loading...")
                .setHintTextSize(16) // 设置字体大小
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDurationTime(0.5) // 设置动画时间百分比 - 0.5倍
                .setDialogBackgroundColor(Color.parseColor("#000000")); // 设置背景色

    }

    @Override
    protected void initData() {

        // Values outside 0 to 4 match no case, and nothing is loaded.
        switch (type) {
            case 0:
                downloadFile(type);
                break;

            case 1:
                //图片

                showPic();
                break;

            case 2:
                downloadFile(type);
                break;

            case 3:
                downloadFile(type);
                break;

            case 4:
                downloadFile(type);
                break;
        }

    }

    private void showPic() {
        dialog.show();
        rl_pic_bg.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dialog.dismiss();
                // Returning false lets Glide go on with its normal handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                dialog.dismiss();
                return false;
            }
        }).into(big_pic);
    }

    private void downloadFile(final int type) {
        dialog.show();
        // The name is the MD5 key of the url plus its extension: a url ending in report.pdf is
        // saved as <hash>.pdf, so the same url always maps to the same file.
        final String FileName = getFileName(url);
        rootRl.setVisibility(View.VISIBLE);
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(PATH, FileName) {


                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastUtils.show("下载完成");
                        dialog.dismiss();
                        switch (type) {
                            case 0:
                                //关闭Activity

                                finish();
                                break;
                            default:
                                // The saved path is rebuilt from url rather than taken from the
                                // response; it matches because both use PATH and getFileName.
                                File cacheFile = getCacheFile(url);
                                displayFile(cacheFile);
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        ToastUtils.show("下载失败");
                        dialog.dismiss();
                    }

                    @Override
                    public void downloadProgress(Progress p) {

                    }
                });
    }

    private File getCacheFile(String url) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/luculent/" + getFileName(url));
        Log.d(TAG, "缓存文件 = " + file.toString());
        return file;
    }

    private String getFileName(String url) {

        // A url without any dot gives an empty extension, so the name ends in a bare ".".
        return Md5Tool.hashKey(url) + "." + getFileType(url);
    }

    private String getFileType(String path) {

        if (TextUtils.isEmpty(path)) {
            Log.d(TAG, "path---->null");
            return "";
        }

        Log.d(TAG, "path:" + path);
        // The extension is everything after the last dot, query string included: ".../a.docx?x=1"
        // gives "docx?x=1".
        int i = path.lastIndexOf('.');
        if (i <= -1) {
            Log.d(TAG, "i <= -1");
            return "";
        }

        String fileType = path.substring(i + 1);
        Log.d(TAG, "path.substring(i + 1)------>" + fileType);
        return fileType;
    }

    private void displayFile(File file) {

        if (file == null || TextUtils.isEmpty(file.toString()))
            return;

        // The reader is given this directory as tempPath, so it is created first; a failed mkdir
        // is only logged.
        String filePath = "/storage/emulated/0/TbsReaderTemp";
        File mFile = new File(filePath);
        if (!mFile.exists()) {
            Log.d(TAG, "准备创建/storage/emulated/0/TbsReaderTemp！！");
            if (!mFile.mkdir()) {
                Log.e(TAG, "创建/storage/emulated/0/TbsReaderTemp失败！！！！！");
            }
        }

        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every call adds a new reader view to the container.
        rootRl.addView(mTbsReaderView, params);


        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/TbsReaderTemp");
        // preOpen is given the extension of the saved file; when it returns false, openFile is
        // skipped and no message is shown.
        if (mTbsReaderView.preOpen(getFileType(file.toString()), false)) {
            mTbsReaderView.openFile(bundle);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels downloads still running, so their callbacks do not act on a destroyed activity.
        OkGo.getInstance().cancelTag(this);
        if (dialog != null) {
            dialog.cancel();
        }

        // The reader view exists only after a non-image file has been displayed, hence the null
        // check.
        if (mTbsReaderView != null)
            mTbsReaderView.onStop();
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_file_display;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
