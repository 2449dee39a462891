/*
 * Keeps a local SQLite cache of contact categories, goods, header goods, orders, pending orders
 * and search terms behind one lazily created shared instance. Writer methods take org.json arrays,
 * turn each object into ContentValues and insert rows, and most of them first empty the target
 * table or the rows matching a where clause. Reader methods run a query and copy each cursor row
 * into a HashMap or JSONObject by column position, so they depend on the column order of each
 * table. Every database call locks on the shared db object, and getInstance must have run, after
 * any close, before instance methods are used.
 */
package com.lk.zh.main.langkunzw.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 本地数据库读写管理类
 *
 */
public class DataManager {

	/**
	 * Shared singleton; close sets it back to null so the next getInstance builds a new one.
	 */
	private static DataManager dataManager = null;
	/**
	 * Helper that opens the database file; close releases it and clears this field.
	 */
	private static SqliteHelper mSqliteHelper;
	/**
	 * Writable handle shared by all methods and also used as the monitor they lock on, so reads
	 * and writes from different threads run one at a time.
	 */
	private static SQLiteDatabase db;

	public static DataManager getInstance(Context context) {
		// The first call opens the writable database from the given context. Later calls ignore
		// context and return the same instance, until close clears it and the next call reopens.
		if (dataManager == null) {
			dataManager = new DataManager();
			mSqliteHelper = new SqliteHelper(context);
			db = mSqliteHelper.getWritableDatabase();
		}
		return dataManager;
	}

	/**
	 * 保存搜索
	 * 
	 * @param search
	 */
	public void setSearch(String search) {
		ContentValues contentvalues = new ContentValues();
		// The notify calls throughout need the db monitor held, which this block provides; without
		// it they would throw IllegalMonitorStateException.
		synchronized (db) {
			contentvalues.put("SEARCH", search);
			// Stores one row per call, so saving the same text twice gives two rows.
			db.insert("dd_search", null, contentvalues);
			db.notify();
		}

	}

	/**
	 * 清空并重新保存分类
	 */
	public void setCategory(JSONArray json) throws JSONException {
		// Replaces the whole tongxun table with the rows in json; an empty array leaves the table
		// empty.
		JSONObject js = null;
		synchronized (db) {
			// clear locks db again; Java monitors are reentrant, so the nested lock from the same
			// thread does not block.
			clear("tongxun", null, null);
			for (int w = 0; w < json.length(); w = w + 1) {
				ContentValues contentvalues = new ContentValues();
				// Each array element must be a JSONObject, or the cast throws ClassCastException
				// and rows inserted so far remain.
				js = (JSONObject) json.get(w);
				// getInt needs a value convertible to int; a missing key or non-numeric text
				// throws JSONException partway through the loop.
				contentvalues.put("ORDER_BY",
						js.getInt("ORDER_BY"));
				contentvalues.put("P_O",
						js.get("P_O").toString());
				contentvalues.put("CELLPHONE",
						js.get("CELLPHONE").toString());
				contentvalues.put("PHONE",
						js.get("PHONE").toString());
				contentvalues.put("LEVEL",
						js.getInt("LEVEL"));
				contentvalues.put("ID",
						js.get("ID").toString());
				contentvalues.put("PID",
						js.get("PID").toString());
				contentvalues.put("ISLEAF",
						js.getInt("ISLEAF"));
				contentvalues.put("NAME",
						js.get("NAME").toString());
				db.insert("tongxun", null,
						contentvalues);
				contentvalues.clear();
			}
			db.notify();
		}
	}

