/*
 * Collects a feedback text, a phone number and up to three photos, and sends them through
 * OkHttpUtils.fileUpload to Tools.YIJIANFANKUI with the intent's token. On submit, the fields are
 * checked on the main thread and each photo is shrunk on Tools.cachedThreadPool. Then 209 is
 * posted to mHandler, which starts the upload. The network callback posts 500 or the HTTP status
 * with the body. On server success the shrunk files are deleted and the screen finishes with
 * result 109, which back and up also return.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.PhotoAdapter;
import com.lk.zh.main.langkunzw.adapter.RecyclerItemClickListener;
import com.lk.zh.main.langkunzw.utils.BitmapHelper;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YjfkActivity extends AppCompatActivity implements View.OnClickListener{

    TextView submit,maintitle;
    EditText tel,context;
    Toolbar toolbar;
    String token;

    RecyclerView select_img;
    private PhotoAdapter photoAdapter;
    String TAG = "YjfkActivity";
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths of the shrunk copies made on submit. The worker thread fills it, and the main-thread
     * handler uploads from it and deletes the files after success.
     */
    final ArrayList<String> arrayPath = new ArrayList<>();
    LoadingWindow loading ;
    /**
     * Holds the OPINION and TELPHONE fields. It is built on submit and read again when message 209
     * starts the upload.
     */
    HashMap<String,String> param;

    /**
     * Forwards results to mHandler so all handling happens on the main thread. A failed call sends
     * 500; otherwise the HTTP status goes in what and the full body text in obj.
     */
    private okhttp3.Callback callBack =  new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message m = mHandler.obtainMessage();
            m.what = response.code();
            // string() reads the whole body here, before the message is queued.
            m.obj =  response.body().string();
            mHandler.sendMessage(m);
            call.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk);
        loading = new LoadingWindow(this,R.style.loading);
        token = getIntent().getStringExtra("token");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("意见反馈");
        initView();
    }

    private void initView() {
        tel= (EditText) findViewById(R.id.tel);
        context= (EditText) findViewById(R.id.context);
        submit= (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        initImage();
    }

    private void initImage() {
        select_img = (RecyclerView) findViewById(R.id.recycler_view);
        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        select_img.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        select_img.setAdapter(photoAdapter);
        select_img.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view type 1 is the "add photo" cell
                if (photoAdapter.getItemViewType(position) == PhotoAdapter.TYPE_ADD) {
                    // The picker starts from the current selection and allows at most three
                    // photos. Its result arrives in onActivityResult.
                    PhotoPicker.builder()
                            .setPhotoCount(3)
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .setSelected(selectedPhotos)
                            .start(YjfkActivity.this);
                } else {
                    // The preview's result is handled together with the picker's in
                    // onActivityResult.
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start(YjfkActivity.this);
                }
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if((requestCode == PhotoPicker.REQUEST_CODE) || (requestCode == PhotoPreview.REQUEST_CODE)){
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                // The list is replaced rather than merged, since the picker was given the old
                // selection. A missing intent or extra leaves it empty.
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() ==R.id.submit){
            String temp = tel.getText().toString().trim();
            if(TextUtils.isEmpty(temp)){
                tel.setError( Tools.Textformat(this,"请输入您的电话号码"));
                return;
            }
            // After trimming, the number must be exactly 11 characters, so a 10- or 12-character
            // entry is rejected.
            if(temp.length()!= 11){
                tel.setError( Tools.Textformat(this,"请输入正确的电话号码"));
                return;
            }
            String context1 = context.getText().toString().trim();
            if(TextUtils.isEmpty(context1)){
                context.setError( Tools.Textformat(this,"请输入内容"));
                return;
            }
            param = new HashMap<>();
            param.put("OPINION",context1);
            param.put("TELPHONE",temp);
            // This loading window covers the compression step. mHandler hides it on every message
            // and shows it again for the 209 upload step.
            loading.shows("反馈发送中请稍后...");
            Tools.cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Each photo is scaled with imageZoom(path, 400, 300) and the returned path is
                    // kept. A photo that throws is logged and left out, so the upload may carry
                    // fewer images than were picked. With no photos, an empty list is sent.
                    arrayPath.clear();
                        for(String pp:photoAdapter.getPhotoPaths()){
                            try {
                                arrayPath.add( BitmapHelper.imageZoom(pp,400,300));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    // 209 is this activity's own signal that compression is done, not an HTTP
                    // status.
                    mHandler.sendEmptyMessage(209);
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Tools.closeInputMethod(this);
            setResult(109);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading.dissmiss();
            switch (msg.what){
                case 500:
                    Toast.makeText(YjfkActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;

                // 200 only means the HTTP call worked. The JSON success flag decides whether to
                // clean up and finish, or to show the server's message and stay.
                case 200:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        if (j.getBoolean("success")) {
                            Toast.makeText(YjfkActivity.this,j.getString("message"),Toast.LENGTH_SHORT).show();
                            // Removes the shrunk copies once the server has accepted them; the
                            // picked originals are not touched.
                            for(String s : arrayPath) {
                                File f1 = new File(s);
                                if (f1.exists()) {
                                    f1.delete();
                                }
                            }
                            param.clear();
                            setResult(109);
                            finish();
                        } else {
                            Toast.makeText(YjfkActivity.this,j.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 202:


                    break;
                // Runs on the main thread after the worker posts, and hands callBack to the upload
                // for its result.
                case 209:
                    loading.shows("反馈发送中请稍后...");
                    OkHttpUtils.getInstane().fileUpload(Tools.YIJIANFANKUI,
                            param,TAG,arrayPath ,callBack,token);
                    break;
                // Any other status is shown raw as its number.
                default:
                    Toast.makeText(YjfkActivity.this,msg.what+"",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports result 109 before finishing, and super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(109);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
