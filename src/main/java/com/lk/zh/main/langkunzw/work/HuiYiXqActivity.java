/*
 * Loads one meeting, chosen by the "MEETINGID" intent extra, and shows its details. It lets the
 * current user accept or decline with a reason, shows other members' reasons for declining, and
 * starts or joins the meeting's video conference. onCreate reads the user's account and token,
 * initView binds the views, and initData posts the meeting id. Each OkHttp callback turns its
 * response into a Handler message with its own code, and the handler parses the JSON on the main
 * thread and updates the views. The param map, accounts list and adminAccount are shared state
 * that uiloadData must fill before the video button is tapped.
 */
package com.lk.zh.main.langkunzw.work;

import android.app.AlertDialog;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.adapter.HuiYiXqAdapter;
import com.lk.zh.main.langkunzw.chatroom.activity.ConferenceAVChatActivity;
import com.lk.zh.main.langkunzw.chatroom.conference.ConferenceKit;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.Flick;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lk.zh.main.langkunzw.view.WrapContentListView;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.netease.nim.avchatkit.conference.module.ConferenceAVChatAccount;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYiXqActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Passed to every OkHttp request as its tag.
     */
    String TAG = HuiYiXqActivity.class.getSimpleName();

    TextView HYTitle, FBRNAME, ZCRNAME, HYRQ, SITE, TYPE, MYCHOICE, STATUS;
    RelativeLayout MYCHOICE_R, STATUSRELA;
    DataSharedPreferences sharedPreferences;
    WrapContentListView joinPersonDetails;
    TextView PERSONSCOUNT, NOREADCOUNT, JOINCOUNT, NOJOINCOUNT;
    HuiYiXqAdapter huiYiXqAdapter;
    /**
     * meetingId comes from the intent and keys every request; MEETINGID comes from the server
     * response and is used as the conference room id.
     */
    String TITLE, MEETINGID, meetingId, account, TOKEN;
    JSONObject user;
    Toolbar toolbar;
    TextView maintitle;
    LoadingWindow loading;
    Button ISZJR;
    /**
     * Organizer account, taken from the FBR field of the details response; it decides which path
     * the video button takes and which participant gets the admin flag.
     */
    String adminAccount;
    /**
     * Participant USERIDs from the last details response; rebuilt on every reload and turned into
     * the conference account list.
     */
    ArrayList<String> accounts = new ArrayList<>();
    boolean ISZJR_BOOL = false;
    /**
     * Keys of the extras handed to ConferenceAVChatActivity when it is started.
     */
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_CONFERENCE_NAME = "conference_name";
    private static final String KEY_ISADMIN = "isadmin";
    private static final String KEY_ACCOUNTS = "accounts";
    /**
     * Request code for the conference screen; onActivityResult only reacts when this code comes
     * back with result 1001.
     */
    private static final int activityRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yi_xq);

        sharedPreferences = DataSharedPreferences.getInstance(this);
        meetingId = getIntent().getStringExtra("MEETINGID");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("会议详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = new LoadingWindow(HuiYiXqActivity.this, R.style.loading);

        // If the stored user JSON lacks a field, the exception is only printed, so account and
        // TOKEN stay null and later requests go out without a token.
        try {
            user = new JSONObject(sharedPreferences.getUser());
            account = user.getString("CONTACTS_ID");
            TOKEN = user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after account and TOKEN are read, because initView ends by sending the details
        // request that uses TOKEN.
        initView();
    }

    private void initView() {
        HYTitle = (TextView) findViewById(R.id.HYTitle);
        FBRNAME = (TextView) findViewById(R.id.FBRNAME);
        ZCRNAME = (TextView) findViewById(R.id.ZCRNAME);
        HYRQ = (TextView) findViewById(R.id.HYRQ);
        SITE = (TextView) findViewById(R.id.SITE);
        TYPE = (TextView) findViewById(R.id.TYPE);
        MYCHOICE = (TextView) findViewById(R.id.MYCHOICE);
        MYCHOICE_R = (RelativeLayout) findViewById(R.id.MYCHOICE_R);

        STATUS = (TextView) findViewById(R.id.STATUS);
        STATUSRELA = (RelativeLayout) findViewById(R.id.STATUSRELA);

        joinPersonDetails = (WrapContentListView) findViewById(R.id.joinPersonDetails);
        huiYiXqAdapter = new HuiYiXqAdapter(this);
        joinPersonDetails.setAdapter(huiYiXqAdapter);
        // Keeps the list from taking focus away from the surrounding layout.
        joinPersonDetails.setFocusable(false);
        // Tapping a participant row opens onItemClick, which shows the reason for declining if
        // they declined.
        joinPersonDetails.setOnItemClickListener(this);
        PERSONSCOUNT = (TextView) findViewById(R.id.PERSONSCOUNT);

        NOREADCOUNT = (TextView) findViewById(R.id.NOREADCOUNT);
        JOINCOUNT = (TextView) findViewById(R.id.JOINCOUNT);
        NOJOINCOUNT = (TextView) findViewById(R.id.NOJOINCOUNT);

        ISZJR = (Button) findViewById(R.id.ISZJR);
        // Sent last, once every view is bound, because the response handler writes straight into
        // these views.
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow exits with result 1850, the same code the back key reports.
        if (item.getItemId() == android.R.id.home) {
            setResult(1850);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the screen from the details response; if "success" is false, nothing changes. Any
     * missing field throws JSONException, which the handler catches and prints, leaving the screen
     * partly filled.
     */
    private void uiloadData(JSONObject ob) throws JSONException {

        if (ob.getBoolean("success")) {
            JSONObject data = ob.getJSONObject("data");
            JSONObject meetingsms = data.getJSONObject("meetingInfo");
            TITLE = meetingsms.getString("TITLE");
            HYTitle.setText(TITLE);
            MEETINGID = meetingsms.getString("MEETINGID");
            FBRNAME.setText(meetingsms.getString("FBRNAME"));
            ZCRNAME.setText(meetingsms.getString("ZCRNAME"));
            adminAccount = meetingsms.getString("FBR");
            HYRQ.setText(meetingsms.getString("HYRQ"));
            SITE.setText(meetingsms.getString("SITE"));
            TYPE.setText((meetingsms.getInt("TYPE") == 1) ? "普通" : "视频");
            // The video button only gets a listener here, so it does nothing until the details
            // have loaded once; the choice branches below may remove it again.
            ISZJR.setOnClickListener(this);
            MYCHOICE.setText(meetingsms.getString("MYCHOICENAME"));
            // A null MYCHOICE means the user has not answered yet: the choice row flashes and
            // opens the answer menu, and the video button is greyed out and disabled.
            if (meetingsms.isNull("MYCHOICE")) {
                MYCHOICE_R.setOnClickListener(this);
                MYCHOICE_R.setBackgroundDrawable(Flick.colorFlick());
                Flick.startFlick(MYCHOICE_R);
                ISZJR.setOnClickListener(null);
                ISZJR.setBackgroundColor(Color.GRAY);
            } else {
                // 1 means accepted: green text, no flashing, the row can no longer be tapped, and
                // the video button turns red and keeps the listener set above. 0 means declined:
                // red text and the video button is disabled, but its colour is left unchanged.
                if (meetingsms.getInt("MYCHOICE") == 1) {
                    MYCHOICE.setTextColor(Color.GREEN);
                    MYCHOICE_R.setBackgroundDrawable(null);
                    Flick.stopFlick(MYCHOICE_R);
                    ISZJR.setBackgroundColor(Color.RED);
                    MYCHOICE_R.setOnClickListener(null);
                } else if (meetingsms.getInt("MYCHOICE") == 0) {
                    MYCHOICE.setTextColor(Color.RED);
                    MYCHOICE_R.setBackgroundDrawable(null);
                    Flick.stopFlick(MYCHOICE_R);
                    ISZJR.setOnClickListener(null);
                }
            }

            // Runs after the choice block, so an ended meeting (any code other than 0 or 1, e.g.
            // 2) also stops the flashing and disables the row, even if the user never answered.
            int STATUSCODE = meetingsms.getInt("STATUS");
            if (STATUSCODE == 0) {
                STATUS.setText("未开始");
            } else if (STATUSCODE == 1) {
                STATUS.setText("已开始");
            } else {
                STATUS.setText("已结束");
                MYCHOICE_R.setBackgroundDrawable(null);
                MYCHOICE_R.setOnClickListener(null);
                Flick.stopFlick(MYCHOICE_R);
            }

            ISZJR_BOOL = meetingsms.getBoolean("ISZJR");

            // The organizer sees "start video meeting"; everyone else sees "join video meeting",
            // whatever the value of ISZJR.
            if (meetingsms.getString("FBR").equals(account)) {
                ISZJR.setText("开启视频会议");
            } else {
                if (ISZJR_BOOL) {
                    ISZJR.setText("加入视频会议");
                } else {
                    ISZJR.setText("加入视频会议");
                }
            }
            // TYPE 1 is an ordinary meeting, so the video button is hidden; every other TYPE value
            // is labelled as video.
            if (meetingsms.getInt("TYPE") == 1) {
                ISZJR.setVisibility(View.GONE);
            }

            PERSONSCOUNT.setText("全员 " + meetingsms.getInt("PERSONSCOUNT") + "人");
            NOREADCOUNT.setText("未读 " + meetingsms.getInt("NOREADCOUNT") + "人");
            JOINCOUNT.setText("参加 " + meetingsms.getInt("JOINCOUNT") + "人");
            NOJOINCOUNT.setText("不参加 " + meetingsms.getInt("NOJOINCOUNT") + "人");
            huiYiXqAdapter.setJa(meetingsms.getJSONArray("joinPersonDetails"));
            huiYiXqAdapter.notifyDataSetChanged();

            JSONArray ja = meetingsms.getJSONArray("joinPersonDetails");
            // A new list replaces the old one, so reloading after an answer does not duplicate
            // accounts.
            accounts = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = (JSONObject) ja.get(i);
                accounts.add(jsonObject.getString("USERID"));
            }

            // Ordinary meetings also hide the status row, because status here tracks only the
            // video session.
            if (meetingsms.getInt("TYPE") == 1) {
                STATUSRELA.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared request body. initData and the answer menu each start a fresh map holding meetingId;
     * the video status and reply requests add keys to whichever map is current at that moment.
     */
    HashMap<String, String> param = null;

    private void initData() {

        param = new HashMap<>();
        param.put("meetingId", meetingId);
        // The response arrives through callBack as message code 200, which leads to uiloadData.
        OkHttpUtils.getInstane().httpPost(Tools.FIND_HUIYI_INFO, param, TAG, callBack, TOKEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            视频
            case R.id.ISZJR:
                // The organizer path creates the room first; other members go straight to the join
                // path below.
                if (adminAccount.equals(account)) {    //管理员
                    // The meeting id is used both as the room name and as the second createRoom
                    // argument, so every member joins the same room.
                    AVChatManager.getInstance().createRoom(MEETINGID, MEETINGID, new AVChatCallback<AVChatChannelInfo>() {
                        @Override
                        public void onSuccess(AVChatChannelInfo avChatChannelInfo) {

                            // Reuses the current param map, which already holds meetingId, and
                            // adds status 1; a successful reply (code 203) changes the status text
                            // to started.
                            param.put("status", "1");
                            OkHttpUtils.getInstane().httpPost(Tools.CHANGE_MEETING_VIDEO_STATUS, param, TAG, callBack3, TOKEN);

                            // Each participant becomes a conference account, and only the
                            // organizer gets the admin flag; e.g. accounts [a, b, c] with
                            // organizer b marks only b as admin.
                            List<ConferenceAVChatAccount> ca = new ArrayList<ConferenceAVChatAccount>();
                            for (int s = 0; s < accounts.size(); s++) {
                                ConferenceAVChatAccount ctu = new ConferenceAVChatAccount();
                                ctu.setAccount(accounts.get(s));
                                if (adminAccount.equals(accounts.get(s))){
                                    ctu.setAdmin(true);
                                }
                                ca.add(ctu);
                            }
                            // Enters the conference with admin set to true, then opens the video
                            // screen for a result so that onActivityResult can learn when the
                            // meeting is ended.
                            ConferenceKit.enterConferenceRoom(HuiYiXqActivity.this, true, MEETINGID, ca, "");
                            // 切换到ConferenceAVChatActivity
                            Intent intent = new Intent();
                            intent.setClass(HuiYiXqActivity.this, ConferenceAVChatActivity.class);
                            intent.putExtra(KEY_ISADMIN, true);
                            intent.putExtra(KEY_ROOM_ID, MEETINGID);
                            intent.putExtra(KEY_ACCOUNTS, (Serializable) ca);
                            intent.putExtra(KEY_CONFERENCE_NAME, "");
                            startActivityForResult(intent, activityRequestCode);
                        }

                        @Override
                        public void onFailed(int code) {
                            List<ConferenceAVChatAccount> ca = new ArrayList<ConferenceAVChatAccount>();
                            for (int s = 0; s < accounts.size(); s++) {
                                ConferenceAVChatAccount ctu = new ConferenceAVChatAccount();
                                ctu.setAccount(accounts.get(s));
                                if (adminAccount.equals(accounts.get(s))){
                                    ctu.setAdmin(true);
                                }
                                ca.add(ctu);
                            }
                            ConferenceKit.enterConferenceRoom(HuiYiXqActivity.this, true, MEETINGID, ca, "");
                            // 切换到ConferenceAVChatActivity
                            Intent intent = new Intent();
                            intent.setClass(HuiYiXqActivity.this, ConferenceAVChatActivity.class);
                            intent.putExtra(KEY_ISADMIN, true);
                            intent.putExtra(KEY_ROOM_ID, MEETINGID);
                            intent.putExtra(KEY_ACCOUNTS, (Serializable) ca);
                            intent.putExtra(KEY_CONFERENCE_NAME, "");
                            startActivityForResult(intent, activityRequestCode);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Toast.makeText(HuiYiXqActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // A non-organizer joins with admin set to false and posts no status change.
                    List<ConferenceAVChatAccount> ca = new ArrayList<ConferenceAVChatAccount>();
                    for (int s = 0; s < accounts.size(); s++) {
                        ConferenceAVChatAccount ctu = new ConferenceAVChatAccount();
                        ctu.setAccount(accounts.get(s));
                        if (adminAccount.equals(accounts.get(s))){
                            ctu.setAdmin(true);
                        }
                        ca.add(ctu);
                    }
                    ConferenceKit.enterConferenceRoom(this, false, MEETINGID, ca, "");
                    // 切换到ConferenceAVChatActivity
                    Intent intent = new Intent();
                    intent.setClass(this, ConferenceAVChatActivity.class);
                    intent.putExtra(KEY_ISADMIN, false);
                    intent.putExtra(KEY_ROOM_ID, MEETINGID);
                    intent.putExtra(KEY_ACCOUNTS, (Serializable) ca);
                    intent.putExtra(KEY_CONFERENCE_NAME, "");
                    startActivityForResult(intent, activityRequestCode);
                }

                break;

            case R.id.MYCHOICE_R:
                // Popup menu anchored on the choice text. Each selection first starts a fresh
                // param map holding meetingId.
                DialogTools.showPopupMenu(MYCHOICE, HuiYiXqActivity.this, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        param = new HashMap<>();
                        param.put("meetingId", meetingId);
                        switch (item.getItemId()) {
                            // This item leads to the decline flow: a confirm dialog, then a reason
                            // dialog, ending in a choice 0 request.
                            case R.id.publics:
                                alertDialog = DialogTools.viewTitleQueren(HuiYiXqActivity.this, R.layout.dialog_delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.delbtn:
                                                alertDialog.dismiss();
                                                break;
                                            case R.id.qurtn:
                                                alertDialog.dismiss();
                                                // The confirm dialog is closed before dialogBtn,
                                                // because dialogBtn reassigns alertDialog to the
                                                // reply dialog.
                                                dialogBtn();
                                                break;
                                        }
                                    }
                                }, new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Returning false leaves normal key handling in place, so
                                        // the back key can still dismiss the dialog.
                                        return false;
                                    }
                                });
                                alertDialog.show();
                                break;
                            // This item accepts at once with choice 1; a successful reply (code
                            // 201) shows the server message and reloads the details.
                            case R.id.selectes:
                                param.put("choice", "1");
                                OkHttpUtils.getInstane().httpPost(Tools.CANJIA_HUIYI, param, TAG, callBack1, TOKEN);
                                break;
                        }
                        return false;
                    }
                });
                break;
            // Submit button of the reason dialog built by dialogBtn; editText and alertDialog
            // refer to that dialog here.
            case R.id.reply_sub:
                String reason = editText.getText().toString().trim();
                // An empty or whitespace-only reason shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(HuiYiXqActivity.this, "请填写原因！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    alertDialog.dismiss();
                    // Adds the reason and choice 0 to the map started by the menu click; the reply
                    // comes back as code 202.
                    param.put("reason", reason);
                    param.put("choice", "0");
                    OkHttpUtils.getInstane().httpPost(Tools.CANJIA_HUIYI, param, TAG, callBack2, TOKEN);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back reports result 1850 and finishes, then still passes the key event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1850);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by dialogBtn and read by the reply_sub click; alertDialog points to whichever dialog was
     * opened last, either the confirm dialog or the reason dialog.
     */
    EditText editText;
    AlertDialog alertDialog;

    /**
     * Builds the reason input dialog and routes its submit button to this activity's onClick under
     * the reply_sub case.
     */
    private void dialogBtn() {
        View dialog = LayoutInflater.from(HuiYiXqActivity.this).inflate(R.layout.dialog_reply, null);
        View dialog_reply_sub = dialog.findViewById(R.id.reply_sub);
        dialog_reply_sub.setOnClickListener(this);
        ((TextView) dialog.findViewById(R.id.title)).setText("原因");
        editText = (EditText) dialog.findViewById(R.id.reply_text);
        alertDialog = DialogTools.viewReply(HuiYiXqActivity.this, dialog, this
                , new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1001 from the conference screen means the meeting was ended; status 2 is posted
        // with the current param map, and a successful reply (code 204) sets the status text to
        // ended.
        if (requestCode == activityRequestCode && resultCode == 1001) {   //结束会议
            param.put("status", "2");
            OkHttpUtils.getInstane().httpPost(Tools.CHANGE_MEETING_VIDEO_STATUS, param, TAG, callBack4, TOKEN);
            LogUtil.i("onActivityResult==", "会议结束");
        }
    }

    /**
     * Only rows whose HASJOIN is the string "0" react, by showing that member's REASON; every
     * other value is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        JSONObject vo = (JSONObject) huiYiXqAdapter.getItem(position);
        try {
            if (vo.getString("HASJOIN").equals("0")) {
                dialogShow(vo.getString("REASON"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a reason in a dialog that closes only through its own button.
     */
    private void dialogShow(String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HuiYiXqActivity.this);
        View dialog = LayoutInflater.from(HuiYiXqActivity.this).inflate(R.layout.update_manage_dialog, null);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(reason);
        Button mBtn = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
        final Dialog dialogs = builder.create();
        dialogs.show();
        // The content view is set after show(), because the dialog puts its own layout in place
        // when first shown and would replace a view set earlier.
        dialogs.getWindow().setContentView(dialog);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
    }

    /**
     * Details callback: the raw HTTP code becomes the message code, so 200 leads to uiloadData,
     * and another code such as 404 ends in the default branch, which toasts "404".
     */
    private Callback callBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code();
            // The body is read to a string on the OkHttp thread before posting, so the main thread
            // receives only plain text.
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };

    /**
     * Accept callback: a 200 reply is renamed 201 so the handler can tell it apart from the
     * details reply; any other status code is passed on unchanged.
     */
    private Callback callBack1 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code() == 200 ? 201 : response.code();
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };

    /**
     * Decline-with-reason callback: a 200 reply is renamed 202.
     */
    private Callback callBack2 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code() == 200 ? 202 : response.code();
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };

    /**
     * Video started callback: a 200 reply is renamed 203.
     */
    private Callback callBack3 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code() == 200 ? 203 : response.code();
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };

    /**
     * Video ended callback: a 200 reply is renamed 204.
     */
    private Callback callBack4 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code() == 200 ? 204 : response.code();
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };


    /**
     * Created with the activity on the main thread, so every branch can update views. Codes 200 to
     * 204 are the responses renamed by the callbacks, and 500 is a failed request.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The loading window is dismissed before any branch runs, so it is dismissed on
                // every reply, successful or not.
                loading.dissmiss();
                switch (msg.what) {
                    case 200:
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        uiloadData(jo);
                        break;
                    case 201:
                        JSONObject jo1 = new JSONObject(msg.obj.toString());
                        Toast.makeText(HuiYiXqActivity.this, jo1.getString("message"), Toast.LENGTH_LONG).show();
                        // The details are reloaded only when the server reports success, so the
                        // choice row and counts refresh after an answer.
                        if (jo1.getBoolean("success")) {
                            initData();
                        }
                        break;
                    case 202:
                        JSONObject jo2 = new JSONObject(msg.obj.toString());
                        Toast.makeText(HuiYiXqActivity.this, jo2.getString("message"), Toast.LENGTH_LONG).show();
                        if (jo2.getBoolean("success")) {
                            initData();
                        }
                        break;

                    case 203:
                        JSONObject jo3 = new JSONObject(msg.obj.toString());
                        if (jo3.getBoolean("success")) {
                            STATUS.setText("已开始");
                        }
                        break;
                    case 204:
                        JSONObject jo4 = new JSONObject(msg.obj.toString());
                        if (jo4.getBoolean("success")) {
                            STATUS.setText("已结束");
                        }
                        break;
                    // Reached by onFailure in any callback, and also by a raw HTTP 500 reply,
                    // since non-200 codes keep their own value.
                    case 500:
                        Toast.makeText(HuiYiXqActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Any other code, such as an HTTP 404, is shown to the user as a bare
                        // number.
                        Toast.makeText(HuiYiXqActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
