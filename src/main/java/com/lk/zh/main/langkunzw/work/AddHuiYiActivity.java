/*
 * Lets the user publish a meeting notice by filling in a title, place, convener, date, meeting
 * type, SMS option and participants, then posting it to the server. The convener and participants
 * come back from JianBaoSelectActivity through onActivityResult, and the date comes from a wheel
 * popup; each is written into the shared param map or the grid adapter. The upload click checks
 * every field in order, stops at the first missing one, and posts param as JSON with the stored
 * token. The OkHttp callback passes the status code and body to mHandler, which closes the screen
 * with result 1850 on status 200.
 */
package com.lk.zh.main.langkunzw.work;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.model.SerMap;
import com.lk.zh.main.langkunzw.select_adapter.GridAdapter;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.ScreenInfo;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.utils.data.DataUtils;
import com.lk.zh.main.langkunzw.utils.data.JudgeDate;
import com.lk.zh.main.langkunzw.utils.data.WheelWeekMain;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lk.zh.main.langkunzw.view.MyGridView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the upload button, the date row, the convener row and the
 * participant picker row, sending each to a branch of onClick by view id.
 */
public class AddHuiYiActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    DataSharedPreferences sharedPreferences;
    LoadingWindow loading;
    TextView maintitle;
    TextView save_list;
    TextView upload;
    //会议地点
    EditText address;
    //会议标题
    EditText title;
    //会议人员 表格
    MyGridView canhui;
    //会议日期
    RelativeLayout huiyiriqi;
    //召集人 -->召集人选择
    RelativeLayout zhaojiren;
    /**
     * Read once in onCreate from the stored user JSON; if that JSON cannot be parsed it stays null
     * and is still passed to httpPost.
     */
    String TOKEN;
    String TAG = "AddHuiYiActivity";
    //提交
    HashMap<String, Object> param = null;
    /**
     * Holds the chosen participants as String[] pairs, read as [0] a key and [1] a display label;
     * upload is refused while its list is empty.
     */
    GridAdapter gridAdapter;
    RadioGroup group;
    RadioButton group_shipin, group_putong;
    RadioButton group_fou, group_shi;//短信
    TextView FBRNAME;
    TextView HYRQ;

    RadioGroup dx_group;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hui_yi);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        param = new HashMap<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("发布会议通知");
        upload = (TextView) toolbar.findViewById(R.id.upload);
        upload.setOnClickListener(this);
        setSupportActionBar(toolbar);
        //  在应用程序工具栏中显示一个向左箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loading = new LoadingWindow(this, R.style.loading);
        // getUser() is parsed as a JSON object and only its TOKEN field is kept; a parse failure
        // is only logged, so the screen still opens.
        try {
            JSONObject json = new JSONObject(sharedPreferences.getUser());
            TOKEN = json.getString("TOKEN");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        title = (EditText) findViewById(R.id.title);
        address = (EditText) findViewById(R.id.address);
        huiyiriqi = (RelativeLayout) findViewById(R.id.huiyiriqi);
        huiyiriqi.setOnClickListener(this);
        zhaojiren = (RelativeLayout) findViewById(R.id.zhaojiren);
        zhaojiren.setOnClickListener(this);
        group = (RadioGroup) findViewById(R.id.group);
        dx_group = (RadioGroup) findViewById(R.id.dx_group);

        // Both radio pairs draw their own 70x70 left icon: select_pas marks the selected choice
        // and select_def the other. The icons are set here for the starting state, before any
        // change events have fired.
        group_putong = (RadioButton) findViewById(R.id.group_putong);
        Drawable drawable_putong = getResources().getDrawable(R.mipmap.select_pas);
        drawable_putong.setBounds(0, 0, 70, 70);
        group_putong.setCompoundDrawables(drawable_putong, null, null, null);

        group_shipin = (RadioButton) findViewById(R.id.group_shipin);
        Drawable drawable_shipin = getResources().getDrawable(R.mipmap.select_def);
        drawable_shipin.setBounds(0, 0, 70, 70);
        group_shipin.setCompoundDrawables(drawable_shipin, null, null, null);

        group_fou = (RadioButton) findViewById(R.id.group_fou);
        Drawable drawable_fou = getResources().getDrawable(R.mipmap.select_pas);
        drawable_fou.setBounds(0, 0, 70, 70);
        group_fou.setCompoundDrawables(drawable_fou, null, null, null);

        group_shi = (RadioButton) findViewById(R.id.group_shi);
        Drawable drawable_shi = getResources().getDrawable(R.mipmap.select_def);
        drawable_shi.setBounds(0, 0, 70, 70);
        group_shi.setCompoundDrawables(drawable_shi, null, null, null);
        // On each change the icon pair is swapped so that the newly checked button shows
        // select_pas and its sibling select_def. The explicit setChecked keeps the checked state
        // in line with the icon.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.group_putong:
                        Drawable drawable = getResources().getDrawable(R.mipmap.select_pas);
                        drawable.setBounds(0, 0, 70, 70);
                        group_putong.setCompoundDrawables(drawable, null, null, null);

                        Drawable drawable1 = getResources().getDrawable(R.mipmap.select_def);
                        drawable1.setBounds(0, 0, 70, 70);
                        group_shipin.setCompoundDrawables(drawable1, null, null, null);

                        group_putong.setChecked(true);
                        break;
                    case R.id.group_shipin:
                        Drawable drawable2 = getResources().getDrawable(R.mipmap.select_def);
                        drawable2.setBounds(0, 0, 70, 70);
                        group_putong.setCompoundDrawables(drawable2, null, null, null);

                        Drawable drawable3 = getResources().getDrawable(R.mipmap.select_pas);
                        drawable3.setBounds(0, 0, 70, 70);
                        group_shipin.setCompoundDrawables(drawable3, null, null, null);

                        group_shipin.setChecked(true);
                        break;
                }
            }
        });
        // Same icon swap for the SMS yes/no pair; upload later reads group_fou to decide
        // smsNotify.
        dx_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.group_fou:
                        Drawable drawable = getResources().getDrawable(R.mipmap.select_pas);
                        drawable.setBounds(0, 0, 70, 70);
                        group_fou.setCompoundDrawables(drawable, null, null, null);

                        Drawable drawable1 = getResources().getDrawable(R.mipmap.select_def);
                        drawable1.setBounds(0, 0, 70, 70);
                        group_shi.setCompoundDrawables(drawable1, null, null, null);

                        group_fou.setChecked(true);
                        break;
                    case R.id.group_shi:
                        Drawable drawable2 = getResources().getDrawable(R.mipmap.select_def);
                        drawable2.setBounds(0, 0, 70, 70);
                        group_fou.setCompoundDrawables(drawable2, null, null, null);

                        Drawable drawable3 = getResources().getDrawable(R.mipmap.select_pas);
                        drawable3.setBounds(0, 0, 70, 70);
                        group_shi.setCompoundDrawables(drawable3, null, null, null);

                        group_shi.setChecked(true);
                        break;
                }
            }
        });

        setPinnerAdapter();
        save_list = (TextView) findViewById(R.id.save_list);
        save_list.setOnClickListener(this);
        gridAdapter = new GridAdapter(this);
        canhui = (MyGridView) findViewById(R.id.canhui);
        canhui.setAdapter(gridAdapter);
        FBRNAME = (TextView) findViewById(R.id.FBRNAME);
        HYRQ = (TextView) findViewById(R.id.HYRQ);
    }

    private void setPinnerAdapter() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload://提交
                // The checks run in a fixed order (title, address, convener, date, participants)
                // and return at the first failure with a toast, so only one problem is reported
                // per tap.
                String zhuti = title.getText().toString().trim();//会议主题
                if (TextUtils.isEmpty(zhuti)) {
                    Toast.makeText(this, "请输入会议主题", Toast.LENGTH_SHORT).show();
                    return;
                }
                param.put("TITLE", zhuti);
                String didian = address.getText().toString().trim();//地址
                if (TextUtils.isEmpty(didian)) {
                    Toast.makeText(this, "请输入会议地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                param.put("SITE", didian);
                //KEY ZCR
                if (!param.containsKey("ZCR")) {
                    Toast.makeText(this, "请选择召集人", Toast.LENGTH_SHORT).show();
                    return;
                }
                String RQ = HYRQ.getText().toString().trim();
                // The HYRQ label keeps its placeholder "请选择" until the date popup's confirm button
                // replaces it, so an unchanged label means no date was chosen.
                if ("请选择".equals(RQ)) {
                    Toast.makeText(this, "请选择会议时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                param.put("HYRQ", RQ);
                // TYPE is "2" when the video-meeting button is checked and "1" otherwise, so any
                // state other than video is sent as an ordinary meeting.
                if (group_shipin.isChecked())//视频会议
                {
                    param.put("TYPE", "2");
                } else {
                    param.put("TYPE", "1");
                }
                if (group_fou.isChecked())//不发送短消息
                {
                    param.put("smsNotify", false);
                } else {
                    param.put("smsNotify", true);
                }
                // joinPersons
                if (gridAdapter.getList().size() == 0) {
                    Toast.makeText(this, "请选择参会人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.shows(R.string.loading);
                // The loading window stays up until mHandler receives any message, success or
                // failure, and dismisses it.
                OkHttpUtils.getInstane().httpPost(Tools.SAVE_HUIYITONGZHI, Tools.gson.toJson(param), TAG, callBack, TOKEN);
                break;
            case R.id.huiyiriqi:
                showWeekBottoPopupWindow();
                break;
            case R.id.zhaojiren://选择召集人
                Intent intent = new Intent();
                intent.setClass(AddHuiYiActivity.this, JianBaoSelectActivity.class);
                intent.putExtra("memberAccounts", 1);
                intent.putExtra("title", "选择召集人");
                startActivityForResult(intent, 700);
                break;
            case R.id.save_list://选择参会人员
                Intent intent2 = new Intent();
                intent2.setClass(AddHuiYiActivity.this, JianBaoSelectActivity.class);
                // The current grid items are copied into a key-to-label map and sent under "KEY"
                // in a SerMap, so the picker receives what is already chosen; items with the same
                // key collapse into one map entry. The convener picker gets memberAccounts 1, this
                // one gets 200.
                intent2.putExtra("memberAccounts", 200);
                intent2.putExtra("title", "选择联系人");
                SerMap map = new SerMap();
                final HashMap<String, String> hashMap = new HashMap<>();
                for (int i = 0; i < gridAdapter.getList().size(); i++) {
                    String[] strings = (String[]) gridAdapter.getItem(i);
                    hashMap.put(strings[0], strings[1]);
                }
                map.setMap(hashMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY", map);
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 800);
                break;
        }
    }

    /**
     * Created as a field while the activity is being built on the main thread, so its messages run
     * on that thread; the OkHttp callback uses it to get back to the UI.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                loading.dissmiss();
                // msg.what is the HTTP status, or 500 from onFailure, so a network failure and a
                // server 500 show the same toast. Codes 201 and 202 only dismiss the loading
                // window; any other code is shown as a toast with its bare number.
                switch (msg.what) {
                    case 200:
                        // For 200 the body must be a JSON object with a message field; otherwise
                        // the JSONException is only logged, after loading has already been
                        // dismissed, and the screen stays open.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Toast.makeText(AddHuiYiActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        setResult(1850);
                        finish();
                        break;
                    case 201:
                        break;
                    case 202:
                        break;
                    case 500:
                        Toast.makeText(AddHuiYiActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(AddHuiYiActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 处理返回逻辑
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    WheelWeekMain wheelWeekMainDate;

    /**
     * Holds the text last confirmed in the date popup, and the same text is copied into HYRQ.
     */
    public String beginTime;

    /**
     * Builds a new popup on each tap, 90% of the screen width (1080 px wide gives 972 px), with
     * the wheel picker set to the current calendar fields. The activity background is dimmed to
     * 0.6 while it is shown and set back to 1.0 when it is dismissed.
     */
    public void showWeekBottoPopupWindow() {
        //计算pop窗口的宽度。占屏幕的百分比
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int pxWidth = dm.widthPixels;
        //获取pop弹出窗口显示的内容
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View pickerDate = mLayoutInflater.inflate(R.layout.show_week_popup_window, null);
        PopupWindow mPopupWindow = new PopupWindow(pickerDate, (int) (pxWidth * 0.90),
                WindowManager.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelWeekMainDate = new WheelWeekMain(pickerDate, true);
        wheelWeekMainDate.screenheight = screenInfo.getHeight();
        String time = Tools.currentMonth();
        Calendar calendar = Calendar.getInstance();
        // The Calendar starts at the current time and is only moved when Tools.currentMonth()
        // passes JudgeDate.isDate; any exception from the Date parse is logged and the current
        // time is kept.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelWeekMainDate.initDateTimePicker(year, month, day, hour, minute);
        //设置弹窗的动画
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        //开启弹窗的触屏功能
        mPopupWindow.setTouchable(true);
        //开启弹窗的焦点,这样内容布局的点击事件才能生效
        mPopupWindow.setFocusable(true);
        // Gives the popup a background, which older Android versions need before a focusable popup
        // closes on outside touches or the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the title field only to get a window token; Gravity.CENTER with zero offsets
        // centers it on screen.
        mPopupWindow.showAtLocation(title, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                DataUtils.backgroundAlpha(1.0f, AddHuiYiActivity.this);
            }
        });
        DataUtils.backgroundAlpha(0.6f, this);
        TextView time_cancle = (TextView) pickerDate.findViewById(R.id.tv_cancle);
        TextView time_confirm = (TextView) pickerDate.findViewById(R.id.tv_ensure);
        TextView pop_title = (TextView) pickerDate.findViewById(R.id.tv_pop_title);
        pop_title.setText("选择起始时间");
        time_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                DataUtils.backgroundAlpha(1.0f, AddHuiYiActivity.this);
            }
        });
        time_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取选择的时间
                beginTime = wheelWeekMainDate.getTime();
                HYRQ.setText(beginTime);
                mPopupWindow.dismiss();
                DataUtils.backgroundAlpha(1.0f, AddHuiYiActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers report success with result code 300 and put a JSON array of String[] pairs
        // in GRIDNAME. For the convener only the first pair is used: a result of [["a1","Name"]]
        // sets ZCR to "a1" and shows "Name" in FBRNAME.
        if (requestCode == 700 && resultCode == 300) {
            if (data != null) {
                Type type_list = new TypeToken<ArrayList<String[]>>() {
                }.getType();
                ArrayList<String[]> arrayList1 = Tools.mGson().fromJson(data.getStringExtra("GRIDNAME"), type_list);
                // An empty array leaves ZCR unset, so upload still asks for a convener.
                if (arrayList1.size() > 0) {
                    String name[] = arrayList1.get(0);
                    FBRNAME.setText(name[1]);
                    param.put("ZCR", name[0]);
                }
            }
        } else if (requestCode == 800 && resultCode == 300) {
            if (data != null) {
                // joinPersons is taken from the JSON string-list extra as it is, while the grid is
                // rebuilt from GRIDNAME. The two extras are stored separately, and the grid list
                // is cleared first so it is replaced rather than appended to.
                param.put("joinPersons", data.getStringArrayListExtra("JSON"));
                gridAdapter.getList().clear();
                Type type_list = new TypeToken<ArrayList<String[]>>() {
                }.getType();
                ArrayList<String[]> arrayList1 = Tools.mGson().fromJson(data.getStringExtra("GRIDNAME"), type_list);
                gridAdapter.setList(arrayList1);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the request map when the screen is destroyed, so none of its entries outlive the
        // activity.
        param.clear();
    }

    /**
     * Runs on OkHttp's worker thread, so it only forwards results to mHandler and never touches
     * views itself.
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
            // The body is read here, on the worker thread, into a string, so the handler gets
            // plain text. A status 200 reply is parsed into JSON later, on the main thread.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
}