	/**
	 * 查询存储类型
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getCategory() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		synchronized (db) {
			// Selects top-level rows, those whose PID equals "0".
			Cursor cursor = db.query("tongxun", null, "PID=?",
					new String[] { "0" }, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Columns are read by position starting at index 1, so index 0 is skipped and
				// positions 1 to 9 must match the table's column order; numeric columns come back
				// as text from getString.
				map.put("ORDER_BY",
						cursor.getString(1));
				map.put("P_O",
						cursor.getString(2));
				map.put("CELLPHONE",
						cursor.getString(3));
				map.put("PHONE",
						cursor.getString(4));
				map.put("LEVEL",
						cursor.getString(5));
				map.put("ID",
						cursor.getString(6));
				map.put("PID",
						cursor.getString(7));
				map.put("ISLEAF",
						cursor.getString(8));
				map.put("NAME",
						cursor.getString(9));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询存储类型
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getCategory2() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		synchronized (db) {
			// Child rows (PID not 0) whose P_O is "o"; getCategory3 runs the same query with "p".
			Cursor cursor = db.query("tongxun", null,
					"PID != 0 and P_O = ?", new String[] { "o" }, null, null,
					null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ORDER_BY",
						cursor.getString(1));
				map.put("P_O",
						cursor.getString(2));
				map.put("CELLPHONE",
						cursor.getString(3));
				map.put("PHONE",
						cursor.getString(4));
				map.put("LEVEL",
						cursor.getString(5));
				map.put("ID",
						cursor.getString(6));
				map.put("PID",
						cursor.getString(7));
				map.put("ISLEAF",
						cursor.getString(8));
				map.put("NAME",
						cursor.getString(9));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * Same as getCategory2 except it keeps child rows whose P_O is "p"; an empty result gives an
	 * empty list, not null.
	 */
	public ArrayList<HashMap<String, String>> getCategory3() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		synchronized (db) {
			Cursor cursor = db.query("tongxun", null,
					"PID != 0 and P_O = ?", new String[] { "p" }, null, null,
					null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ORDER_BY",
						cursor.getString(1));
				map.put("P_O",
						cursor.getString(2));
				map.put("CELLPHONE",
						cursor.getString(3));
				map.put("PHONE",
						cursor.getString(4));
				map.put("LEVEL",
						cursor.getString(5));
				map.put("ID",
						cursor.getString(6));
				map.put("PID",
						cursor.getString(7));
				map.put("ISLEAF",
						cursor.getString(8));
				map.put("NAME",
						cursor.getString(9));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 按条件查询分类，返回最后一条匹配记录
	 * 
	 * @param select
	 * @param value
	 * @return
	 */
	public HashMap<String, String> findCategoryByName(String select, String[] value) {
		// Stays null when no row matches, so callers must check for null.
		HashMap<String, String> map = null;
		// select and value go straight into the where clause and its arguments; a null select
		// matches every row of dd_category.
		Cursor cursor = db.query("dd_category", null, select,
				value, null, null, null);
		synchronized (db) {
			// Each match replaces map, so only the last matching row's CATENAME and CATEID are
			// returned.
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put("CATENAME", cursor.getString(1));
				map.put("CATEID", cursor.getString(2));
			}

		}
		cursor.close();
		return map;
	}
	
	/**
	 * 添加商品，已存在的商品跳过
	 * 
	 * @param js
	 */
	public void addGoods(JSONArray js) throws JSONException {
		// Inserts only goods whose MODITY_ID has no row in dd_modity yet; existing rows are not
		// updated.
		synchronized (db) {
			for (int y = 0; y < js.length(); y++) {
				JSONObject json = (JSONObject) js.get(y);
				// findModityById also locks db; the lock is reentrant, so this lookup inside the
				// same block works on the same thread.
				JSONObject j = findModityById(json.getString("MODITY_ID"));
				// An empty JSONObject means no stored row. Because the insert below happens before
				// the next lookup, a MODITY_ID that appears twice in js is inserted once: the
				// second copy finds the first and is skipped.
				if (j.length() == 0) {
					ContentValues values = new ContentValues();
					values.put("MODITY_ID",
							json.get("MODITY_ID").toString());
					values.put("MDY_NAME",
							json.get("MDY_NAME").toString());
					values.put("MDY_CATE",
							json.get("MDY_CATE").toString());
					values.put("MDY_SELLING",
							json.get("MDY_SELLING").toString());
					values.put("MDY_PRIVILEGE_NUM", json
							.get("MDY_PRIVILEGE_NUM").toString());
					values.put("MDY_PRIVILEGE_PRICE", json.get(
							"MDY_PRIVILEGE_PRICE").toString());

					values.put("MDY_BAZAAR",
							json.get("MDY_BAZAAR").toString());
					// isNull is true both for a missing key and for JSON null; such optional
					// fields are left out of values, so the column gets whatever the table gives
					// an unset column.
					if (!json.isNull("MDY_SALES_START_TIME")) {
						values.put("MDY_SALES_START_TIME", json
								.get("MDY_SALES_START_TIME")
								.toString());
					}
					if (!json.isNull("MDY_SALES_STOP_TIME")) {
						values.put("MDY_SALES_STOP_TIME", json
								.get("MDY_SALES_STOP_TIME")
								.toString());
					}
					// Fields read without an isNull check are required; a missing key makes get
					// throw JSONException, ending the loop with earlier inserts kept.
					values.put("MDY_PROMOTION_NUM", json
							.get("MDY_PROMOTION_NUM").toString());
					values.put("MDY_IMG",
							json.get("MDY_IMG").toString());
					values.put("MDY_LOG",
							json.get("MDY_LOG").toString());
					values.put("MDY_THRESHOLD",
							json.get("MDY_THRESHOLD").toString());
					if (!json.isNull("LNG")) {
						values.put("LNG",
								json.get("LNG").toString());
					}
					if (!json.isNull("LAT")) {
						values.put("LAT",
								json.get("LAT").toString());
					}
					values.put("ATTR_REPERTORY",
							json.get("ATTR_REPERTORY").toString());
					values.put("ATTR_DESCRIBE",
							json.get("ATTR_DESCRIBE").toString());
					values.put("ATTR_NUM",
							json.get("ATTR_NUM").toString());
					values.put("ATTR_KEYWORD",
							json.get("ATTR_KEYWORD").toString());
					if (!json.isNull("MERCH_ID")) {
						values.put("MERCH_ID",
								json.get("MERCH_ID").toString());
					}
					values.put("VERSION",
							json.get("VERSION").toString());

					if (!json.isNull("NAMES")) {
						values.put("NAMES",
								json.get("NAMES").toString());
					}
					if (!json.isNull("NAMES_NUM")) {
						values.put("NAMES_NUM",
								json.get("NAMES_NUM").toString());
					}
					values.put("ATTR_REMARK",
							json.get("ATTR_REMARK").toString());
					
					if (!json.isNull("R_SPID")) {
						values.put("R_SPID",
								json.get("R_SPID").toString());
					}
					if (!json.isNull("PHONE")) {
						values.put("PHONE",
								json.get("PHONE").toString());
					}
					if (!json.isNull("MDY_COMPANY")) {
						values.put("MDY_COMPANY",
								json.get("MDY_COMPANY").toString());
					}
					if (!json.isNull("BOND")) {
						values.put("BOND",
								json.get("BOND").toString());
					}
					// Unlike updateSetGoods, MDY_CATE here comes from each object, not from a
					// caller argument.
					db.insert("dd_modity", null, values);
					values.clear();
				}
			}
			db.notify();
		}
	}

