/*
 * Composes and sends a work brief made of a title, body text, up to three photos, a department and
 * a recipient list. On creation it posts to Tools.SAVE_JIANBAO and fills the department spinner
 * from the reply. The spinner selection, the recipient dialog and the validated text all collect
 * into the shared param map. Sending compresses the chosen photos on a pool thread into arrayPath,
 * then posts message 209 so the upload starts from the main thread. Both OkHttp callbacks hand
 * their results to mHandler, whose message codes choose between filling the spinner, finishing
 * after a successful upload and reporting errors.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lk.zh.main.langkunzw.adapter.PhotoAdapter;
import com.lk.zh.main.langkunzw.adapter.RecyclerItemClickListener;
import com.lk.zh.main.langkunzw.adapter.SpinnerAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.model.SerMap;
import com.lk.zh.main.langkunzw.select_adapter.GridAdapter;
import com.lk.zh.main.langkunzw.select_adapter.GroupSelectAdapter;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.lk.zh.main.langkunzw.utils.BitmapHelper;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 发布工作简报
 */

public class AddJianBaoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    String TAG = "AddJianBaoActivity";
    TextView upload_jianbao, maintitle, save_list;
    Toolbar toolbar;
    EditText title, context;
    String[] display;
    GridView chengsong;
    /**
     * Callback for the department request only. A 200 reply is relabelled 201 so mHandler does not
     * take it for the upload reply, which arrives as a raw 200 through callBack; any other status,
     * or a transport failure, becomes 500.
     */
    private okhttp3.Callback callBack1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Message message = mHandler.obtainMessage();
            message.what = 500;
            message.obj = e.getMessage();
            mHandler.sendMessage(message);

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code() == 200 ? 201 : 500;
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();

        }
    };
    /**
     * Bound to the looper of the thread that builds the activity, so callback results reach the
     * views from there. The loading window is dismissed before every code is handled, including
     * 209, which shows it again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                loading.dissmiss();
                switch (msg.what) {
                    case 200:
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Toast.makeText(AddJianBaoActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Deletes the files at the paths BitmapHelper.imageZoom returned, whether
                        // or not the server reported success.
                        for (String imgPath : arrayPath) {
                            File file = new File(imgPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Only a true success flag closes the screen: param is cleared and the
                        // caller receives result code 1750. On a false flag param keeps its
                        // entries, so a retry reuses the chosen recipients and department.
                        if (jsonObject.getBoolean("success")) {
                            param.clear();
                            setResult(1750);
                            finish();
                        }
                        break;
                    case 201:
                        //请求部门数据
                        JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                        boolean success = jsonObject1.getBoolean("success");
                        if (success) {
                            // Each listData entry is a JSONObject; onItemSelected later reads its
                            // ORG_ID.
                            JSONArray array = jsonObject1.getJSONArray("listData");
                            spinnerAdapter.setList(array);
                            spinnerAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 202:
                        break;
                    case 500:
                        Toast.makeText(AddJianBaoActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        // After an upload failure this removes the compressed images; a retry
                        // compresses them again from photoAdapter.
                        for (String imgPath : arrayPath) {
                            File file = new File(imgPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        break;
                    case 209:
                        // Sent by the compression thread once arrayPath is filled. Uploads param,
                        // the images and TOKEN, with callBack routing the raw HTTP status back
                        // here.
                        loading.shows("简报发送中请稍后...");
                        OkHttpUtils.getInstane().fileUpload(Tools.UPLOAD_JIANBAO, param, TAG, arrayPath, callBack, TOKEN);
                        break;
                    default:
                        // An upload reply with any status other than 200, for example 401, lands
                        // here and only shows that number.
                        Toast.makeText(AddJianBaoActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    RecyclerView select_img;
    private PhotoAdapter photoAdapter;
    /**
     * Backs photoAdapter directly; the picker result replaces its contents in place so the adapter
     * sees the change.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Form fields sent with the upload: TITLE, CONTENT, DEPARTMENTID and REPORTREADUSERIDS, each
     * filled by a different handler before the send.
     */
    HashMap<String, String> param = new HashMap<>();
    /**
     * Paths of the compressed images: written by the background thread, then read by mHandler for
     * messages 209, 200 and 500.
     */
    final ArrayList<String> arrayPath = new ArrayList<>();
    Spinner bumen;
    GridAdapter gridAdapter;
    SpinnerAdapter spinnerAdapter;
    String TOKEN;
    JSONObject user;
    /**
     * Callback for the brief upload. The raw HTTP status becomes the message code, so 200 is
     * handled as success and other statuses fall to the default case.
     */
    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    LoadingWindow loading;
    DataSharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_jian_bao);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        display = sharedPreferences.getDisplay();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("发布工作简报");
        loading = new LoadingWindow(this, R.style.loading);
        upload_jianbao = (TextView) toolbar.findViewById(R.id.upload_jianbao);
        upload_jianbao.setOnClickListener(this);

        // If the stored user JSON does not parse or lacks TOKEN, no department list is requested
        // and TOKEN stays null for the later upload.
        try {
            user = new JSONObject(sharedPreferences.getUser());
            TOKEN = user.getString("TOKEN");
            OkHttpUtils.getInstane().httpPost(Tools.SAVE_JIANBAO, new HashMap<String, String>(), TAG, callBack1, user.getString("TOKEN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imagePathis = new ArrayList<>();

        title = (EditText) findViewById(R.id.title);
        context = (EditText) findViewById(R.id.context);
        bumen = (Spinner) findViewById(R.id.bumen);
        // The spinner starts empty and is filled when message 201 arrives.
        spinnerAdapter = new SpinnerAdapter(this);
        bumen.setAdapter(spinnerAdapter);
        bumen.setOnItemSelectedListener(this);
        init();
        initChengSong();
    }

    @SuppressLint("WrongViewCast")
    private void init() {
        select_img = (RecyclerView) findViewById(R.id.recycler_view);

        photoAdapter = new PhotoAdapter(this, selectedPhotos);
        select_img.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        select_img.setAdapter(photoAdapter);
        select_img.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The add tile opens the picker capped at three photos, with the current selection
                // pre-checked; any other tile previews the photos starting at the tapped one.
                if (photoAdapter.getItemViewType(position) == PhotoAdapter.TYPE_ADD) {
                    PhotoPicker.builder()
                            .setPhotoCount(3)
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .setSelected(selectedPhotos)
                            .start(AddJianBaoActivity.this);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start(AddJianBaoActivity.this);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the picker and the preview return the whole list under KEY_SELECTED_PHOTOS, so the
        // list is replaced rather than appended; a null intent or null list leaves no photos.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        } else if (resultCode == 300) {
            // Result from JianBaoSelectActivity, started with request code 300.
            if (requestCode == 300) {
                if (data != null) {
                    String personid = data.getStringExtra("ID");
                    param.put("REPORTREADUSERIDS", personid);
                    // An empty ID means no recipients were chosen. The grid is emptied, so the
                    // send check on its size then fails.
                    if (TextUtils.isEmpty(param.get("REPORTREADUSERIDS"))) {
                        gridAdapter.getList().clear();
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        // GRIDNAME holds a JSON array of string arrays whose elements 0 and 1
                        // serve as id and name.
                        refashGridView(data.getStringExtra("GRIDNAME"));
                    }
                }
            }
        }
    }

    public void initChengSong() {
        save_list = (TextView) findViewById(R.id.save_list);
        save_list.setOnClickListener(this);
        chengsong = (GridView) findViewById(R.id.chengsong);
        gridAdapter = new GridAdapter(this);
        chengsong.setAdapter(gridAdapter);
    }

    /**
     * Decodes a JSON array of string arrays with Gson and replaces the recipient grid with it; for
     * example [["7","a"],["9","b"]] gives two tiles.
     */
    private void refashGridView(String data) {
        Type type1 = new TypeToken<ArrayList<String[]>>() {
        }.getType();
        gridAdapter.setList(Tools.mGson().fromJson(data, type1));
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_jianbao:
                // Checks run in order and stop at the first gap. TITLE and CONTENT enter param as
                // each one passes, so an early return can leave TITLE already set.
                String title_ = title.getText().toString().trim();
                if (TextUtils.isEmpty(title_)) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                param.put("TITLE", title_);
                String context_ = context.getText().toString().trim();
                if (TextUtils.isEmpty(context_)) {
                    Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                param.put("CONTENT", context_);
                if (photoAdapter.getPhotoPaths().size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Public mode passes this check, since it leaves one entry with an empty id.
                if (gridAdapter.getList().size() == 0) {
                    Toast.makeText(this, "请选择呈送列表", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set only by onItemSelected, so this stays empty until the department list has
                // loaded and an item has been selected.
                if (TextUtils.isEmpty(param.get("DEPARTMENTID"))) {
                    Toast.makeText(this, "请选择所属部门", Toast.LENGTH_SHORT).show();
                    return;
                }

                loading.shows("简报发送中请稍后...");

                // Compression runs off the main thread. Each photo is scaled with the arguments
                // 400 and 300, and a photo that throws is skipped, so the upload may carry fewer
                // images than were picked.
                Tools.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a repeated send does not upload paths left over from an
                        // earlier attempt.
                        arrayPath.clear();
                        for (String imgPath : photoAdapter.getPhotoPaths()) {
                            try {
                                arrayPath.add(BitmapHelper.imageZoom(imgPath, 400, 300));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mHandler.sendEmptyMessage(209);
                    }
                });

                break;
            case R.id.save_list:
                setDialog();
                break;
            //公开
            case R.id.btn_public:
                // Public mode: an empty REPORTREADUSERIDS plus a single grid entry with an empty
                // id. The shared selection in GroupSelectAdapter is cleared so the picker starts
                // blank next time.
                param.put("REPORTREADUSERIDS", "");
                gridAdapter.getList().clear();
                gridAdapter.getList().add(new String[]{"", "公开"});
                gridAdapter.notifyDataSetChanged();
                GroupSelectAdapter.selected.clear();
                mCameraDialog.dismiss();
                break;
            //选择汇报对象
            case R.id.btn_choose_img:
                Intent intent1 = new Intent(this, JianBaoSelectActivity.class);
                intent1.putExtra("title", "选择汇报对象");
                SerMap serMap = new SerMap();
                HashMap<String, String> men = new HashMap<>();
                // Passes the current recipients as id-to-name pairs. Meeting the public marker (an
                // empty id) empties the grid and sends an empty map instead.
                for (int i = 0; i < gridAdapter.getList().size(); i++) {
                    String[] o = (String[]) gridAdapter.getItem(i);
                    if (TextUtils.isEmpty(o[0])) {
                        gridAdapter.getList().clear();
                        break;
                    }
                    men.put(o[0], o[1]);
                }
                serMap.setMap(men);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("KEY", serMap);
                intent1.putExtras(bundle1);
                // Request code 300 matches the check in onActivityResult.
                startActivityForResult(intent1, 300);
                mCameraDialog.dismiss();
                break;
            //取消
            case R.id.btn_cancel:
                mCameraDialog.dismiss();
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before finishing; the event is still passed on to the superclass.
            Tools.closeInputMethod(this);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    Dialog mCameraDialog;
    ArrayList<String> imagePathis;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setDialog() {
        // A new dialog is built on every tap of save_list, aligned to the bottom and as wide as
        // the screen.
        mCameraDialog = new Dialog(AddJianBaoActivity.this, R.style.BottomDialog);
        View root = loadView();
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with 0 specs (UNSPECIFIED) lets the layout report its natural height, which
        // then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * Inflates the three-button sheet; every button routes back to onClick, which dispatches on
     * the button ids.
     */
    private View loadView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(this);
        root.findViewById(R.id.btn_public).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return root;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Items are the JSONObjects from listData; the selected ORG_ID becomes the
            // DEPARTMENTID form field.
            JSONObject o = (JSONObject) spinnerAdapter.getItem(position);
            param.put("DEPARTMENTID", o.getString("ORG_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * DEPARTMENTID keeps its last value when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
