/*
 * Shows a list of people read from the "doPraiseList" intent extra. onCreate parses that string as
 * a JSON array, hands it to the adapter and binds the adapter to the list view, and the toolbar's
 * up arrow closes the screen.
 */
package com.lk.zh.main.langkunzw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.adapter.DianZanAdapter;

import org.json.JSONArray;
import org.json.JSONException;

//点赞人员
public class DianZanActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView maintitle;
    ListView listview;
    DianZanAdapter dianZanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_zan);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("点赞情况");
        listview = (ListView) findViewById(R.id.listview);
        dianZanAdapter = new DianZanAdapter(this);
        try {
            // If the extra is not valid JSON, the exception is printed and setJsonArray is
            // skipped, but the adapter is still bound to the list below.
            dianZanAdapter.setJsonArray(new JSONArray(getIntent().getStringExtra("doPraiseList")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listview.setAdapter(dianZanAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, so tapping it simply finishes
        // this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
