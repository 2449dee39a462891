/*
 * Shows one sign-off item as tabs built from the server reply. onCreate reads the item id, type,
 * token and status from the intent, then posts them to FILE_LIST. The OkHttp callbacks hand the
 * status code and body to mHandler, created with the main looper. On 200 it parses a
 * DocumentDetail and adds a page for each part present: sign form, sign file, and attachments when
 * non-empty. Submit, hidden unless status is "03", asks for confirmation. upload then saves every
 * PdfPath page and posts its file with the same param map to UPLOAD_FILE. Upload replies are
 * tagged 201: success sets result 2010 and finishes, while back and Up set 2011.
 */
package com.lk.zh.main.langkunzw.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.fgm.FujianFragment;
import com.lk.zh.main.langkunzw.fgm.WenJianFragment;
import com.lk.zh.main.langkunzw.pdf.bean.DocumentDetail;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//文件签批详情: 签字表单、签批文件、附件
public class WenJianActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 可签批的文件页: 本地PDF路径, 上传字段名(file1/file2), 保存签字(没写进PDF时返回false)
     */
    public interface PdfPath {
        /**
         * upload calls save only when this path names an existing file, and uses getName as the
         * key for that file.
         */
        String getPath();

        String getName();

        boolean save();
    }

    Toolbar toolbar;
    TextView maintitle, submit;
    String TAG = "WenJianActivity", DJID, DJ_TYPE, TOKEN, STATUS;
    String[] display;
    DataSharedPreferences sharedPreferences;
    LoadingWindow loading;
    ViewPager mViewPager;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    AlertDialog alertDialog;
    HashMap<String, String> param;

    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // 500 marks a network failure here, so a real HTTP 500 reply ends in the same
            // network-error toast.
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            // The body is read to a string in the callback, and only the string travels in
            // msg.obj.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    //上传签批文件 返回 201
    private okhttp3.Callback callBack1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // Rewrites 200 as 201, so handleMessage routes upload replies to the 201 case instead
            // of loadData; any other code passes through unchanged.
            message.what = response.code() == 200 ? 201 : response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading window is dismissed for every reply, before the code is inspected.
            loading.dissmiss();
            try {
                switch (msg.what) {
                    case 200:
                        loadData(msg.obj);
                        break;
                    case 201:
                        JSONObject jj = new JSONObject(msg.obj.toString());
                        Toast.makeText(WenJianActivity.this, jj.getString("message"), Toast.LENGTH_LONG).show();
                        // Only a true success flag closes the screen; otherwise the server message
                        // is shown and the user stays.
                        if (jj.getBoolean("success")) {
                            setResult(2010);
                            finish();
                        }
                        break;
                    case 500:
                        Toast.makeText(WenJianActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Any other HTTP status is shown as a bare number.
                        Toast.makeText(WenJianActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wen_jian);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        submit = (TextView) toolbar.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("文件签批");
        mViewPager = (ViewPager) findViewById(R.id.container);
        display = sharedPreferences.getDisplay();
        DJID = getIntent().getStringExtra("DJID");
        DJ_TYPE = getIntent().getStringExtra("DJ_TYPE");
        TOKEN = getIntent().getStringExtra("TOKEN");
        STATUS = getIntent().getStringExtra("STATUS");
        //已签批只能查看
        if (!"03".equals(STATUS)) {
            submit.setVisibility(View.GONE);
        }
        // Kept as a field because upload sends the same djid, type and compar values along with
        // the files.
        param = new HashMap<>();
        param.put("djid", DJID);
        param.put("type", DJ_TYPE);
        param.put("compar", "false");
        loading.shows(R.string.logining);
        OkHttpUtils.getInstane().httpPost(Tools.FILE_LIST, param, TAG, callBack, TOKEN);
    }

    private void loadData(Object obj) throws JSONException {
        JSONObject jj = new JSONObject(obj.toString());
        if (!jj.getBoolean("success")) {
            Toast.makeText(this, jj.getString("message"), Toast.LENGTH_LONG).show();
            return;
        }
        DocumentDetail detail = Tools.gson.fromJson(jj.getJSONObject("data").toString(), DocumentDetail.class);
        // Pages are added in a fixed order: sign form, sign file, attachments. titles and
        // fragments grow together, so their positions line up for the adapter.
        if (detail.getQIANZI() != null) {
            titles.add("签字表单");
            fragments.add(WenJianFragment.newInstance("签字表单 ", TOKEN, DJID, STATUS, display, Tools.gson.toJson(detail.getQIANZI())));
        }
        if (detail.getQIANPI() != null) {
            titles.add("签批文件");
            fragments.add(WenJianFragment.newInstance("签批文件 ", TOKEN, DJID, STATUS, display, Tools.gson.toJson(detail.getQIANPI())));
        }
        // The attachments page needs a non-empty list; the other two pages only need a non-null
        // part.
        if (detail.getFUJIAN() != null && detail.getFUJIAN().size() > 0) {
            titles.add("附件");
            fragments.add(FujianFragment.newInstance(TOKEN, "", Tools.gson.toJson(detail.getFUJIAN())));
        }
        // A limit equal to the page count keeps every page's view alive while switching tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The adapter is set only after both lists are filled, so getCount sees their final size.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            alertDialog = DialogTools.viewTitleupload(this, R.layout.dialog_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Any button closes the dialog; only R.id.qurtn continues to upload.
                    if (v.getId() == R.id.qurtn) {
                        upload();
                    }
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves all keys, back included, to the dialog's default
                    // handling.
                    return false;
                }
            });
            alertDialog.show();
        }
    }

    //保存签字并上传: 每个文件页的PDF放在它的字段名(file1/file2)下
    private void upload() {
        // LinkedHashMap keeps page order in the request, and a repeated field name replaces the
        // earlier path.
        LinkedHashMap<String, String> files = new LinkedHashMap<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof PdfPath) {
                PdfPath pdfPath = (PdfPath) fragment;
                // Pages without a local file are skipped silently. The first failing save aborts
                // the whole upload before anything is sent, although earlier pages have already
                // saved.
                if (pdfPath.getPath() != null && new File(pdfPath.getPath()).exists()) {
                    if (!pdfPath.save()) {
                        Toast.makeText(this, "存档失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    files.put(pdfPath.getName(), pdfPath.getPath());
                }
            }
        }
        // Nothing is sent when no page had a file.
        if (files.size() == 0) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        loading.shows("正在上传文件请稍后...");
        OkHttpUtils.getInstane().fileUpload(Tools.UPLOAD_FILE, param, TAG, files, callBack1, TOKEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 2011 is set on back and Up; 2010 only after a successful upload.
            setResult(2011);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(2011);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
