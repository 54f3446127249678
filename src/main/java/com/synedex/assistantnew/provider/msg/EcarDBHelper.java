/*
 * Opens the dp.db SQLite file at schema version 5 and builds the one message table. The table's
 * name and columns come from MsgCoreProvider, so the provider and this schema share one set of
 * constants. On upgrade the stored rows are discarded and the table is rebuilt.
 */
package com.synedex.assistantnew.provider.msg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synedex.assistantnew.log.SOSLogUtil;

public class EcarDBHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "dp.db";
	private final static int VERSION = 5;

	public EcarDBHelper(Context context) {
		super(context, DATABASE_NAME, null,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id uses AUTOINCREMENT, so SQLite never hands out the id of a deleted row again.
		db.execSQL("create table " + MsgCoreProvider.TABLE_NAME + " ( " + MsgCoreProvider.ColumnConstance._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MsgCoreProvider.ColumnConstance.CMD_CODE + " INTEGER ,"
				+ MsgCoreProvider.ColumnConstance.CONTENTTYPE + " INTEGER ,"
				+ MsgCoreProvider.ColumnConstance.TYPE + " INTEGER ,"
				+ MsgCoreProvider.ColumnConstance.CP_CODE + " INTEGER ,"
				+ MsgCoreProvider.ColumnConstance.NAME + " TEXT,"
				+ MsgCoreProvider.ColumnConstance.TITLE + " TEXT,"
				+ MsgCoreProvider.ColumnConstance.CONTENT + " TEXT,"
				+ MsgCoreProvider.ColumnConstance.DATE + " INTEGER, "
				+ MsgCoreProvider.ColumnConstance.IS_NEW + " INTEGER" +");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SOSLogUtil.e("EcarDBHelper", "---onUpgrade() oldVersion = " + oldVersion + ",newVersion = " + newVersion);
		// Upgrades do not migrate, so all stored messages are lost and onCreate recreates the
		// table empty; the second table is dropped as well.
		db.execSQL("DROP TABLE IF EXISTS "+ MsgCoreProvider.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		onCreate(db);
	}

}