	/**
	 * 设置商品集合，d 为 1 时先删除匹配的旧记录
	 * 
	 * @param key
	 * @param category
	 * @param json
	 * @param d
	 * @throws JSONException
	 */
	public void updateSetGoods(String key, String[] category, JSONArray json,
			int d) throws JSONException {

		JSONObject js = null;
		synchronized (db) {
			// Only d equal to 1 deletes the rows matched by key and category first; any other
			// value appends, so repeated calls can store the same goods twice.
			if (d == 1) {
				// key is the where clause and category its arguments; a null key deletes every row
				// of dd_modity.
				clear("dd_modity", key, category);
			}
			for (int x = 0; x < json.length(); x++) {
				js = (JSONObject) json.get(x);
				ContentValues values = new ContentValues();
				values.put("MODITY_ID",
						js.get("MODITY_ID").toString());
				values.put("MDY_NAME",
						js.get("MDY_NAME").toString());
				// MDY_CATE is taken from category[0] even when d is not 1, so category must be
				// non-null and non-empty whenever json has items.
				values.put("MDY_CATE", category[0]);
				values.put("MDY_SELLING",
						js.get("MDY_SELLING").toString());
				values.put("MDY_PRIVILEGE_NUM",
						js.get("MDY_PRIVILEGE_NUM").toString());
				values.put("MDY_PRIVILEGE_PRICE",
						js.get("MDY_PRIVILEGE_PRICE").toString());

				values.put("MDY_BAZAAR",
						js.get("MDY_BAZAAR").toString());
				if (!js.isNull("MDY_SALES_START_TIME")) {
					values.put("MDY_SALES_START_TIME", js.get(
							"MDY_SALES_START_TIME").toString());
				}
				if (!js.isNull("MDY_SALES_STOP_TIME")) {
					values.put("MDY_SALES_STOP_TIME", js.get(
							"MDY_SALES_STOP_TIME").toString());
				}
				values.put("MDY_PROMOTION_NUM",
						js.get("MDY_PROMOTION_NUM").toString());
				values.put("MDY_IMG",
						js.get("MDY_IMG").toString());
				values.put("MDY_LOG",
						js.get("MDY_LOG").toString());
				values.put("MDY_THRESHOLD",
						js.get("MDY_THRESHOLD").toString());
				if (!js.isNull("LNG")) {
					values.put("LNG",
							js.get("LNG").toString());
				}
				if (!js.isNull("LAT")) {
					values.put("LAT",
							js.get("LAT").toString());
				}
				values.put("ATTR_REPERTORY",
						js.get("ATTR_REPERTORY").toString());
				values.put("ATTR_DESCRIBE",
						js.get("ATTR_DESCRIBE").toString());
				values.put("ATTR_NUM",
						js.get("ATTR_NUM").toString());
				values.put("ATTR_KEYWORD",
						js.get("ATTR_KEYWORD").toString());
				if (!js.isNull("MERCH_ID")) {
					values.put("MERCH_ID",
							js.get("MERCH_ID").toString());
				}
				values.put("VERSION",
						js.get("VERSION").toString());

				if (!js.isNull("NAMES")) {
					values.put("NAMES", js.get("NAMES")
							.toString());
				}
				if (!js.isNull("NAMES_NUM")) {
					values.put("NAMES_NUM",
							js.get("NAMES_NUM").toString());
				}
				values.put("ATTR_REMARK",
						js.get("ATTR_REMARK").toString());
				if (!js.isNull("R_SPID")) {
					values.put("R_SPID",
							js.get("R_SPID").toString());
				}
				if (!js.isNull("PHONE")) {
					values.put("PHONE", js.get("PHONE")
							.toString());
				}
				// M_SIZE is written only by this method among the goods writers; readGetGoods
				// reads it from position 27.
				if (!js.isNull("M_SIZE")) {
					values.put("M_SIZE", js.get("M_SIZE")
							.toString());
				}
				if (!js.isNull("MDY_COMPANY")) {
					values.put("MDY_COMPANY",
							js.get("MDY_COMPANY").toString());
				}
				if (!js.isNull("BOND")) {
					values.put("BOND",
							js.get("BOND").toString());
				}
				// Each object adds a row, so calling with d of 1 and the same key twice leaves one
				// set of rows, not two.
				db.insert("dd_modity", null, values);
				values.clear();
			}
			db.notify();
		}
	}

