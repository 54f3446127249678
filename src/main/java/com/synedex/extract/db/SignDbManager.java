/*
 * Stores per-order signing credentials (sign, appid, bucket, secret id and key, region, key
 * duration) in one SQLite table, one set per Task order id. Each of the four data methods is
 * synchronized on the manager and fetches the shared helper. It then opens the database, runs one
 * statement inside a transaction (or a raw query for reads), and closes the database and the
 * helper before returning, so no connection stays open between calls. Exceptions thrown during the
 * database work are caught and logged rather than rethrown, so a failed write just returns and a
 * failed read yields null.
 */
package com.synedex.extract.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.synedex.common.bean.SignBean;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.ExtractLogHelper;

public class SignDbManager {
    // 区域
    public static final String REGION = "region";
    // key失效时长
    public static final String KEY_DURATION = "keyDuration";
    // ----- 业务字段----------
    // 订单ID
    public static final String ORDER_ID = "orderId";
    // 签名
    public static final String SIGN = "sign";
    // appid
    public static final String APP_ID = "appid";
    // 桶名称
    public static final String BUCKET = "bucket";
    // 密钥id
    public static final String SECRET_ID = "secretId";
    // 密钥秘钥
    public static final String SECRET_KEY = "secretKey";

    /**
     * The table has no primary key or unique constraint on orderId, so two inserts for one order
     * store two rows; delete and update then affect both, while queryByTask reads only the first
     * one the cursor returns.
     */
    public static final String TABLE_NAME = "cloud_sign";

    public static final String CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ORDER_ID + " TEXT,"
            + SIGN + " TEXT,"
            + APP_ID+ " TEXT,"
            + BUCKET + " TEXT,"
            + SECRET_ID + " TEXT,"
            + SECRET_KEY + " TEXT,"
            + REGION + " TEXT,"
            + KEY_DURATION + " INTEGER"
              + ")";

    private final String TAG = "SignDbManager";
    private final Context context;
    /**
     * Not final so getDatabaseHelper can recreate it if it is ever null.
     */
    private DatabaseHelper databaseHelper;

    public SignDbManager(Context context) {
        // The application context is kept instead of the caller's, so a long-lived owner such as
        // the SignHelper singleton does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        databaseHelper = new DatabaseHelper(this.context);
    }

