/*
 * Shows a contacts tree built from JSON saved in preferences, with buttons leading to search,
 * group and recent screens. onCreateView builds the view once, settingView sets up a six-column
 * grid RecyclerView, and refreshData parses the stored JSON into tree items for the adapter. The
 * cached view is detached from any earlier parent before it is returned, so it can be reattached.
 * onStop clears the shared Const.selected collection.
 */
package com.lk.zh.main.langkunzw.fgm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lk.zh.main.langkunzw.QunZuActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.SearchActivity;
import com.lk.zh.main.langkunzw.ZuiJinActivity;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.look_file.ProvinceItemParent;
import com.lk.zh.main.langkunzw.look_file.Test;

import java.util.List;

public class TongXunFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RecyclerView recyclerView;
    /**
     * Created with the fragment so refreshData can replace its data; it is attached to the
     * RecyclerView only once data exists.
     */
    private TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter();
    private DataSharedPreferences sharedPreferences;
    private LinearLayout qunzu_button,zuijin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=DataSharedPreferences.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tongxun, container, false);
            TextView textView = (TextView) view.findViewById(R.id.search);
            settingView();
            Drawable searchDrawable = getResources().getDrawable(R.mipmap.tongxun_search);
            // setCompoundDrawables draws using the drawable's own bounds, so the icon is given a
            // fixed 70 by 70 pixel box.
            searchDrawable.setBounds(0, 0, 70, 70);
            textView.setCompoundDrawables(searchDrawable, null, null, null);
            textView.setOnClickListener(this);
            qunzu_button= (LinearLayout) view.findViewById(R.id.qunzu_button);
            qunzu_button.setOnClickListener(this);
            zuijin= (LinearLayout) view.findViewById(R.id.zuijin);
            zuijin.setOnClickListener(this);
            refreshData();
        }
        // A cached view still attached to its old container would throw when added to a new one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void settingView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.contentView);
        //设置RecyclerView 布局显示形式,6列
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        //设置Item添加和移除的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Public so other code can reload the tree. A null or empty stored string leaves the current
     * list, and possibly no adapter at all, untouched. Each ListDataBean becomes a
     * ProvinceItemParent tree item.
     */
    public void refreshData(){
        String contactsJson = sharedPreferences.getData3();
        if (!TextUtils.isEmpty(contactsJson)) {// 解析
            Test test = JSON.parseObject(contactsJson, Test.class);
            List<ListDataBean> listData = test.getListData();
            treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList
                    (listData, ProvinceItemParent.class, null));
            recyclerView.setAdapter(treeRecyclerAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.qunzu_button:
                startActivity(new Intent(getActivity(),QunZuActivity.class));
                break;
            case R.id.zuijin:
                startActivity(new Intent(getActivity(), ZuiJinActivity.class));
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, so the selection never carries over to the next time this screen
        // is shown.
        Const.selected.clear();
    }
}
