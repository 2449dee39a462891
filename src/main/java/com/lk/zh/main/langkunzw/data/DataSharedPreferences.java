/*
 * Persists app values in Android SharedPreferences, one private preferences file per value, keyed
 * by that file's own name except "display", which holds four keys. Every accessor first calls
 * initShared, which reloads the shared settings and editor fields for its file, so those fields
 * always refer to the file touched last. Writes use commit and so finish before the method
 * returns. The meeting, supervision, approval and briefing counters are gated by the permission
 * string saved through addQuanXian: each getter returns 0 unless that string contains the matching
 * menu code.
 */
package com.lk.zh.main.langkunzw.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSharedPreferences {
	/**
	 * Created on the first getInstance call; later calls get this same object and their Context
	 * argument is not used.
	 */
	private static DataSharedPreferences instance;
	private Context context;
	/**
	 * Overwritten by initShared on every public call, together with editor, rather than held open
	 * for one file.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private DataSharedPreferences(Context context) {
		super();
		this.context = context;
	}

	public static DataSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new DataSharedPreferences(context);
		}
		return instance;
	}

	/**
	 * Indexes 0 to 3 map to xPixels, yPixels, dPixels and tPixels; an array shorter than four
	 * throws ArrayIndexOutOfBoundsException before anything is committed.
	 */
	public void addDisplay(String[] datas) {
		initShared("display");
		editor.putString("xPixels", datas[0]);
		editor.putString("yPixels", datas[1]);
		editor.putString("dPixels", datas[2]);
		editor.putString("tPixels", datas[3]);
		editor.commit();
	}

	/**
	 * Values stay strings; missing keys read as "0", so before any addDisplay call the result is
	 * {"0","0","0","0"}.
	 */
	public String[] getDisplay() {
		initShared("display");
		String xPixels = settings.getString("xPixels", "0");
		String yPixels = settings.getString("yPixels", "0");
		String dPixels = settings.getString("dPixels", "0");
		String tPixels = settings.getString("tPixels", "0");
		return new String[] { xPixels, yPixels, dPixels, tPixels, };
	}

	// 存放用户名
	public void addUser(String user) {
		initShared("user");
		editor.putString("user", user);
		editor.commit();
	}

	public String getUser() {
		initShared("user");
		return settings.getString("user", "");
	}
	// 存放所有行文数据
		public void addData(String data) {
			initShared("data");
			editor.putString("data", data);
			editor.commit();
		}

		public String getData() {
			initShared("data");
			return settings.getString("data", "");
		}

	// 存放未办行文数据
	public void addData1(String data) {
		initShared("data1");
		editor.putString("data1", data);
		editor.commit();
	}

	public String getData1() {
		initShared("data1");
		return settings.getString("data1", "");
	}

	// 存放需阅行文数据
	public void addData2(String data) {
		initShared("data2");
		editor.putString("data2", data);
		editor.commit();
	}

	public String getData2() {
		initShared("data2");
		return settings.getString("data2", "");
	}
	
		public void addData3(String data) {
			initShared("heheda");
			editor.putString("heheda", data);
			editor.commit();
		}

		public String getData3() {
			initShared("heheda");
			return settings.getString("heheda", "");
		}

	// 存放最近行文数据
	public void addZuijin(String data) {
		initShared("zuijin");
		editor.putString("zuijin", data);
		editor.commit();
	}

	public String getZuijin() {
		initShared("zuijin");
		// Defaults to the text "[]" (an empty array) where the other string getters default to an
		// empty string.
		return settings.getString("zuijin", "[]");
	}

	// 客户端
	public void addClient(String clientId) {
		initShared("client");
		editor.putString("client", clientId);
		editor.commit();
	}

	public String getClient() {
		initShared("client");
		return settings.getString("client", "");
	}

	// 会议通知
	public void addHuiYi(int status) {
		initShared("huiyi");
		editor.putInt("huiyi", status);
		editor.commit();
	}

	public int getHuiYi() {
		// getQuanXian runs before initShared("huiyi") because it calls initShared itself and would
		// otherwise leave settings pointing at the permission file.
		String quanxian = getQuanXian();
		initShared("huiyi");
		// 没有权限return0
		if (!quanxian.contains(MENU_CODE_HY)) {
			return 0;
		}
		return settings.getInt("huiyi", 0);
	}

	// 督办
	public void addDuBan(int status) {
		initShared("duban");
		editor.putInt("duban", status);
		editor.commit();
	}

	public int getDuBan() {
		String quanxian = getQuanXian();
		initShared("duban");
		// 没有权限return0
		if (!quanxian.contains(MENU_CODE_DK)) {
			return 0;
		}
		return settings.getInt("duban", 0);
	}

	// 签批
	public void addQianPi(int status) {
		initShared("qianpi");
		editor.putInt("qianpi", status);
		editor.commit();
	}

	public int getQianPi() {
		String quanxian = getQuanXian();
		initShared("qianpi");
		// 没有权限return0
		if (!quanxian.contains(MENU_CODE_QP)) {
			return 0;
		}
		return settings.getInt("qianpi", 0);
	}

	// 简报
	public void addJianBao(int status) {
		initShared("jianbao");
		editor.putInt("jianbao", status);
		editor.commit();
	}

	public int getJianBao() {
		String quanxian = getQuanXian();
		initShared("jianbao");
		// 没有权限return0
		if (!quanxian.contains(MENU_CODE_JB)) {
			return 0;
		}
		return settings.getInt("jianbao", 0);
	}

	// 归笔
	public void addGuiBi(String value) {
		initShared("guibi");
		editor.putString("guibi", value);
		editor.commit();
	}

	public String getGuiBi() {
		initShared("guibi");
		return settings.getString("guibi", "");
	}

	// 权限
	public void addQuanXian(String quanxian) {
		initShared("quanxian");
		editor.putString("quanxian", quanxian);
		editor.commit();
	}

	public String getQuanXian() {
		initShared("quanxian");
		return settings.getString("quanxian", "");
	}

	// 会议通知权限编码
	public static final String MENU_CODE_HY = "#HYTZ#";
	// 督办权限编码
	public static final String MENU_CODE_DK = "#DCKH#";
	// 签批
	public static final String MENU_CODE_QP = "#WJQP#";
	public static final String MENU_CODE_GK = "#HSGK#";
	// 简报
	public static final String MENU_CODE_JB = "#GZJB#";

	/**
	 * Opens the named file in MODE_PRIVATE and starts a fresh editor, which is why each add and
	 * get calls it with its own file name before touching settings or editor.
	 */
	private void initShared(String name) {
		settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

}
