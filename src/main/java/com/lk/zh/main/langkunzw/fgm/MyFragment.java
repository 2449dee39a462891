package com.lk.zh.main.langkunzw.fgm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.MyHuiYiActivity;
import com.lk.zh.main.langkunzw.MyJianBaoActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.YjfkListActivity;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.utils.UpdateHeadInterface;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener, UpdateHeadInterface {
    View view;
    TextView name;
    LinearLayout myjianbao, myhuiyi, mycanjia, headedit, yijianfankui, layout;
    ImageView head;
    DataSharedPreferences sharedPreferences;
    JSONObject user;
    String TOKEN;
    String TAG="MyFragment";
    private LoadingWindow loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = DataSharedPreferences.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        try {
            user = new JSONObject(sharedPreferences.getUser());
            update(user.getString("ICON"));
            TOKEN = user.getString("TOKEN");
            name.setText(user.getString("NAME"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        loading = new LoadingWindow(getActivity(), R.style.loading);
        name = (TextView) view.findViewById(R.id.name);
        myjianbao = (LinearLayout) view.findViewById(R.id.myjianbao);
        myjianbao.setOnClickListener(this);
        myhuiyi = (LinearLayout) view.findViewById(R.id.myhuiyi);
        myhuiyi.setOnClickListener(this);
        mycanjia = (LinearLayout) view.findViewById(R.id.mycanjia);
        mycanjia.setOnClickListener(this);
        yijianfankui = (LinearLayout) view.findViewById(R.id.yijianfankui);
        yijianfankui.setOnClickListener(this);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.setOnClickListener(this);
        head = (ImageView) view.findViewById(R.id.head);
        head.setOnClickListener(this);
        headedit = (LinearLayout) view.findViewById(R.id.headedit);
        headedit.setOnClickListener(this);
    }

    private ArrayList<String> selectedPhotos = new ArrayList<>();
    AlertDialog alertDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myjianbao://我的简报
                Intent intent = new Intent();
                intent.putExtra("token", TOKEN);
                intent.setClass(getActivity(), MyJianBaoActivity.class);
                startActivity(intent);
                break;
            case R.id.myhuiyi://我的会议
                Intent intent2 = new Intent();
                intent2.putExtra("token", TOKEN);
                intent2.setClass(getActivity(), MyHuiYiActivity.class);
                startActivity(intent2);
                break;
            case R.id.yijianfankui:
                Intent intent1 = new Intent();
                intent1.putExtra("token", TOKEN);
                intent1.setClass(getActivity(), YjfkListActivity.class);
                startActivity(intent1);
                break;
            case R.id.head:
                break;
            case R.id.headedit:
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setSelected(selectedPhotos)
                        .start(getActivity());
                break;
            case R.id.layout:
                alertDialog = DialogTools.viewTitleLogout(getActivity(), R.layout.dialog_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.qurtn:
                                alertDialog.dismiss();
                                Tools.logout();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                break;
                            case R.id.delbtn:
                                alertDialog.dismiss();
                                break;
                        }
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                alertDialog.show();
                break;
        }
    }

    @Override
    public void update(String url) {
        try {
            user.put("ICON", url);
            sharedPreferences.addUser(user.toString());
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this).load(url + "?1=" + Tools.getRandom("")).into(head);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
