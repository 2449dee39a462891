/*
 * Shows one report's detail, with a picture banner, read and praise counts, content and comments.
 * It also lets the user praise the report or post a comment. Three OkHttp callbacks share mHandler
 * and are told apart by msg.what. The detail load keeps HTTP 200, a comment post maps 200 to 201,
 * and a praise maps 200 to 202. After a successful comment the detail is reloaded. After a
 * successful praise the detail is reloaded, unless the current user is the publisher, who is sent
 * to the praise list instead. The comment box strips emoji through a static InputFilter.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.ReplyAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.GlideImageLoader;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.WrapContentListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPreview;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JianBaoXqActivity extends AppCompatActivity implements View.OnClickListener {
	String TAG = "JianBaoXqActivity";
	/**
	 * CONTACTS_ID and TOKEN come from the stored user JSON and REPORTID from the intent. FBR stays
	 * null until the first detail response sets it.
	 */
	String CONTACTS_ID, TOKEN, REPORTID,FBR;
	DataSharedPreferences sharedPreferences;
	JSONObject user;
	ReplyAdapter replyAdapter;
	LinearLayout yuedul, dianzanl;
	TextView yuedu, dianzan, messsage, bumen, time, content, maintitle,commit;
	WrapContentListView replyListView;
	HashMap<String, String> map;
	Toolbar toolbar;
	EditText comment;
	JSONObject jl;
	private Banner banner;
	/**
	 * Used only by loadUpdata; a 200 response reaches the handler unchanged as case 200.
	 */
	private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(okhttp3.Call call, final IOException e) {
            mHandler.sendEmptyMessage(500);
        }
		@Override
        public void onResponse(okhttp3.Call call, Response response) throws IOException {
				Message mes=mHandler.obtainMessage();
				mes.what = response.code();
				mes.obj=response.body().string();
				mHandler.sendMessage(mes);
				call.cancel();
        }
    };
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
        try {
			switch (msg.what) {
			case 500:
				Toast.makeText(JianBaoXqActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
				break;
			case 200:
				// Case 200 rebuilds the banner, texts and a fresh ReplyAdapter from data.report,
				// so each reload replaces the whole view state.
				JSONObject jb = new JSONObject(msg.obj.toString());
				if(jb.getBoolean("success")){
					jl=jb.getJSONObject("data").getJSONObject("report");
					JSONArray reportPictures = jl.getJSONArray("reportPictures");
					loadSlid(reportPictures);
					messsage.setText(jl.getString("TITLE"));
					bumen.setText(jl.getString("DEPARTMENTNAME"));
					time.setText(jl.getString("SCRQ"));
					if("null".equals(jl.getString("READSTATUS")) && jl.getString("READSTATUS")==null){
						yuedu.setText("0");
					}else{
						yuedu.setText(jl.getString("READCOUNT"));
					}
						dianzan.setText(jl.getString("PRAISECOUNT"));
					// The server sends the text "null" for a missing body; in that case the
					// content view keeps its previous text.
					if(!jl.getString("CONTENT").equals("null")){
						content.setText(jl.getString("CONTENT"));
					}
					FBR = jl.getString("FBR");
					replyAdapter=new ReplyAdapter(JianBaoXqActivity.this);
					replyAdapter.setJsonArray(jl.getJSONArray("reportComments"));
					replyListView.setAdapter(replyAdapter);
				}
				break;
			case 201:
				JSONObject jb3 = new JSONObject(msg.obj.toString());
				if(jb3.getBoolean("success")){
					Toast.makeText(JianBaoXqActivity.this, jb3.getString("message"), Toast.LENGTH_LONG).show();
					loadUpdata();
				}
				break;
			case 202:
				JSONObject jb4 = new JSONObject(msg.obj.toString());
				Toast.makeText(JianBaoXqActivity.this, jb4.getString("message"), Toast.LENGTH_LONG).show();
				if(jb4.getBoolean("success")){
					// If the praise reply arrives before any detail load has set FBR, equals
					// returns false and the detail is simply reloaded.
					if(CONTACTS_ID.equals(FBR)){
						Intent intent = new Intent(JianBaoXqActivity.this,DianZanActivity.class);
						// The praise list is passed on as a JSON string, because an Intent extra
						// cannot carry a JSONArray.
						intent.putExtra("doPraiseList", jb4.getJSONObject("data").getJSONArray("doPraiseList").toString());
						startActivity(intent);
					}else{
					    loadUpdata();
					}
				}
				break;
			default:
				Toast.makeText(JianBaoXqActivity.this, ""+msg.what, Toast.LENGTH_LONG).show();
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    };
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_bao_xq);
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		maintitle=(TextView)findViewById(R.id.maintitle);
		maintitle.setText("简报详情");
		banner=(Banner)findViewById(R.id.banner);
		comment=(EditText)findViewById(R.id.comment);
		// The filter is installed before any input, so pasted or typed emoji are removed as they
		// enter.
		setProhibitEmoji(comment);//禁止输入表情
		commit=(TextView)findViewById(R.id.commit);
		commit.setOnClickListener(this);
		sharedPreferences=DataSharedPreferences.getInstance(this);
		messsage=(TextView)findViewById(R.id.messsage);
		yuedu=(TextView)findViewById(R.id.yuedu);
		yuedu.setOnClickListener(this);
		dianzan=(TextView)findViewById(R.id.dianzan);
		dianzan.setOnClickListener(this);
		content=(TextView)findViewById(R.id.content);
		bumen=(TextView)findViewById(R.id.bumen);
		dianzanl=(LinearLayout)findViewById(R.id.dianzanl);
		dianzanl.setOnClickListener(this);
		yuedul=(LinearLayout)findViewById(R.id.yuedul);
		yuedul.setOnClickListener(this);
		time=(TextView)findViewById(R.id.time);
		replyListView=(WrapContentListView)findViewById(R.id.reply_list);
        try {
			// If the stored user JSON lacks a key, the catch skips loadUpdata and the screen stays
			// unfilled.
			user=new JSONObject(sharedPreferences.getUser());
			CONTACTS_ID=user.getString("CONTACTS_ID");
			TOKEN=user.getString("TOKEN");
			REPORTID=getIntent().getStringExtra("REPORTID");
			loadUpdata();
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
	
	/**
	 * Resends reportId as form fields; it is called at startup and again after each successful
	 * comment or non-publisher praise.
	 */
	private void loadUpdata(){
		map=new HashMap<String, String>();
		map.put("reportId", REPORTID);
		OkHttpUtils.getInstane().httpPost(Tools.FIND_JIANBAO_ITEM, map, TAG, callBack, TOKEN);
	}

	/**
	 * With no pictures the banner is left as it is. Otherwise it is made visible and filled with
	 * each PICTUREPATH in order.
	 */
	private void loadSlid(JSONArray reportPictures) throws JSONException{
		if(reportPictures.length() == 0){
			return;
		}else{
			banner.setVisibility(View.VISIBLE);
			ArrayList<String> selectedPhotos = new ArrayList<>();
			for (int j = 0; j < reportPictures.length(); ++j) {
				selectedPhotos.add(reportPictures.getJSONObject(j).getString("PICTUREPATH"));
			}

			//设置图片集合
			banner.setImages(selectedPhotos).setImageLoader(new GlideImageLoader()).start();
			// A tap opens a full-screen preview of the same path list at the tapped position, with
			// deletion hidden.
			banner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(int position) {
					PhotoPreview.builder()
							.setPhotos(selectedPhotos)
							.setCurrentItem(position)
							.setShowDeleteButton(false)
							.start(JianBaoXqActivity.this);
				}
			});

		}
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
			// The result code 1750 is set before finishing, on both the up arrow and the back key,
			// for the activity that started this one.
			setResult(1750);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1750);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dianzanl:
				map = new HashMap<String, String>();
				map.put("reportId", REPORTID);
				// Praise uses callBack2, so its 200 reply becomes case 202 in mHandler.
				OkHttpUtils.getInstane().httpPost(Tools.DIANZAN, map, TAG, callBack2, TOKEN);
				break;
			case R.id.yuedul:
				Intent intent = new Intent(JianBaoXqActivity.this,YueDuActivity.class);
				intent.putExtra("REPORTID", REPORTID);
				startActivity(intent);
				break;
			case R.id.commit:
				// The text is trimmed first, so a comment made only of spaces counts as empty and
				// is rejected with a toast.
				String CONTENT = comment.getText().toString().trim();
				if(TextUtils.isEmpty(CONTENT)){
					Toast.makeText(JianBaoXqActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}else{
					map=new HashMap<String, String>();
					map.put("CONTENT", CONTENT);
					map.put("REPORTID", REPORTID);
					// Unlike the detail and praise requests, the comment is sent as a JSON body
					// built by Gson from the map.
					OkHttpUtils.getInstane().httpPost(Tools.RPLEY, Tools.gson.toJson(map), TAG, callBack1, TOKEN);
					// The input is cleared and the keyboard hidden at once, before the server
					// answers, so a failed post loses the typed text.
					comment.setText("");
					Tools.closeInputMethod(this);
				}
				break;

		}
	}
	private okhttp3.Callback callBack1 = new okhttp3.Callback() {
		@Override
		public void onFailure(okhttp3.Call call, final IOException e) {
			mHandler.sendEmptyMessage(500);
		}

		@Override
		public void onResponse(okhttp3.Call call, Response response) throws IOException {
			Message mes=mHandler.obtainMessage();
			// Mapping 200 to 201 lets mHandler tell a comment reply from a detail reply on the
			// same Handler.
			mes.what = response.code()==200?201:response.code();
			mes.obj=response.body().string();
			mHandler.sendMessage(mes);
			call.cancel();
		}
	};
	private okhttp3.Callback callBack2 = new okhttp3.Callback() {
		@Override
		public void onFailure(okhttp3.Call call, final IOException e) {
			mHandler.sendEmptyMessage(500);
		}

		@Override
		public void onResponse(okhttp3.Call call, Response response) throws IOException {
			Message mes=mHandler.obtainMessage();
			mes.what = response.code()==200?202:response.code();
			mes.obj=response.body().string();
			mHandler.sendMessage(mes);
			call.cancel();
		}
	};
	public static void setProhibitEmoji(EditText edtInput) {
		// emoji filter
		InputFilter inputFilter = getInputFilterProhibitEmoji();
		edtInput.setFilters(new InputFilter[]{inputFilter});
	}

	public static InputFilter getInputFilterProhibitEmoji() {
		return new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				// Copies only the accepted chars of source[start, end). The result always replaces
				// the typed text, even when nothing was removed.
				StringBuffer filtered = new StringBuffer();
				for (int i = start; i < end; i++) {
					char codePoint = source.charAt(i);
					if (!getIsEmoji(codePoint)) {// 如果不是Emoji表情,则保留该字符
						filtered.append(codePoint);
					} else {
						// Worked case: "a😀b" arrives as a, D83D, DE00, b. D83D falls outside the
						// allowed ranges, and because it is a high surrogate the loop also skips
						// DE00, giving "ab".
						if (Character.isHighSurrogate(codePoint)) {// 跳过代理对的后半个字符
							i++;
						}
						continue;
					}
				}

				if (source instanceof Spanned) {
					SpannableString sp = new SpannableString(filtered);
					// Spans are copied from the start of the source for the length of the kept
					// text, so styling is preserved only for the leading run.
					TextUtils.copySpansFrom((Spanned) source, start, start + filtered.length(), null, sp, 0);
					return sp;
				}
				return filtered;
			}
		};
	}
	/**
	 * 判断是否是内容是否是Emoji表情
	 */
	public static boolean getIsEmoji(char codePoint) {
		// A char counts as emoji whenever it lies outside the listed ranges. This covers control
		// chars below 0x20 other than tab, LF and CR, every surrogate half from 0xD800 to 0xDFFF,
		// and 0xFFFE–0xFFFF.
		boolean isEmoji = false;
		// 不属于常规字符范围的即视为Emoji表情
		if (!((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)))) {
			isEmoji = true;
		}
		return isEmoji;
	}
}
