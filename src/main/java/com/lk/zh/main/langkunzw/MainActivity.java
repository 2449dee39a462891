/*
 * Runs the app's main screen: a four-tab FragmentTabHost under a toolbar whose title and add
 * button change with the selected tab. The requests for the contact list, workbench counts,
 * version check, avatar upload and menu permissions all post their results to one main-thread
 * Handler. That Handler switches on msg.what to store data, refresh fragments or show dialogs.
 * Permissions must load before workbench counts are stored, so loadQuanXian calls tongZhi when it
 * finishes. qipao merges workbench counts with unread chat messages into the tab bubbles and the
 * launcher badge total.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lk.zh.main.langkunzw.Nim.session.SessionHelper;
import com.lk.zh.main.langkunzw.Nim.team.TeamCreateHelper;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.fgm.GongZuoFragment;
import com.lk.zh.main.langkunzw.fgm.MyFragment;
import com.lk.zh.main.langkunzw.fgm.TongXunFragment;
import com.lk.zh.main.langkunzw.push.DemoIntentService;
import com.lk.zh.main.langkunzw.push.DemoPushService;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.lk.zh.main.langkunzw.service.JobHandlerService;
import com.lk.zh.main.langkunzw.service.LocalService;
import com.lk.zh.main.langkunzw.service.RemoteService;
import com.lk.zh.main.langkunzw.utils.MyOkHttpHelper;
import com.lk.zh.main.langkunzw.utils.MyOkHttpInterface;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.utils.UpdateHeadInterface;
import com.lk.zh.main.langkunzw.utils.UpdateQipaoInterface;
import com.lk.zh.main.langkunzw.utils.data.BeanQuanxian;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lzy.okgo.request.base.Request;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.module.list.CallbackInterface;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements UpdateQipaoInterface, RecentContactsFragment.UnreadCountChange {
    Toolbar toolbar;
    FragmentTabHost fragmentTabHost;
    /**
     * Screen size strings from DataSharedPreferences; only display[0] (the width) is read, in
     * getDisplay_2.
     */
    String[] display;
    FragmentManager fm;
    AlertDialog alertDialog;
    String token;
    /**
     * Menu permissions from loadQuanXian; null until that request succeeds, and case 201 of
     * mHandler stores no counts while it is null.
     */
    BeanQuanxian bean;
    DataSharedPreferences sharedPreferences;
    ImageView jianbao;//增加微件
    TextView maintitle;//标题
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Set by selectZhuanFa and called from onActivityResult when the forward-target picker
     * returns.
     */
    CallbackInterface callback;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {//统一返回handler
        @Override
        public void handleMessage(Message msg) {
            // Closed on every message, so the avatar-upload loading window closes on success and
            // failure alike.
            loading.dissmiss();
            try {
                switch (msg.what) {
                    case 200://通讯录数据
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        if (jo.getBoolean("success")) {
                            sharedPreferences.addData3(msg.obj.toString());//联系人字段增加
                            // Only the visible contacts tab is refreshed; the other tab states
                            // read the stored data when they are created.
                            if (fragmentTabHost.getCurrentTab() == 1) {
                                TongXunFragment tongXunFragment = (TongXunFragment) getSupportFragmentManager().findFragmentByTag(getResources().getString(names[1]));
                                if (tongXunFragment != null) tongXunFragment.refreshData();
                            }
                        }
                        break;
                    case 201://工作台红点数目
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Each count is kept only if MENU_ROLE contains the matching marker;
                        // otherwise it is stored as 0. Example: MENU_ROLE contains "#WJQP#" and
                        // "#GZJB#", SIGNCOUNT 3, REPORTCOUNT 2, so the stored counts are 3, 0, 2,
                        // 0 and qipao shows 5. A null JSON field counts as 0.
                        if (jsonObject.getBoolean("success") && bean != null) {//权限未取到时不记数目
                            JSONObject d = jsonObject.getJSONObject("data");
                            if (bean.getData().MENU_ROLE.contains("#WJQP#")) {
                                sharedPreferences.addQianPi(d.isNull("SIGNCOUNT") ? 0 : d.getInt("SIGNCOUNT"));
                            } else {
                                sharedPreferences.addQianPi(0);
                            }
                            if (bean.getData().MENU_ROLE.contains("#HYTZ#")) {
                                sharedPreferences.addHuiYi(d.isNull("MEETCOUNT") ? 0 : d.getInt("MEETCOUNT"));
                            } else {
                                sharedPreferences.addHuiYi(0);
                            }
                            if (bean.getData().MENU_ROLE.contains("#GZJB#")) {
                                sharedPreferences.addJianBao(d.isNull("REPORTCOUNT") ? 0 : d.getInt("REPORTCOUNT"));
                            } else {
                                sharedPreferences.addJianBao(0);
                            }
                            if (bean.getData().MENU_ROLE.contains("#DCKH#")) {
                                sharedPreferences.addDuBan(d.isNull("DCKHCOUNT") ? 0 : d.getInt("DCKHCOUNT"));
                            } else {
                                sharedPreferences.addDuBan(0);
                            }
                        }
                        // Runs even when the response failed or permissions are missing, so the
                        // bubbles always reflect whatever counts are already stored.
                        qipao();
                        break;
                    case 202://更新版本
                        //自动更新
                        final JSONObject upgradeJson = new JSONObject(msg.obj.toString());
                        // The dialog appears only when the server sets needUpgrade; its confirm
                        // button opens downloadURL in a viewer through ACTION_VIEW.
                        if (upgradeJson.getBoolean("needUpgrade")) {
                            //有新版本
                            alertDialog = DialogTools.viewUpdateApp(MainActivity.this,
                                    R.layout.dialog_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.delbtn:
                                                    alertDialog.dismiss();
                                                    break;
                                                case R.id.qurtn:
                                                    alertDialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri content_url = null;
                                                    try {
                                                        content_url = Uri.parse(upgradeJson.get("downloadURL").toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    },
                                    new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // Returning false leaves key events, including back,
                                            // to the dialog's default handling.
                                            return false;
                                        }
                                    }
                            );
                            alertDialog.show();
                        }
                        break;
                    case 203:
                        JSONObject jj = new JSONObject(msg.obj.toString());
                        Toast.makeText(MainActivity.this, jj.getString("message"), Toast.LENGTH_SHORT).show();
                        if (jj.getBoolean("success")) {
                            JSONObject data = jj.getJSONObject("data");
                            String icon = data.getString("ICON");
                            // The "my" tab is found by the same string-resource tag it was added
                            // with in initFragmentTab, and it receives the new icon path.
                            UpdateHeadInterface fragment = (UpdateHeadInterface) fm.findFragmentByTag(getResources().getString(names[3]));
                            fragment.update(icon);
                        }
                        break;
                    // Also reached when a 301 status passes through from any request callback,
                    // since only 200 is remapped.
                    case 301://Token失效 执行注销
                        Tools.logout();
                        MainActivity.this.finish();
                        break;
                    // Sent by every onFailure callback; an HTTP 500 response also lands here,
                    // because non-200 codes pass through.
                    case 500://网络请求失败
                        Toast.makeText(MainActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The resolved strings serve as the tab labels and as the tags used to look up tab fragments;
     * indexes line up with fragmentArray and style.
     */
    int[] names = {R.string.jiaoliu, R.string.tongxun, R.string.gongzuo, R.string.my};
    Class[] fragmentArray = {RecentContactsFragment.class, TongXunFragment.class, GongZuoFragment.class, MyFragment.class};//四个fragment
    int[] style = {R.drawable.main_botton_jiaoliu, R.drawable.main_botton_tongxun, R.drawable.main_botton_gongzuo, R.drawable.main_botton_my};//样式
    /**
     * Action that TestBroadCastReceiver listens for; each broadcast triggers a new workbench-count
     * request.
     */
    public static String BROADCAST_ACTION = "edu.jju.broadcastreceiver";
    TestBroadCastReceiver testBroadCastReceiver;
    private String TAG = "MainActivity";
    LayoutInflater inflater;
    private LoadingWindow loading;//载入窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On API 21 and above a single job-handling service is started; on older versions two
        // services are started instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//JobHandleService安卓5.0一上版本
            openJobService();
        } else {
            openTwoService();//开启双Service
        }
        loading = new LoadingWindow(this, R.style.loading);
        //广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        testBroadCastReceiver = new TestBroadCastReceiver();
        // Registered here and unregistered in onDestroy; the network receiver below follows the
        // same pairing.
        this.registerReceiver(testBroadCastReceiver, intentFilter); // 注册BroadcastReceiver
        //初始化 个推
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        //广播接收监听网络情况
        IntentFilter networkFilter = new IntentFilter();//创建IntentFilter对象
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();//网络发生变化
        this.registerReceiver(networkChangeReceiver, networkFilter); //注册BroadcastReceiver
        //toolbar设置,设置标题

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        jianbao = (ImageView) toolbar.findViewById(R.id.add_jianbao);
        jianbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab tag is compared with literal strings, so this works only while the tab
                // string resources hold these exact values. The chat tab opens the member selector
                // for a new group (request 300), and the report tab opens AddJianBaoActivity.
                if ("交流".equals(fragmentTabHost.getCurrentTabTag())) {
                    //消息界面新建普通群时适用
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, JianBaoSelectActivity.class);
                    intent.putExtra("memberAccounts", 50);
                    intent.putExtra("title", "创建群聊");
                    startActivityForResult(intent, 300);
                } else if ("简报".equals(fragmentTabHost.getCurrentTabTag())) {
                    startActivityForResult(new Intent(MainActivity.this, AddJianBaoActivity.class), 1750);
                }
            }
        });
        maintitle = (TextView) toolbar.findViewById(R.id.maintitle);
        maintitle.setText("工作简报");
        sharedPreferences = DataSharedPreferences.getInstance(this);
        display = sharedPreferences.getDisplay();//屏幕分辨率
        inflater = LayoutInflater.from(this);
        try {
            // The token comes from the stored user JSON. If that parse fails, none of the three
            // requests start, and token stays null for the tabs and later calls.
            JSONObject jsonObject = new JSONObject(sharedPreferences.getUser());
            token = jsonObject.getString("TOKEN");
            UpdataVersion();//获取最新版本号

            loadTonxunlu(token);//此处第一次获取通讯录
            loadQuanXian(token);//此处第一次获取权限
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initIm();//在线状态监听(被踢下线则注销)
        //设置FragmentTabHost
        initFragmentTab(token);
        //最近联系人请求 => 回调 返回数量
        onUnreadCountChange(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        //工作简报传递的参数接收
        if (getIntent().getIntExtra("tabIndex", 0) > 0) {
            fragmentTabHost.setCurrentTab(getIntent().getIntExtra("tabIndex", 0));
        }
    }

    private void initIm() {
        //web等在线
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                if (status.wontAutoLogin()) {
                    Toast.makeText(MainActivity.this, "您的账号已经在其他设备登陆", Toast.LENGTH_LONG).show();
                    Tools.logout();
                }
            }
        }, true);
        Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> onlineClients) {
                // Only the first reported client is kicked; the result callbacks take no action.
                if (onlineClients == null || onlineClients.size() == 0)
                    return;
                OnlineClient client = onlineClients.get(0);
                NIMClient.getService(AuthService.class).kickOtherClient(client).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // 踢人成功后的处理
                    }

                    @Override
                    public void onFailed(int code) {
                        // 踢人失败, 返回错误码 code
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // 踢人失败, 返回 exception
                    }
                });
                int clientType = client.getClientType();
                // 客户端类型: 1 android, 2 ios, 4 pc, 16 web, 64 mac
                switch (clientType) {
                    case 16:
                        Log.e("dev", "web在线将发送互踢");
                        break;
                    case 4:
                        Log.e("dev", "pc在线将发送互踢");
                        break;
                    case 1:
                        Log.e("dev", "android在线将发送互踢");
                        break;
                    case 2:
                        Log.e("dev", "ios在线将发送互踢");
                        break;
                    case 64:
                        Log.e("dev", "mac在线将发送互踢");
                        break;
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new extras, so a later tabIndex
        // switches tabs while the activity is already open.
        setIntent(intent);
        //工作简报传递的参数接收
        if (getIntent().getIntExtra("tabIndex", 0) > 0) {
            fragmentTabHost.setCurrentTab(getIntent().getIntExtra("tabIndex", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push setup repeats on every resume, not only in onCreate.
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    //获取工作台各业务数目
    private void tongZhi() {
        // The POST sends an empty parameter map; the token is passed separately to httpPost.
        final Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstane().httpPost(Tools.SIZE, params, TAG, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = mHandler.obtainMessage();
                // Posts the counts as message 201 so mHandler can apply the permission filters.
                msg.what = response.code() == 200 ? 201 : response.code();
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
                call.cancel();
            }
        }, token);
    }

    //获取通讯录
    private void loadTonxunlu(String token) {
        OkHttpUtils.getInstane().httpGet(Tools.TONGXUNLU, TAG, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = mHandler.obtainMessage();
                // The status code is kept unchanged, so a successful response reaches case 200 of
                // mHandler.
                msg.what = response.code();
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
                call.cancel();
            }
        }, token);
    }

    /**
     * 初始化FragmentTabHost
     *
     * @param token
     */
    private void initFragmentTab(final String token) {
        fragmentTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        fm = getSupportFragmentManager();
        fragmentTabHost.setup(this, fm, R.id.content_main);
        // One Bundle carrying the token is shared by all four tab fragments as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        //给底部每个命名item
        for (int i = 0; i < names.length; i++) {
            // Each tab's tag is its resolved label from names, which is what the change listener
            // and fragment lookups compare against.
            TabHost.TabSpec spec2 = fragmentTabHost.newTabSpec(getResources().getString(names[i])).setIndicator(getFragmentTagItem(i));
            //添加fragment
            fragmentTabHost.addTab(spec2, fragmentArray[i], bundle);//----传token
            // 设置背景
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.white);
        }
        //设置改变
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tabs other than the report and chat tabs hide the add button and reload
                // permissions, which then also refreshes the workbench counts.
                if ("简报".equals(tabId) || "交流".equals(tabId)) {
                    jianbao.setVisibility(View.VISIBLE);
                } else {
                    jianbao.setVisibility(View.GONE);
                    loadQuanXian(token);
                }
                if ("简报".equals(tabId)) {
                    maintitle.setText("工作简报");
                } else if ("交流".equals(tabId)) {
                    maintitle.setText("交流");
                } else if ("通讯录".equals(tabId)) {
                    maintitle.setText("通讯录");
                } else if ("工作台".equals(tabId)) {
                    maintitle.setText("工作台");
                } else if ("我的".equals(tabId)) {
                    maintitle.setText("我的");
                }
            }
        });
        // The listener is registered before this call, so selecting index 2 runs it and sets the
        // title, the add button and the permission load for the starting tab.
        fragmentTabHost.setCurrentTab(2);
    }

    /**
     * 底部每个Item的view设置
     */
    private View getFragmentTagItem(final int index) {
        View view = inflater.inflate(R.layout.botton_item_main, null);
        // Padding is in pixels, not density-scaled units.
        view.setPadding(0, 15, 0, 15);
        ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
        item_img.setBackgroundResource(style[index]);
        TextView item_text = (TextView) view.findViewById(R.id.item_text);
        TextPaint tp = item_text.getPaint();
        tp.setFakeBoldText(true);
        item_text.setText(names[index]);
        view.setLayoutParams(getLayoutParams());
        return view;
    }

    /**
     * 底部每个item平均分的item
     *
     * @return
     */
    private LinearLayout.LayoutParams getLayoutParams() {

        // Each tab gets an equal fixed width and the full height of the bar.
        return new LinearLayout.LayoutParams(getDisplay_2(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 进行底部item的平均分
     *
     * @return
     */
    private int getDisplay_2() {
        // Splits the screen width minus 10 pixels evenly across the tabs; for example, a width of
        // "1080" gives (1080 - 10) / 4 = 267 pixels per tab. display[0] must hold a numeric
        // string, or parseInt throws.
        return (Integer.parseInt(display[0]) - 10) / names.length;
    }

    /**
     * 获取集合中下标的Fragment
     *
     * @param i
     * @return
     */
    private Fragment getFragment(int i) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            String tag = fragment.getTag();
            String _tag = "TAB_TAG" + "_" + i;
            if (tag != null && tag.equals(_tag)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 刷新气泡--工作台 返回键
     */
    private void qipao() {
        // Reads the counts that mHandler case 201 stored, so it shows the last known values
        // without a network call.
        int huiyi = sharedPreferences.getHuiYi();
        int qianpi = sharedPreferences.getQianPi();
        int jianbao = sharedPreferences.getJianBao();
        int duban = sharedPreferences.getDuBan();
        TextView tv = (TextView) fragmentTabHost.getTabWidget().getChildAt(2).findViewById(R.id.qipao);
        // Example: counts of 3 + 0 + 0 + 2 give a workbench bubble of 5, and with 4 unread chat
        // messages the launcher badge receives 9.
        int i = qianpi + huiyi + duban + jianbao;
        if (i > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(i));
            //未读数 消息未读数
            WeiDuQiPao(i + unreadJioaliu);//--主界面
        } else {
            tv.setVisibility(View.GONE);
            WeiDuQiPao(unreadJioaliu);//--主界面
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both the photo picker and the preview return the same selected-photos extra; only a
            // selection of exactly one photo is uploaded as the avatar.
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    if (photos.size() == 1) {
                        loading.shows("上传头像请稍后...");
                        OkHttpUtils.getInstane().fileUpload(Tools.UPLOAD_HEAD, TAG, photos.get(0), new okhttp3.Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                mHandler.sendEmptyMessage(500);
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                Message msg = mHandler.obtainMessage();
                                //返回头像路径
                                msg.what = response.code() == 200 ? 203 : response.code();
                                msg.obj = response.body().string();//返回上传路径
                                mHandler.sendMessage(msg);
                                call.cancel();
                            }
                        }, token);
                    }
                }
            }
        } else if (resultCode == 300 && requestCode == 300) {
            if (data != null) {
                Type type = new TypeToken<ArrayList<String[]>>() {
                }.getType();
                ArrayList<String[]> list = Tools.mGson().fromJson(data.getStringExtra("GRIDNAME"), type);
                ArrayList<String> TID = new ArrayList<>();
                String name = "";
                boolean b = false;//是否超过3人
                // Every id is collected, but only the first three names go into the group name.
                // Example: five picks A through E give "A、B、C、" and then "A、B、C等5人" after the
                // trailing separator is removed.
                for (int i = 0; i < list.size(); i++) {
                    if (i < 3) {
                        name = name + list.get(i)[1] + "、";
                    } else {
                        b = true;
                    }
                    TID.add(list.get(i)[0]);
                }
                // Removes the trailing "、"; skipped when the list is empty, since an empty name
                // has nothing to cut.
                if (list.size() > 0)
                    name = name.substring(0, name.length() - 1);
                if (b) {
                    name = name + "等" + list.size() + "人";
                }
                // Two or more picks create a team with the built name, and exactly one opens a
                // one-to-one chat. With none, nothing happens.
                if (TID.size() > 1) {
                    //多人
                    TeamCreateHelper.createAdvancedTeam(this, name, TID);
                } else if (TID.size() == 1) {
                    //1人
                    SessionHelper.startP2PSession(this, TID.get(0));
                }
            }
        } else if (resultCode == 300 && requestCode == REQUEST_CODE_NORMAL) {
            if (data != null) {
                ArrayList<String> TID = data.getStringArrayListExtra("JSON");
                callback.call(TID);
            }
        }
    }

    /**
     * Request code for the forward-target picker launched by selectZhuanFa; results come back with
     * result code 300 and a "JSON" id list.
     */
    int REQUEST_CODE_NORMAL = 19334;//交流里, 选择转发对象用到的

    //重写onUpdateQipao()
    @Override
    public void updateQipao() {
        tongZhi();
    }

    //最近联系人
    int unreadJioaliu = 0;

    @Override
    public void onUnreadCountChange(int unreadCount) {
        // The chat tab's bubble shows the count only when it is positive; qipao is then run so the
        // launcher badge includes the new value.
        TextView jiaoliu = (TextView) fragmentTabHost.getTabWidget().getChildAt(0).findViewById(R.id.qipao);
        if (unreadCount > 0) {
            unreadJioaliu = unreadCount;
            jiaoliu.setVisibility(View.VISIBLE);
            jiaoliu.setText(String.valueOf(unreadCount));
        } else {
            unreadJioaliu = 0;
            jiaoliu.setVisibility(View.GONE);
        }
        qipao();
    }

    public interface RefrashJianBao {
        void refrashJianBao();
    }

    // 选择转发对象用到的-交流里
    @Override
    public void selectZhuanFa(CallbackInterface back) {
        // The callback is kept until the picker returns to onActivityResult, which hands the
        // chosen ids to it.
        this.callback = back;
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, JianBaoSelectActivity.class);
        // The picker receives 1 as memberAccounts, where the group-creation path passes 50.
        intent.putExtra("memberAccounts", 1);
        intent.putExtra("title", "选择转发的人");
        startActivityForResult(intent, REQUEST_CODE_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers that onCreate registered.
        unregisterReceiver(networkChangeReceiver);

        if (testBroadCastReceiver != null) {
            this.unregisterReceiver(testBroadCastReceiver); // 注销BroadcastReceiver
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so this activity and
        // its state stay alive; other keys refresh the counts first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        updateQipao();//再次刷新红点
        return super.onKeyDown(keyCode, event);
    }

    private void openTwoService() {
        Intent it = new Intent(this, LocalService.class);
        this.startService(it);
        Intent its = new Intent(this, RemoteService.class);
        this.startService(its);
    }

    private void openJobService() {
        Intent it = new Intent();
        it.setClass(this, JobHandlerService.class);
        startService(it);
    }

    //未读气泡华为
    boolean mIsSupportedBade = true;

    public void WeiDuQiPao(int mCount) {
        try {
            Bundle bundle = new Bundle();
            // Sends the package, the launch activity's class and the count to the launcher's badge
            // provider through ContentResolver.call. Any exception, such as on a device without
            // this provider, is caught and only clears mIsSupportedBade.
            String packageName = "net.example.badgeapp";
            bundle.putString("package", packageName);// 包名
            bundle.putString("class", "com.lk.zh.main.langkunzw.WelcomeActivity");// activity全名
            bundle.putInt("badgenumber", mCount);
            ContentResolver contentResolver = getContentResolver();
            Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            contentResolver.call(uri, "change_badge", null, bundle);
        } catch (Exception e) {
            mIsSupportedBade = false;
        }
    }

    //自动更新
    public void UpdataVersion() {
        // Sends the installed version code and the platform name; a 200 response becomes message
        // 202, which decides whether to show the upgrade dialog.
        final String url = Tools.UPLOAD + "?versionNO=" + Tools.getCode(this) + "&deviceSystem=" + "android";
        OkHttpUtils.getInstane().httpGet(url, TAG, new okhttp3.Callback() {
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
        }, token);

    }

    public class TestBroadCastReceiver extends BroadcastReceiver {
        private static final String TAG = "TestBroadCastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            tongZhi();//服务发过来的 刷新数据
        }
    }

    //网络变化
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Obtains the connectivity service on each connectivity-change broadcast registered in
            // onCreate.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    //tab 2--工作台 用 权限登录

    //权限信息接口
    private void loadQuanXian(String token) {
        MyOkHttpHelper.httpGet(MainActivity.this, Tools.MENU_ROLE, new MyOkHttpInterface() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                Gson gson = new Gson();
                Type type = new TypeToken<BeanQuanxian>() {
                }.getType();
                try {
                    // A body that fails to parse throws and is only printed, leaving bean as
                    // before. On success the MENU_ROLE string is stored, and tongZhi runs so the
                    // counts are filtered by the fresh permissions.
                    bean = gson.fromJson(response.body(), type);
                    sharedPreferences.addQuanXian(bean.data.MENU_ROLE);
                    tongZhi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }
        }, token);
    }
}
