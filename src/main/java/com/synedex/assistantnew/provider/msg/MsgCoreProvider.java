/*
 * Exposes the message table over content URIs, where a UriMatcher sorts each request into the
 * whole table or one row addressed by a numeric id. Every operation then runs on the database
 * reached through EcarDBHelper, and for single-row URIs the id is folded into the where clause
 * beside any caller selection. Inserts must carry every column listed by ColumnConstance. Writes
 * notify the content resolver, and query sets the request URI on its cursor, so observers get
 * refreshed. onCreate must run first, because every operation uses the helper it creates.
 */
package com.synedex.assistantnew.provider.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MsgCoreProvider extends ContentProvider {

	/**
	 * Built in onCreate; each call asks it for a database, which is opened on first use.
	 */
	private EcarDBHelper dpHelper;
	private static final String tag = MsgCoreProvider.class.getSimpleName();
	private static final UriMatcher URI_MATCHER;

	private static final int QUERY_MSG_CORE_DETAIL_TABLE = 1;
	private static final int QUERY_MSG_CORE_DETAIL_TABLE_ID = 2;
	private static final String AUTHORITY = "com.synedex.assistantnew.provider.MessageCore";
	protected static final String TABLE_NAME = "MessageCore";
	public static final Uri ECAR_MSG_CORE_URI = Uri
			.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, QUERY_MSG_CORE_DETAIL_TABLE);
		// The # wildcard matches digits only, so the segment later read as the row id is numeric.
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#",
				QUERY_MSG_CORE_DETAIL_TABLE_ID);
	}

	@Override
	public int delete(Uri uri, String whereClause, String[] whereArgs) {
		SOSLogUtil.e("MsgCoreProvider", "---delete() uri = " + uri
				+ ",whereClause = " + whereClause + ",whereArgs = "
				+ Arrays.toString(whereArgs));
		int count = 0;
		int matchResultCode = URI_MATCHER.match(uri);
		SQLiteDatabase db = this.dpHelper.getWritableDatabase();
		switch (matchResultCode) {
		case QUERY_MSG_CORE_DETAIL_TABLE:
			count = db.delete(MsgCoreProvider.TABLE_NAME, whereClause,
					whereArgs);
			break;
		case QUERY_MSG_CORE_DETAIL_TABLE_ID:
			// Segment 0 is the table name and segment 1 the id, so .../MessageCore/12 with the
			// caller clause "is_new=1" deletes where _id=12 AND (is_new=1).
			String rowId = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(whereClause)) {
				whereClause = "_id=" + rowId;
			} else {
				whereClause = "_id=" + rowId + " AND (" + whereClause + ")";
			}
			count = db.delete(MsgCoreProvider.TABLE_NAME, whereClause,
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("can not delete from uri:" + uri);
		}
		// If the context is null the delete still happens, but no observer is notified.
		Context context = this.getContext();
		if (context != null) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		int matchResultCode = URI_MATCHER.match(uri);
		String matchResult = null;
		switch (matchResultCode) {
		case QUERY_MSG_CORE_DETAIL_TABLE:
			matchResult = ColumnConstance.CONTENT_TYPE;
			break;
		case QUERY_MSG_CORE_DETAIL_TABLE_ID:
			matchResult = ColumnConstance.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("unknown uri:" + uri);
		}
		return matchResult;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SOSLogUtil.e("MsgCoreProvider", "---insert() uri = " + uri
				+ ",values = " + initialValues);
		int matchResultCode = URI_MATCHER.match(uri);
		switch (matchResultCode) {
		case QUERY_MSG_CORE_DETAIL_TABLE:
			ContentValues values;
			// A null argument becomes an empty set, which then fails the required-column check. A
			// non-null one is copied, so the caller's object is not changed.
			if (initialValues == null) {
				values = new ContentValues();
			} else {
				values = new ContentValues(initialValues);
			}
			// All nine columns in params must be present, even with null values; only _id may be
			// left out, and SQLite assigns it.
			ArrayList<String> requiredKeys = ColumnConstance.getParams();
			for (String key : requiredKeys) {
				if (!values.containsKey(key)) {
					throw new IllegalArgumentException("missing column : " + key);
				}
			}
			SQLiteDatabase tDpDBLiteDatabase = this.dpHelper
					.getWritableDatabase();
			long rowId = tDpDBLiteDatabase.insert(MsgCoreProvider.TABLE_NAME,
					null, values);
			// SQLiteDatabase.insert returns -1 on failure, which is turned into an exception
			// instead of a null URI.
			if (rowId >= 0L) {
				Uri appendedUri = ContentUris
						.withAppendedId(ECAR_MSG_CORE_URI, rowId);
				this.getContext().getContentResolver()
						.notifyChange(appendedUri, null);
				return appendedUri;
			} else {
				throw new IllegalArgumentException("failed to insert to row "
						+ uri);
			}
		default:
			throw new IllegalArgumentException("can not insert into uri:" + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened or created on the first read or
		// write.
		this.dpHelper = new EcarDBHelper(this.getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		SOSLogUtil.e("MsgCoreProvider", "---query() uri = " + uri
				+ ",projectionIn = " + Arrays.toString(projectionIn)
				+ ",selection = " + selection + ",selectionArgs = "
				+ Arrays.toString(selectionArgs) + ",sortOrder = " + sortOrder);
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int matchResultCode = URI_MATCHER.match(uri);
		switch (matchResultCode) {
		case QUERY_MSG_CORE_DETAIL_TABLE:
			queryBuilder.setTables(TABLE_NAME);
			break;
		case QUERY_MSG_CORE_DETAIL_TABLE_ID:
			queryBuilder.setTables(TABLE_NAME);
			// The two appendWhere calls build "_id=12", which the builder ANDs with the caller's
			// selection when it runs the query.
			queryBuilder.appendWhere(ColumnConstance._ID + "=");
			queryBuilder.appendWhere(uri.getPathSegments()
					.get(1));
			break;
		default:
			throw new IllegalArgumentException("unknown uri:" + uri);
		}
		SQLiteDatabase db = dpHelper.getReadableDatabase();
		Cursor result = queryBuilder.query(db, projectionIn, selection,
				selectionArgs, null, null, sortOrder);
		if(result == null) {
			SOSLogUtil.e(tag, "query failed?");
		}else {
			Context context = this.getContext();
			if (context != null) {
				// Registering the request URI lets later notifyChange calls on matching URIs
				// refresh this cursor.
				result.setNotificationUri(context.getContentResolver(), uri);
			}
		}
		
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String whereClause,
			String[] whereArgs) {
		SOSLogUtil.e("MsgCoreProvider", "---update() uri = " + uri
				+ ",values = " + values + ",where = " + whereClause
				+ ",whereArgs = " + Arrays.toString(whereArgs));
		int success = 0;
		int matchResultCode = URI_MATCHER.match(uri);
		SQLiteDatabase db = this.dpHelper.getWritableDatabase();
		switch (matchResultCode) {
		case QUERY_MSG_CORE_DETAIL_TABLE:
			success = db.update(TABLE_NAME, values, whereClause, whereArgs);
			break;
		case QUERY_MSG_CORE_DETAIL_TABLE_ID:
			String rowId = uri.getPathSegments().get(1);
			// Long.parseLong reads the digit id, and a digit string beyond the long range throws
			// NumberFormatException. For example, id 12 with "is_new=1" gives _id=12 AND
			// (is_new=1).
			whereClause = ColumnConstance._ID + "=" + Long.parseLong(rowId)
					+ (TextUtils.isEmpty(whereClause) ? "" : " AND (" + whereClause + ")");
			success = db.update(TABLE_NAME, values, whereClause, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("update failed from uri:" + uri);
		}
		// Notifies even when zero rows changed.
		this.getContext().getContentResolver().notifyChange(uri, null);
		return success;
	}

	/**
	 * Column names and MIME types shared by the provider and EcarDBHelper's CREATE statement; _ID
	 * comes from BaseColumns.
	 */
	public static final class ColumnConstance implements BaseColumns {
		// 消息code
		public static final String CMD_CODE = "code";
		// 消息类型
		public static final String TYPE = "type";
		// 合作商代码
		public static final String CP_CODE = "cpCode";
		// 内容类型
		public static final String CONTENTTYPE = "contentType";
		// 标题
		public static final String TITLE = "title";
		// 名称
		public static final String NAME = "name";
		// 内容
		public static final String CONTENT = "content";
		// 发送时间
		public static final String DATE = "date";
		// 默认的排序对象
		public static final String DEFAULT_SORT_ORDER = "date asc";
		// 消息类型的 vnd.android.cursor.dir 表示目录
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.msgCore";

		// vnd.android.cursor.item 代表表中的一行
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.msgCore";

		// 插入时必须提供的列
		private static final ArrayList<String> params = new ArrayList<String>();
		// 是否为新消息
		public static final String IS_NEW = "is_new";

		static {
			// This order is only the order in which insert checks for missing columns and reports
			// the first one absent.
			params.add(CMD_CODE);
			params.add(CONTENTTYPE);
			params.add(TYPE);
			params.add(CP_CODE);
			params.add(TITLE);
			params.add(NAME);
			params.add(CONTENT);
			params.add(DATE);
			params.add(IS_NEW);
		}

		private ColumnConstance() {

		}

		/**
		 * Returns the shared list itself, so a caller that changes it changes the columns that
		 * insert requires.
		 */
		public static ArrayList<String> getParams() {
			return params;
		}

	}
}
