/*
 * Opens the SQLite database diandian.db at version 1 through SQLiteOpenHelper. On first creation
 * it builds the tongxun table, whose rows hold an ORDER_BY value, phone columns, a LEVEL, an ID
 * and PID pair, an ISLEAF flag and a NAME.
 */
package com.lk.zh.main.langkunzw.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper{
	
	public static String name="diandian.db";			//数据库名称
	public static int version=1;						//数据库版本
	
	/**
	 * Uses the static name and version, read when the constructor runs, with the default cursor
	 * factory.
	 */
	public SqliteHelper(Context context) {
		this(context, name,null, version);
	}

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets this statement run without error when the table is already present.
		db.execSQL("create table if not exists tongxun(ids integer primary key,"
				+ "ORDER_BY INTEGER,"
				+ "P_O TEXT,"
				+ "CELLPHONE TEXT,"
				+ "PHONE TEXT,"
				+ "LEVEL INTEGER,"
				+ "ID TEXT,"
				+ "PID TEXT,"
				+ "ISLEAF INTEGER,"
				+ "NAME TEXT)");

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