    /**
     * 获取数据库对象 .
     *
     * @return database
     */
    private DatabaseHelper getDatabaseHelper() {
        // context is final and set once in the constructor, so this branch only runs if
        // getApplicationContext returned null.
        if (context == null) {
            LoggerProxy.e(TAG, "getDatabaseHelper() context=null");
            return null;
        }
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * 插入签名
     *
     * @param signBean 签名数据
     */
    public synchronized void insert(Task task, SignBean signBean) {
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean isDbNull = databaseHelper ==null;
        // Logging happens before the guard so a missing helper still shows up in the log together
        // with the order id.
        LoggerProxy.e(TAG, ExtractLogHelper.orderIdMsg(task)+"insertTask() signBean = "+signBean+(isDbNull?", database is null":""));
        if (isDbNull || task == null){
            return;
        }
        // orderId comes from the task, not from the bean; that column is what later delete, update
        // and queryByTask calls match on.
        ContentValues values = new ContentValues();
        values.put(ORDER_ID, task.orderId);
        values.put(SIGN, signBean.getSign());
        values.put(APP_ID, signBean.getAppid());
        values.put(BUCKET, signBean.getBucket());
        values.put(SECRET_ID, signBean.getSecretId());
        values.put(SECRET_KEY, signBean.getSecretKey());
        values.put(REGION, signBean.getRegion());
        values.put(KEY_DURATION, signBean.getKeyDuration());

        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            database.insert(TABLE_NAME, null, values);
            // Marking success before endTransaction in finally is what commits the insert; without
            // it, ending the transaction rolls the row back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "insertTask exception = "+e.getMessage()));
        } finally {
            if (database != null) {
                // inTransaction guards endTransaction for the case where beginTransaction threw
                // and there is no transaction to end.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                if (database.isOpen()) {
                    database.close();
                }
            }
            // The helper is closed after every call; the next operation opens the database again
            // through getWritableDatabase.
            databaseHelper.close();
        }
    }

    /**
     * Removes every row whose orderId equals the task's; no matching row is not treated as an
     * error.
     */
    public synchronized void delete(Task task) {
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean isDbNull = databaseHelper ==null;
        LoggerProxy.e(TAG, ExtractLogHelper.orderIdMsg(task)+ "deleteTask() sign"+(isDbNull?", database is null":""));
        if (isDbNull || task == null){
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // The order id is passed as a bound argument rather than concatenated into the clause.
            database.delete(TABLE_NAME,ORDER_ID +" = ?", new String[]{task.orderId});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "deleteTask exception = "+e.getMessage()));
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                if (database.isOpen()) {
                    database.close();
                }
            }
            databaseHelper.close();
        }
    }

    /**
     * Applies the caller's ContentValues to every row with this task's orderId, so cv keys must be
     * the column constants above. It returns without writing when cv is null or the order id is
     * null or empty.
     */
    public synchronized void update(Task task, ContentValues cv) {
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean isDbNull = databaseHelper ==null;
        boolean isCvNull = cv == null ;
        String orderId = task.orderId;
        LoggerProxy.e(TAG, ExtractLogHelper.orderIdMsg(task)+"updateTask() sign"+(isDbNull?", database is null":"")+", cv = "+cv);
        if (isDbNull || isCvNull || TextUtils.isEmpty(orderId)){
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            database.update(TABLE_NAME, cv, ORDER_ID +" = ?", new String[]{orderId});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG,  ExtractLogHelper.msg(task, "updateTask exception = "+e.getMessage()));
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                if (database.isOpen()) {
                    database.close();
                }
            }
            databaseHelper.close();
        }
    }

    /**
     * 基于task查询数据库
     */
    public synchronized SignBean queryByTask(Task task){
        DatabaseHelper databaseHelper = getDatabaseHelper();
        if (databaseHelper == null){
            return null;
        }
        SQLiteDatabase database = null;
        Cursor cursor = null;
        SignBean signBean = null;
        try{
            database = databaseHelper.getWritableDatabase();
            if (database == null){
                LoggerProxy.e(TAG, "queryAllTask() : db=null");
                return null;
            }
            String selectSql = "select * from "+TABLE_NAME+ " where "+ORDER_ID + " = ?";
            cursor = database.rawQuery(selectSql,new String[]{task.orderId});
            if (cursor == null){
                LoggerProxy.e(TAG, "queryAllTask() : cursor=null");
                return null;
            }
            // On a fresh cursor moveToNext lands on the first row, and only that row is read.
            // Columns are looked up by name, so their order in CREATE does not matter.
            if (cursor.moveToNext()){
                signBean = new SignBean();
                signBean.setSign(cursor.getString(cursor.getColumnIndex(SIGN)));
                signBean.setAppid(cursor.getString(cursor.getColumnIndex(APP_ID)));
                signBean.setBucket(cursor.getString(cursor.getColumnIndex(BUCKET)));
                signBean.setSecretId(cursor.getString(cursor.getColumnIndex(SECRET_ID)));
                signBean.setSecretKey(cursor.getString(cursor.getColumnIndex(SECRET_KEY)));
                signBean.setRegion(cursor.getString(cursor.getColumnIndex(REGION)));
                signBean.setKeyDuration(cursor.getLong(cursor.getColumnIndex(KEY_DURATION)));
            }
        }catch (Exception e){
            e.printStackTrace();
            LoggerProxy.e(TAG, "queryAllTask() e="+e.getMessage());
        }finally {
            // Cursor is closed before the database it came from, then the helper, mirroring the
            // write paths.
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if (database != null && database.isOpen()){
                database.close();
            }
            databaseHelper.close();
        }
        // The early returns above skip this log line, so it only appears once the query has run.
        LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "签名DB缓存 : "+signBean));
        return signBean;
    }

}
