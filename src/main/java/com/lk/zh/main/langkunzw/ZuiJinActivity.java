/*
 * Shows recent contacts, newest first. They are stored as a JSON array under the shared preference
 * key zui_jin. The list is read again and rebuilt on every onResume, so entries added on other
 * screens appear on return. Tapping a row opens the DialogTools contact dialog for that entry.
 */
package com.lk.zh.main.langkunzw;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lk.zh.main.langkunzw.adapter.ZuiJinAdapter;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.utils.SharedPreferenceUtils;
import com.lk.zh.main.langkunzw.view.DialogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//最近联系人
public class ZuiJinActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    TextView maintitle;
    ListView listview;
    /**
     * Holds the entries in display order, after reversal; onItemClick indexes into it, so list
     * positions match the adapter.
     */
    List<ListDataBean> zui_jin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zui_jin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("最近联系人");
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate picks up entries appended while another
        // screen was in front.
        initData();
    }

    // DialogTools.viewTel2 把最近联系人追加在末尾，倒序显示最新的在前
    private void initData() {
        String s = SharedPreferenceUtils.getFromSharedPreference(this, "zui_jin");
        // A missing or empty preference gives an empty list, so the reverse and the adapter never
        // see null.
        if (!TextUtils.isEmpty(s)) {
            zui_jin = JSON.parseArray(s, ListDataBean.class);
        } else {
            zui_jin = new ArrayList<>();
        }
        // Reverses in place, for example stored [A, B, C] is shown as C, B, A.
        Collections.reverse(zui_jin);
        // A new adapter is attached on each reload instead of updating the old one.
        listview.setAdapter(new ZuiJinAdapter(this, zui_jin));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogTools.viewTel2(this, R.layout.expandable_dialog, zui_jin.get(position), new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves every key, back included, to the dialog's default
                // handling.
                return false;
            }
        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