	/**
	 * 设置头部商品集合
	 * 
	 * @param key
	 * @param category
	 * @param json
	 * @throws JSONException
	 */
	public void updateSetTopModity(String key, String[] category,
			JSONArray json) throws JSONException {
		synchronized (db) {
			// Always deletes the rows matched by key and category before inserting, so top goods
			// for that filter are fully replaced.
			clear("top_modity", key, category);
			for (int x = 0; x < json.length(); x++) {
				JSONObject js = (JSONObject) json.get(x);
				ContentValues values = new ContentValues();
				values.put("MODITY_ID",
						js.get("MODITY_ID").toString());
				values.put("MDY_NAME",
						js.get("MDY_NAME").toString());
				// As in updateSetGoods, the category is forced from category[0] for every row.
				values.put("MDY_CATE", category[0]);
				values.put("MDY_SELLING",
						js.get("MDY_SELLING").toString());
				values.put("MDY_PRIVILEGE_NUM",
						js.get("MDY_PRIVILEGE_NUM").toString());
				values.put("MDY_PRIVILEGE_PRICE",
						js.get("MDY_PRIVILEGE_PRICE").toString());

				values.put("MDY_BAZAAR",
						js.get("MDY_BAZAAR").toString());
				// The sale start and stop times have no isNull check here, so both keys must
				// exist; a JSON null value is stored as its toString text "null".
				values.put("MDY_SALES_START_TIME",
						js.get("MDY_SALES_START_TIME").toString());
				values.put("MDY_SALES_STOP_TIME",
						js.get("MDY_SALES_STOP_TIME").toString());
				values.put("MDY_PROMOTION_NUM",
						js.get("MDY_PROMOTION_NUM").toString());
				values.put("MDY_IMG",
						js.get("MDY_IMG").toString());
				values.put("MDY_LOG",
						js.get("MDY_LOG").toString());
				values.put("MDY_THRESHOLD",
						js.get("MDY_THRESHOLD").toString());
				if (!js.isNull("LNG")) {
					values.put("LNG",
							js.get("LNG").toString());
				}
				if (!js.isNull("LAT")) {
					values.put("LAT",
							js.get("LAT").toString());
				}
				values.put("ATTR_REPERTORY",
						js.get("ATTR_REPERTORY").toString());
				values.put("ATTR_DESCRIBE",
						js.get("ATTR_DESCRIBE").toString());
				values.put("ATTR_NUM",
						js.get("ATTR_NUM").toString());
				values.put("ATTR_KEYWORD",
						js.get("ATTR_KEYWORD").toString());
				if (!js.isNull("MERCH_ID")) {
					values.put("MERCH_ID",
							js.get("MERCH_ID").toString());
				}
				values.put("VERSION",
						js.get("VERSION").toString());

				if (!js.isNull("NAMES")) {
					values.put("NAMES", js.get("NAMES")
							.toString());
				}

				// R_INDEX sets the display order used by readGetTopModitys.
				if (!js.isNull("R_INDEX")) {
					values.put("R_INDEX", js.get("R_INDEX")
							.toString());
				}

				if (!js.isNull("R_IMG")) {
					values.put("R_IMG", js.get("R_IMG")
							.toString());
				}

				values.put("ATTR_REMARK",
						js.get("ATTR_REMARK").toString());

				if (!js.isNull("NAMES_NUM")) {
					values.put("NAMES_NUM",
							js.get("NAMES_NUM").toString());
				}
				if (!js.isNull("PHONE")) {
					values.put("PHONE", js.get("PHONE")
							.toString());
				}
				// BOND is not written here, yet findTopModitysById reads position 28.
				db.insert("top_modity", null, values);
				values.clear();
			}
			db.notify();
		}
	}

