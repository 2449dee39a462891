/*
 * Two-page ViewPager screen for pending ("03") and done ("04") sign-offs. Each page is a
 * PlaceholderFragment built from its page number, status code, the token, and the display values
 * read from DataSharedPreferences. onCreate pulls the token from the stored user JSON before
 * setting the adapter, because getItem passes it to every page. Both the back key and the toolbar
 * Up button set result code 1950 and finish.
 */
package com.lk.zh.main.langkunzw.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.fgm.PlaceholderFragment;

import org.json.JSONException;
import org.json.JSONObject;

//文件签批
public class QianPiListActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView maintitle;
    DataSharedPreferences sharedPreferences;
    String TOKEN;
    String[] display;
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    //待签批 03, 已签批 04
    String[] titles = {"待签批", "已签批"};
    String[] status = {"03", "04"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_pi_list);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("文件签批");
        display = sharedPreferences.getDisplay();
        try {
            JSONObject user = new JSONObject(sharedPreferences.getUser());
            // If the stored user is not JSON or has no TOKEN, the exception is only printed, and
            // TOKEN reaches the pages as null.
            TOKEN = user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are 0-based; the fragment gets position+1 as its page number.
            return PlaceholderFragment.newInstance(position + 1, status[position], TOKEN, display);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result code is set before finish, so the starting activity receives it in
            // onActivityResult.
            setResult(1950);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(1950);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
