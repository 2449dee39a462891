package com.lk.zh.main.langkunzw.fgm;

import android.annotation.SuppressLint;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lk.zh.main.langkunzw.HsGkActivity;
import com.lk.zh.main.langkunzw.JiaoBaoAcitivity;
import com.lk.zh.main.langkunzw.MainActivity;
import com.lk.zh.main.langkunzw.PublicWebActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.SupervisionAssessmentActivity;
import com.lk.zh.main.langkunzw.adapter.GongzuoRecyclerGridAdapter;
import com.lk.zh.main.langkunzw.adapter.RecyclerItemClickListener;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.MyOkHttpHelper;
import com.lk.zh.main.langkunzw.utils.MyOkHttpInterface;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.UpdateQipaoInterface;
import com.lk.zh.main.langkunzw.utils.data.BeanQuanxian;
import com.lk.zh.main.langkunzw.work.HuiYiTongZhiActivity;
import com.lk.zh.main.langkunzw.work.QianPiListActivity;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GongZuoFragment extends Fragment {
    View view;
    private RecyclerView rv_list;
    String token;
    String quanxian;
    private List<Map<String, Object>> list;
    DataSharedPreferences sharedPreferences;
    private GongzuoRecyclerGridAdapter gridAdapter;
    private BeanQuanxian bean;
    private String TAG = "MainActivity";

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 201) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getBoolean("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String menu = bean.getData().MENU_ROLE;
                        SIGNCOUNT = data.isNull("SIGNCOUNT") ? 0 : data.getInt("SIGNCOUNT");
                        if (menu.contains("#WJQP#")) {
                            sharedPreferences.addQianPi(SIGNCOUNT);
                        } else {
                            sharedPreferences.addQianPi(0);
                        }
                        MEETCOUNT = data.isNull("MEETCOUNT") ? 0 : data.getInt("MEETCOUNT");
                        if (menu.contains("#HYTZ#")) {
                            sharedPreferences.addHuiYi(MEETCOUNT);
                        } else {
                            sharedPreferences.addHuiYi(0);
                        }
                        REPORTCOUNT = data.isNull("REPORTCOUNT") ? 0 : data.getInt("REPORTCOUNT");
                        if (menu.contains("#GZJB#")) {
                            sharedPreferences.addJianBao(REPORTCOUNT);
                        } else {
                            sharedPreferences.addJianBao(0);
                        }
                        DUBAN = data.isNull("DCKHCOUNT") ? 0 : data.getInt("DCKHCOUNT");
                        if (menu.contains("#DCKH#")) {
                            sharedPreferences.addDuBan(DUBAN);
                        } else {
                            sharedPreferences.addDuBan(0);
                        }
                    }
                    initView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    int SIGNCOUNT = 0;
    int MEETCOUNT = 0;
    int REPORTCOUNT = 0;
    int DUBAN = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = DataSharedPreferences.getInstance(getActivity());
        token = getArguments().getString("token");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadQuanXian(token);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gong_zuo, container, false);
        }
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.BROADCAST_ACTION);//只有持有相同的action的接受者才能接收此广播
        getActivity().getApplicationContext().registerReceiver(QiPao, filter);
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", "工作简报");
        map.put("img", R.mipmap.icon_gzjb);
        map.put("badge", sharedPreferences.getJianBao());
        map.put("code", "#GZJB#");
        list.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", "督查考核");
        map1.put("img", R.mipmap.icon_dckh);
        map1.put("badge", sharedPreferences.getDuBan());
        map1.put("code", "#DCKH#");
        list.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "会议通知");
        map2.put("img", R.mipmap.icon_hytz);
        map2.put("badge", sharedPreferences.getHuiYi());
        map2.put("code", "#HYTZ#");
        list.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("name", "文件签批");
        map3.put("img", R.mipmap.icon_wjqp);
        map3.put("badge", sharedPreferences.getQianPi());
        map3.put("code", "#WJQP#");
        list.add(map3);
        Map<String, Object> map4 = new HashMap<>();
        map4.put("name", "红山概况");
        map4.put("img", R.mipmap.icon_hsgk);
        map4.put("badge", 0);
        map4.put("code", "#HSGK#");
        list.add(map4);
        list.addAll(bean.getListData());
        Iterator<Map<String, Object>> iterator = list.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> next = iterator.next();
            if (!quanxian.contains("" + next.get("code"))) {
                iterator.remove();
            }
        }
        settingRecyclerView(quanxian);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1950 && resultCode == 1950) {
            ((UpdateQipaoInterface) getActivity()).updateQipao();
            qingqiuQiPao();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().getApplicationContext().unregisterReceiver(QiPao);
    }

    private void qingqiuQiPao() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.getInstane().httpPost(Tools.SIZE, map, TAG, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = mHandler.obtainMessage();
                message.what = response.code() == 200 ? 201 : response.code();
                message.obj = response.body().string();
                mHandler.sendMessage(message);
                call.cancel();
            }
        }, token);
    }

    // 收到广播后刷新消息角标
    private BroadcastReceiver QiPao = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (gridAdapter == null) return;//权限和角标还没取到
            ((UpdateQipaoInterface) getActivity()).updateQipao();
            qingqiuQiPao();
            gridAdapter.notifyDataSetChanged();
        }
    };

    private void settingRecyclerView(String quanxian) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rv_list.setLayoutManager(manager);
        boolean first = gridAdapter == null;//点击监听只加一次, 刷新只换adapter
        gridAdapter = new GongzuoRecyclerGridAdapter(getActivity(), list);
        rv_list.setAdapter(gridAdapter);
        if (first) rv_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (list.get(position).get("code").equals("#GZJB#")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JiaoBaoAcitivity.class);
                    startActivityForResult(intent, 1950);
                } else if (list.get(position).get("code").equals("#DCKH#")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SupervisionAssessmentActivity.class);
                    intent.putExtra("token", token);
                    startActivityForResult(intent, 1950);
                } else if (list.get(position).get("code").equals("#HYTZ#")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HuiYiTongZhiActivity.class);
                    startActivityForResult(intent, 1950);
                } else if (list.get(position).get("code").equals("#WJQP#")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QianPiListActivity.class);
                    startActivityForResult(intent, 1950);
                } else if (list.get(position).get("code").equals("#HSGK#")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HsGkActivity.class);
                    intent.putExtra("token", token);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PublicWebActivity.class);
                    intent.putExtra("name", 6);
                    intent.putExtra("url", list.get(position).get("linkUrl").toString());
                    intent.putExtra("title", list.get(position).get("name").toString());
                    startActivity(intent);
                }
            }
        }));
        gridAdapter.notifyDataSetChanged();
    }


    //获取此人权限
    private void loadQuanXian(String token) {
        MyOkHttpHelper.httpGet(getActivity(), Tools.MENU_ROLE, new MyOkHttpInterface() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                Gson gson = new Gson();
                Type type = new TypeToken<BeanQuanxian>() {
                }.getType();

                try {
                    bean = gson.fromJson(response.body(), type);
                    sharedPreferences.addQuanXian(bean.data.MENU_ROLE);
                    quanxian = bean.getData().MENU_ROLE;
                    qingqiuQiPao();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

        }, token);
    }

}