	/**
	 * 设置交易集合
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void updateSetFrom(JSONArray json) throws JSONException {
		synchronized (db) {
			// Drops every row of dd_from before inserting, so the table holds only the latest
			// array.
			clear("dd_from", null, null);
			for (int x = 0; x < json.length(); x++) {
				JSONObject js = (JSONObject) json.get(x);
				ContentValues values = new ContentValues();
				values.put("MODITY_ID",
						js.get("MODITY_ID").toString());
				values.put("FROM_TIME",
						js.get("FROM_TIME").toString());
				values.put("MONEY",
						js.get("MONEY").toString());
				values.put("LOG_MONEY",
						js.get("LOG_MONEY").toString());
				if (!js.isNull("DELIVERY_TIME")) {
					values.put("DELIVERY_TIME", js.get(
							"DELIVERY_TIME").toString());
				}
				values.put("MODITY_TYPE",
						js.get("MODITY_TYPE").toString());
				values.put("CYCLE",
						js.get("CYCLE").toString());
				if (!js.isNull("MEALTEXT")) {
					values.put("MEALTEXT",
							js.get("MEALTEXT").toString());
				}
				if (!js.isNull("MEALTEXT")) {
					values.put("MEALTEXT",
							js.get("MEALTEXT").toString());
				}
				// Required keys: a missing one throws JSONException after the earlier rows were
				// inserted, leaving dd_from partly filled.
				values.put("FROM_STATE",
						js.get("FROM_STATE").toString());

				values.put("USER_ID",
						js.get("USER_ID").toString());

				if (!js.isNull("USER_ADR")) {
					values.put("USER_ADR",
							js.get("USER_ADR").toString());
				}
				values.put("FROM_ORIGIN",
						js.get("FROM_ORIGIN").toString());
				values.put("PAY_TYPE",
						js.get("PAY_TYPE").toString());
				values.put("AFTER_STATE",
						js.get("AFTER_STATE").toString());
				if (!js.isNull("AFTERTEXT")) {
					values.put("AFTERTEXT",
							js.get("AFTERTEXT").toString());
				}
				values.put("VERSION",
						js.get("VERSION").toString());
				values.put("MERCH_ID",
						js.get("MERCH_ID").toString());
				if (!js.isNull("FROM_BH")) {
					values.put("FROM_BH",
							js.get("FROM_BH").toString());
				}
				values.put("UNITPRICE",
						js.get("UNITPRICE").toString());
				values.put("MODITY_NUM",
						js.get("MODITY_NUM").toString());
				values.put("FROM_ID",
						js.get("FROM_ID").toString());
				if (!js.isNull("MDY_NAME")) {
					values.put("MDY_NAME",
							js.get("MDY_NAME").toString());
				}
				if (!js.isNull("MDY_COMPANY")) {
					values.put("MDY_COMPANY",
							js.get("MDY_COMPANY").toString());
				}
				if (!js.isNull("MDY_IMG")) {
					values.put("MDY_IMG",
							js.get("MDY_IMG").toString());
				}
				if (!js.isNull("REPLY_ID")) {
					values.put("REPLY_ID",
							js.get("REPLY_ID").toString());
				}
				// Each JSON object becomes exactly one row; an empty array leaves dd_from empty.
				db.insert("dd_from", null, values);
				values.clear();
			}
			db.notify();
		}
	}

	/**
	 * Returns every dd_from row in query order; the HashMap values are Strings typed as Object.
	 */
	public ArrayList<HashMap<String, Object>> findAllFrom() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		synchronized (db) {
			cursor = db.query("dd_from", null, null,
					null, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("MODITY_ID", cursor.getString(1));
				map.put("FROM_TIME", cursor.getString(2));
				map.put("MONEY", cursor.getString(3));
				map.put("LOG_MONEY", cursor.getString(4));
				map.put("DELIVERY_TIME", cursor.getString(5));

				map.put("MODITY_TYPE", cursor.getString(6));
				map.put("CYCLE", cursor.getString(7));
				map.put("MEALTEXT", cursor.getString(8));
				// updateSetFrom never writes END_TIME, so this value is whatever the table holds
				// for that column.
				map.put("END_TIME", cursor.getString(9));
				map.put("FROM_STATE", cursor.getString(10));
				map.put("USER_ID", cursor.getString(11));
				map.put("USER_ADR", cursor.getString(12));
				map.put("FROM_ORIGIN", cursor.getString(13));
				map.put("PAY_TYPE", cursor.getString(14));
				map.put("AFTER_STATE", cursor.getString(15));
				map.put("AFTERTEXT", cursor.getString(16));
				map.put("VERSION", cursor.getString(17));
				map.put("MERCH_ID", cursor.getString(18));
				map.put("FROM_BH", cursor.getString(19));
				map.put("UNITPRICE", cursor.getString(20));
				map.put("MODITY_NUM", cursor.getString(21));
				map.put("FROM_ID", cursor.getString(22));

				// Values are read by position 23 to 25; these must line up with the table's column
				// order for the keys to be right.
				map.put("MDY_NAME", cursor.getString(23));
				map.put("MDY_IMG", cursor.getString(24));
				map.put("REPLY_ID", cursor.getString(25));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询头部特殊商品
	 * 
	 * @return
	 */
	public JSONObject findTopModitysById(String id) {
		// Stays empty when no row matches, so callers can test length() for a miss.
		JSONObject js = new JSONObject();
		try {
			Cursor cursor = null;
			synchronized (db) {
				cursor = db.query("top_modity", null,
						"MODITY_ID=?", new String[] { id }, null, null, null);
				// Every matching row overwrites the same keys, so the last row read wins.
				while (cursor.moveToNext()) {
					// Android's JSONObject.put with a null value removes the key, so null columns
					// are absent from the result rather than present as null.
					js.put("MODITY_ID", cursor.getString(1));
					js.put("MDY_NAME", cursor.getString(2));
					js.put("MDY_CATE", cursor.getString(3));
					js.put("MDY_SELLING", cursor.getString(4));
					js.put("MDY_PRIVILEGE_NUM", cursor.getString(5));
					js.put("MDY_PRIVILEGE_PRICE",
							cursor.getString(6));
					js.put("MDY_BAZAAR", cursor.getString(7));
					js.put("MDY_SALES_START_TIME", cursor.getString(8));
					js.put("MDY_SALES_STOP_TIME",
							cursor.getString(9));
					js.put("MDY_PROMOTION_NUM",
							cursor.getString(10));
					js.put("MDY_IMG", cursor.getString(11));
					js.put("MDY_LOG", cursor.getString(12));
					js.put("MDY_THRESHOLD", cursor.getString(13));
					js.put("LNG", cursor.getString(14));
					js.put("LAT", cursor.getString(15));
					js.put("ATTR_REPERTORY", cursor.getString(16));
					js.put("ATTR_DESCRIBE", cursor.getString(17));
					js.put("ATTR_NUM", cursor.getString(18));
					js.put("ATTR_KEYWORD", cursor.getString(19));
					js.put("MERCH_ID", cursor.getString(20));
					js.put("VERSION", cursor.getString(21));
					js.put("NAMES", cursor.getString(22));
					js.put("R_INDEX", cursor.getString(23));
					js.put("R_IMG", cursor.getString(24));
					js.put("ATTR_REMARK", cursor.getString(25));
					js.put("NAMES_NUM", cursor.getString(26));
					js.put("PHONE", cursor.getString(27));
					js.put("BOND", cursor.getString(28));
				}
				cursor.close();
			}
		} catch (JSONException e) {
			// A JSONException is only printed; whatever was put before it is still returned.
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * 査询头部商品
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> readGetTopModitys(String type) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		synchronized (db) {
			// Only header goods whose MDY_CATE equals type, ordered by R_INDEX ascending.
			cursor = db.query("top_modity", null,
					"MDY_CATE=?", new String[] { type }, null, null,
					"R_INDEX ASC");
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MODITY_ID", cursor.getString(1));
				map.put("MDY_NAME", cursor.getString(2));
				map.put("MDY_CATE", cursor.getString(3));
				map.put("MDY_SELLING", cursor.getString(4));
				map.put("MDY_PRIVILEGE_NUM", cursor.getString(5));
				map.put("MDY_PRIVILEGE_PRICE", cursor.getString(6));
				map.put("MDY_BAZAAR", cursor.getString(7));
				map.put("MDY_SALES_START_TIME", cursor.getString(8));
				map.put("MDY_SALES_STOP_TIME", cursor.getString(9));
				map.put("MDY_PROMOTION_NUM", cursor.getString(10));
				map.put("MDY_IMG", cursor.getString(11));
				map.put("MDY_LOG", cursor.getString(12));
				map.put("MDY_THRESHOLD", cursor.getString(13));
				map.put("LNG", cursor.getString(14));
				map.put("LAT", cursor.getString(15));
				map.put("ATTR_REPERTORY", cursor.getString(16));
				map.put("ATTR_DESCRIBE", cursor.getString(17));
				map.put("ATTR_NUM", cursor.getString(18));
				map.put("ATTR_KEYWORD", cursor.getString(19));
				map.put("MERCH_ID", cursor.getString(20));
				map.put("VERSION", cursor.getString(21));
				map.put("NAMES", cursor.getString(22));
				map.put("R_INDEX", cursor.getString(23));
				map.put("R_IMG", cursor.getString(24));
				map.put("ATTR_REMARK", cursor.getString(25));
				map.put("NAMES_NUM", cursor.getString(26));
				map.put("PHONE", cursor.getString(27));
				list.add(map);
			}
			cursor.close();
			db.notify();
		}
		return list;
	}

	/**
	 * 查询商品
	 * 
	 * @return
	 */
	public JSONObject findModityById(String id) {
		// Used by addGoods as an existence check: an empty object means MODITY_ID is not in
		// dd_modity.
		JSONObject js = new JSONObject();
		try {
			Cursor cursor = null;
			synchronized (db) {
				cursor = db.query("dd_modity", null,
						"MODITY_ID=?", new String[] { id }, null, null, null);
				// With several rows for one id, the later rows overwrite the earlier values.
				while (cursor.moveToNext()) {
					js.put("MODITY_ID", cursor.getString(1));
					js.put("MDY_NAME", cursor.getString(2));
					js.put("MDY_CATE", cursor.getString(3));
					js.put("MDY_SELLING", cursor.getString(4));
					js.put("MDY_PRIVILEGE_NUM", cursor.getString(5));
					js.put("MDY_PRIVILEGE_PRICE",
							cursor.getString(6));
					js.put("MDY_BAZAAR", cursor.getString(7));
					js.put("MDY_SALES_START_TIME", cursor.getString(8));
					js.put("MDY_SALES_STOP_TIME",
							cursor.getString(9));
					js.put("MDY_PROMOTION_NUM",
							cursor.getString(10));
					js.put("MDY_IMG", cursor.getString(11));
					js.put("MDY_LOG", cursor.getString(12));
					js.put("MDY_THRESHOLD", cursor.getString(13));

					js.put("LNG", cursor.getString(14));
					js.put("LAT", cursor.getString(15));
					js.put("ATTR_REPERTORY", cursor.getString(16));
					js.put("ATTR_DESCRIBE", cursor.getString(17));
					js.put("ATTR_NUM", cursor.getString(18));
					js.put("ATTR_KEYWORD", cursor.getString(19));
					js.put("MERCH_ID", cursor.getString(20));
					js.put("VERSION", cursor.getString(21));
					js.put("NAMES", cursor.getString(22));
					js.put("R_SPID", cursor.getString(23));
					js.put("ATTR_REMARK", cursor.getString(24));
					js.put("NAMES_NUM", cursor.getString(25));
					js.put("PHONE", cursor.getString(26));
					js.put("MDY_COMPANY", cursor.getString(28));
					js.put("BOND", cursor.getString(29));
				}
				cursor.close();
				db.notify();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * 查询商品
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> readGetGoods(String type) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		synchronized (db) {
			// Rows come back in the table's own order, since no orderBy is passed.
			cursor = db.query("dd_modity", null,
					"MDY_CATE=?", new String[] { type }, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MODITY_ID", cursor.getString(1));
				map.put("MDY_NAME", cursor.getString(2));
				map.put("MDY_CATE", cursor.getString(3));
				map.put("MDY_SELLING", cursor.getString(4));
				map.put("MDY_PRIVILEGE_NUM", cursor.getString(5));
				map.put("MDY_PRIVILEGE_PRICE", cursor.getString(6));
				map.put("MDY_BAZAAR", cursor.getString(7));
				map.put("MDY_SALES_START_TIME", cursor.getString(8));
				map.put("MDY_SALES_STOP_TIME", cursor.getString(9));
				map.put("MDY_PROMOTION_NUM", cursor.getString(10));
				map.put("MDY_IMG", cursor.getString(11));
				map.put("MDY_LOG", cursor.getString(12));
				map.put("MDY_THRESHOLD", cursor.getString(13));

				map.put("LNG", cursor.getString(14));
				map.put("LAT", cursor.getString(15));
				map.put("ATTR_REPERTORY", cursor.getString(16));
				map.put("ATTR_DESCRIBE", cursor.getString(17));
				map.put("ATTR_NUM", cursor.getString(18));
				map.put("ATTR_KEYWORD", cursor.getString(19));
				map.put("MERCH_ID", cursor.getString(20));
				map.put("VERSION", cursor.getString(21));
				map.put("NAMES", cursor.getString(22));
				map.put("R_SPID", cursor.getString(23));
				map.put("ATTR_REMARK", cursor.getString(24));
				map.put("NAMES_NUM", cursor.getString(25));
				map.put("PHONE", cursor.getString(26));
				// Positions 27 to 29 must be M_SIZE, MDY_COMPANY and BOND in the table for these
				// keys to be correct.
				map.put("M_SIZE", cursor.getString(27));
				map.put("MDY_COMPANY", cursor.getString(28));
				map.put("BOND", cursor.getString(29));
				list.add(map);
			}
			cursor.close();
			db.notify();
		}
		return list;
	}

	/**
	 * 清空并写入待下单商品
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void setGoFrom(JSONArray json) throws JSONException {
		// Empties dd_gofrom before the insert loop; this delete takes the lock on its own, outside
		// the block below.
		deleteGoFrom(null, null);
		synchronized (db) {
			for (int i = 0; i < json.length(); i++) {
				// Parses the element's JSON text again into a new JSONObject, which also fails
				// with JSONException if the element is not an object.
				JSONObject js = new JSONObject(json.get(i).toString());
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("MODITY_ID",
						js.get("MODITY_ID").toString());
				// Several columns get fixed values: type "1", quantity "1", origin "APP" and
				// after-sale state "-1".
				contentvalues.put("MODITY_TYPE", "1");
				if (!js.isNull("NAMES")) {
					// NAMES is stored under CONTEXT, which readGoFrom returns as CONTEXT.
					contentvalues.put("CONTEXT",
							js.get("NAMES").toString());
				}
				if (!js.isNull("NAMES_NUM")) {
					// CYCLE takes NAMES_NUM when present, else defaults to "1"; for example,
					// NAMES_NUM 3 gives CYCLE "3" and a missing NAMES_NUM gives "1".
					contentvalues.put("CYCLE",
							js.get("NAMES_NUM").toString());
				} else {
					contentvalues.put("CYCLE", "1");
				}
				contentvalues.put("USER_ID",
						js.get("USER_ID").toString());
				contentvalues.put("LOG_MONEY",
						js.get("LOG_MONEY").toString());
				contentvalues.put("DELIVERY",
						js.get("DELIVERY").toString());
				contentvalues.put("USER_ADR",
						js.get("USER_ADR").toString());
				contentvalues.put("FROM_ORIGIN", "APP");
				contentvalues.put("AFTER_STATE", "-1");
				contentvalues.put("MDY_NAME",
						js.get("MDY_NAME").toString());
				// The unit price comes from the item's MDY_SELLING field.
				contentvalues.put("UNITPRICE",
						js.get("MDY_SELLING").toString());
				contentvalues.put("MERCH_ID",
						js.get("MERCH_ID").toString());
				contentvalues.put("MODITY_NUM", "1");
				contentvalues.put("MDY_IMG",
						js.get("MDY_IMG").toString());
				contentvalues.put("ATTR_REPERTORY",
						js.get("ATTR_REPERTORY").toString());
				contentvalues.put("MDY_THRESHOLD",
						js.get("MDY_THRESHOLD").toString());
				contentvalues.put("MDY_LOG",
						js.get("MDY_LOG").toString());
				db.insert("dd_gofrom", null, contentvalues);
				contentvalues.clear();
			}
			db.notify();
		}
	}
	
	/**
	 * Returns all pending rows from dd_gofrom; positions 1 to 18 must match the columns in the
	 * order setGoFrom fills them.
	 */
	public LinkedList<HashMap<String, String>> readGoFrom() {
		LinkedList<HashMap<String, String>> list = new LinkedList<HashMap<String, String>>();
		Cursor cursor = null;
		synchronized (db) {
			cursor = db.query("dd_gofrom", null,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MODITY_ID", cursor.getString(1));
				map.put("MODITY_TYPE", cursor.getString(2));
				map.put("CONTEXT", cursor.getString(3));
				map.put("CYCLE", cursor.getString(4));
				map.put("USER_ID", cursor.getString(5));
				map.put("LOG_MONEY", cursor.getString(6));
				map.put("DELIVERY", cursor.getString(7));
				map.put("USER_ADR", cursor.getString(8));
				map.put("FROM_ORIGIN", cursor.getString(9));
				map.put("AFTER_STATE", cursor.getString(10));
				map.put("MDY_NAME", cursor.getString(11));
				map.put("UNITPRICE", cursor.getString(12));
				map.put("MERCH_ID", cursor.getString(13));
				map.put("MODITY_NUM", cursor.getString(14));
				map.put("MDY_IMG", cursor.getString(15));
				map.put("ATTR_REPERTORY", cursor.getString(16));
				map.put("MDY_THRESHOLD", cursor.getString(17));
				map.put("MDY_LOG", cursor.getString(18));
				list.add(map);
			}
			cursor.close();
			db.notify();
		}
		return list;
	}

	/**
	 * With a null key and cat, deletes all pending rows, as setGoFrom relies on.
	 */
	public void deleteGoFrom(String key, String[] cat) {
		clear("dd_gofrom", key, cat);
	}

	/**
	 * Shared delete used by the writers; key is a where clause with ? placeholders filled from cat
	 * in order.
	 */
	public void clear(String tableName, String key, String[] cat) {
		synchronized (db) {
			// A null where clause deletes every row of tableName.
			db.delete(tableName, key, cat);
			db.notify();
		}
	}

	/********************************* 清公共 ********************************************/
	/**
	 * 清除数据
	 */
	public static void deleteBase(Context mcontext) {
		// Removes the database file by the helper's name; this is static and does not touch the
		// shared instance or its open handle.
		mcontext.deleteDatabase(SqliteHelper.name);
	}
	/**
	 * 关闭数据库
	 */
	public static void close() {
		// Clearing the singleton first makes the next getInstance create a new helper and reopen
		// the database.
		dataManager = null;
		if (db != null) {
			synchronized (db) {
				// The handle is closed under its own lock, so a method already inside a
				// synchronized block finishes before the close runs.
				db.close();
				db = null;
			}
		}
		if (mSqliteHelper != null) {
			// The helper is closed after db, and its field is set to null so a later getInstance
			// assigns a fresh one.
			synchronized (mSqliteHelper) {
				mSqliteHelper.close();
				mSqliteHelper = null;
			}
		}
	}
}
