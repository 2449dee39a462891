/*
 * Shows a paged, searchable list of approval items fetched from the server for one status, with
 * pull-down to reload the first page and scrolling to append the next. onCreateView reads the
 * token and status arguments, then searchStyle and initData wire the search box and list before
 * the first refrash call posts the page request. The OkHttp callBack forwards the response code
 * and body text to mHandler, which passes 200 replies to loadData. pageNum and searchStr are
 * shared by every trigger: search, pull gestures, query edits and a return from the detail screen
 * each reset or advance pageNum before calling refrash, and loadData reads pageNum to decide
 * whether to replace or append.
 */
package com.lk.zh.main.langkunzw.fgm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.adapter.ShenPiAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshBase;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;
import com.lk.zh.main.langkunzw.work.WenJianActivity;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceholderFragment extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Cached so that a later onCreateView returns the already loaded list instead of inflating
     * again and firing a new first request.
     */
    View rootView = null;
    ListView listView;
    PullToRefreshListView mPullListView;
    String TOKEN;
    DataSharedPreferences sharedPreferences;
    SearchView searchView;
    /**
     * 分页查询的页数
     */
    int pageNum=0;
    private LoadingWindow loading;
    String STATUS;
    /**
     * Rebuilt from scratch on every refrash call, so a search term from an earlier request never
     * leaks into a later one.
     */
    HashMap<String ,String> param;
    String[] display;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = DataSharedPreferences.getInstance(getActivity());
    }

    /**
     * Arguments go into the Bundle rather than fields so that onCreateView can read them back even
     * when the system recreates the fragment.
     */
    public static PlaceholderFragment newInstance(int sectionNumber, String status, String token, String[] display) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString("STATUS", status);
        args.putString("TOKEN", token);
        args.putStringArray("display",display);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TOKEN = getArguments().getString("TOKEN");
        STATUS = getArguments().getString("STATUS");
        display = getArguments().getStringArray("display");
        // Only the first call builds the view and sends the first request; the arguments above are
        // still re-read on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_qian_pi_list, container, false);
            loading = new LoadingWindow(getActivity(), R.style.loading);
            mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.pullListView);
            listView = mPullListView.getRefreshableView();
            searchView = (SearchView) rootView.findViewById(R.id.search_qianpi);
            searchStyle();
            initData();
        }
        return rootView;
    }

    /**
     * Finds the platform SearchView's internal icon and text field by their android resource names
     * so they can be restyled. Tapping the magnifier does the same as submitting a query: it shows
     * the loading window, restarts at page 0 and requests with the current searchStr.
     */
    private void searchStyle() {
        searchView.setOnQueryTextListener(this);
        //提交按钮
        searchView.setSubmitButtonEnabled(false);
        //搜索图标
        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchIcon = (ImageView) searchView.findViewById(searchImgId);
        searchIcon.setImageResource(R.mipmap.tongxun_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.shows("搜索中请稍后...");
                searchView.clearFocus();
                // Back to page 0 so loadData replaces the list instead of appending the filtered
                // results to the old ones.
                pageNum=0;
                refrash("true");
                Tools.closeInputMethod(getActivity());
            }
        });
        //设置默认打开搜索框
        searchView.setIconifiedByDefault(false);
        //设置输入框高度和文字颜色
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // Kept as a field so a pull-down refresh can clear the typed text.
        textViewSearch = (TextView) searchView.findViewById(id);
        ViewGroup.LayoutParams params = textViewSearch.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textViewSearch.setLayoutParams(params);
        textViewSearch.setTextColor(getActivity().getResources().getColor(android.R.color.black));
        textViewSearch.setHintTextColor(getActivity().getResources().getColor(R.color.colorGray3));
    }

    private ListView listview;
    ShenPiAdapter shenPiAdapter;
    TextView textViewSearch;
    /**
     * 标题关键字检索
     */
    String searchStr="";

    private void initData() {
        mPullListView.setPullLoadEnabled(false);
        //启动上拉更多
        mPullListView.setScrollLoadEnabled(true);
        listview = mPullListView.getRefreshableView();
        listview.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listview.setDividerHeight(20);
        shenPiAdapter = new ShenPiAdapter(getActivity());
        listview.setAdapter(shenPiAdapter);
        listview.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down drops the search term and clears the box, so it always reloads the
                // unfiltered first page.
                pageNum = 0;
                searchStr="";
                textViewSearch.setText(searchStr);
                refrash("true");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next page with the same searchStr; after pages 0 and 1
                // are loaded, the next call sends pageNum "2".
                pageNum = pageNum + 1;
                refrash("false");
            }
        });
        setLastUpdateTime();
        // Starts out allowing more data; loadData later sets this from the server's hasNext.
        mPullListView.setHasMoreData(true);
        refrash("true");
    }

    /**
     * Sends refresh as the string "true" for a fresh first page or "false" when appending, pageNum
     * as decimal text, the status, and searchStr only when it is not empty. The request carries
     * TOKEN, and its reply arrives in callBack.
     */
    private void refrash(String refresh) {
        param = new HashMap<>();
        param.put("refresh", refresh);
        param.put("pageNum", pageNum + "");
        param.put("status", STATUS);
        if(!TextUtils.isEmpty(searchStr)){
            param.put("searchStr",searchStr);
        }
        Log.e("dong", Tools.mGson().toJson(param));
        OkHttpUtils.getInstane().httpPost(Tools.MY_QIANPI_LIST, param,"section_number", callBack, TOKEN);
    }

    private void setLastUpdateTime() {
        String text = Tools.getSimpleTime(new Date(), "HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * For status "03" on the first page it first stores data.readCount through addQianPi; if that
     * object or field is absent, the JSONException also skips the list update below. hasNext
     * starts false, so it stays false on an unsuccessful reply or a parse error.
     */
    private void loadData(Object result) {
        boolean hasNext = false;
        try {
            JSONObject json = new JSONObject(result.toString());
            if("03".equals(STATUS)&&pageNum==0){
                JSONObject jsonObject = json.getJSONObject("data");
                int qianpi = jsonObject.getInt("readCount");
                sharedPreferences.addQianPi(qianpi);
            }
            if (json.getBoolean("success")) {
                // Page 0 replaces the adapter's array; later pages append each received object to
                // the existing one, so 10 rows held plus 10 received gives 20.
                if (pageNum == 0) {
                    shenPiAdapter.setJsonArray(json.getJSONArray("listData"));
                    shenPiAdapter.notifyDataSetInvalidated();
                } else {
                    JSONArray jsonArray = json.getJSONArray("listData");
                    for (int kk = 0; kk < json.getJSONArray("listData").length(); kk++) {
                        shenPiAdapter.getJsonArray().put(jsonArray.getJSONObject(kk));
                    }
                    shenPiAdapter.notifyDataSetChanged();
                }
                hasNext = json.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            setLastUpdateTime();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasNext);
        }
    }

    /**
     * Runs on OkHttp's worker thread, so it touches no views and only hands the code and body text
     * to mHandler. A transport failure is reported as 500, the same case as a server 500.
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
            // The body can be read only once, so it is turned into a String here before the call
            // is cancelled.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    /**
     * Dismisses the loading window for every reply. 200 goes to loadData; 500 (a transport failure
     * or a server 500) shows the network error and stops further loading; any other code is shown
     * as its bare number and also stops loading.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has nothing to show.
            if (getActivity() == null) {
                return;
            }
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 500:
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                default:
                    Toast.makeText(getActivity(), msg.what + "", Toast.LENGTH_LONG).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
            }
        }
    };

    /**
     * Opens WenJianActivity with the row's DJID, DJ_TYPE, the token and the status. If the row has
     * an EXAMINE value containing "N", it is set to "Y" locally and the stored count is lowered by
     * one, e.g. 5 becomes 4. If DJID or DJ_TYPE is missing, the JSONException means the screen is
     * not opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject result = (JSONObject) shenPiAdapter.getItem(position);
            Intent intent = new Intent();
            intent.setClass(getActivity(), WenJianActivity.class);
            intent.putExtra("DJID", result.getString("DJID"));
            intent.putExtra("DJ_TYPE",result.getString("DJ_TYPE"));
            intent.putExtra("TOKEN", TOKEN);
            intent.putExtra("STATUS", STATUS);
            Log.e("dong", result.optString("EXAMINE") + "前埔阅读");
            if (!result.isNull("EXAMINE")) {
                if (result.getString("EXAMINE").contains("N")) {
                    result.put("EXAMINE", "Y");
                    shenPiAdapter.notifyDataSetChanged();
                    sharedPreferences.addQianPi(sharedPreferences.getQianPi() - 1);
                }
            }
            // Request code 2010 is the one onActivityResult checks.
            startActivityForResult(intent, 2010);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2010 reloads the first page and keeps the current searchStr; 2011 and any other
        // result leave the list as it is.
        if (requestCode == 2010 && resultCode == 2010) {
            pageNum=0;
            refrash("true");
        } else if (requestCode == 2010 && resultCode == 2011) {
            Log.e("dong", "没进行签批不刷新列表");
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        loading.shows("搜索中请稍后...");
        searchView.clearFocus();
        pageNum=0;
        refrash("true");
        Tools.closeInputMethod(getActivity());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchStr = newText;
        if (searchStr.length() == 0) {
            pageNum = 0;
            refrash("true");
        }
        return false;
    }
}
