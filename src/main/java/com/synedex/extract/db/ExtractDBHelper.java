/*
 * Stores frame-extraction data in two SQLite tables through a shared DatabaseHelper. The extract
 * table holds one row per task, keyed by seq. The extract_result table holds frame results, keyed
 * by order_id together with start_time. Each operation gets the helper through getDatabaseHelper,
 * logs the request, and returns early when the helper or a required argument is missing; otherwise
 * it opens the writable database, runs one statement, and closes both the database and the helper
 * in finally. Writes run inside a transaction, reads walk a cursor into new Frame or Task objects,
 * and every statement runs while holding this instance's lock.
 */
package com.synedex.extract.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.ExtractLogHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 抽帧数据库操作类
 */

public class ExtractDBHelper implements DBInterface {
    /**
     * Log tag passed to every LoggerProxy call in this class.
     */
    private final String TAG = "ExtractDBHelper";
    /**
     * Created in the constructor and rebuilt by getDatabaseHelper if it becomes null. Every
     * operation closes it after use but keeps the reference, so the next call asks the same object
     * for a database again.
     */
    private DatabaseHelper databaseHelper;
    private final Context context;
    
    public ExtractDBHelper(Context context) {
        // Keeps the application context rather than the one passed in, so this helper does not
        // hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        databaseHelper = new DatabaseHelper(this.context);
    }
    
    /**
     * 获取数据库操作对象
     *
     * @return DatabaseHelper
     */
    public DatabaseHelper getDatabaseHelper() {
        // A null result means "database unavailable": every caller logs it and skips its statement
        // instead of throwing.
        if (context == null) {
            LoggerProxy.e(TAG, "getDatabaseHelper() context=null");
            return null;
        }

        // Lazily recreates the helper if the field was cleared, so callers receive an instance
        // whenever a context exists.
        if (databaseHelper == null) {
            LoggerProxy.i(TAG, "databaseHelper=null");
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * 插入帧结果
     */
    @Override
    public synchronized void insertFrame(Frame frame) {
        // A null frame is rejected before anything is logged or opened.
        if (frame == null) {
            LoggerProxy.e(TAG, "insertTask() frame=null");
            return;
        }
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }
        StringBuilder sb = new StringBuilder();
        String orderId = frame.orderId;
        sb.append(ExtractLogHelper.orderIdMsg(orderId)).append("insertTask() frame = ").append(frame.toStringSimplify());
        // The log line is written even when the helper is missing, with a suffix, so a skipped
        // insert still leaves a trace before returning.
        if (dbIsNull) {
            sb.append(", database is null");
        }
        LoggerProxy.i(TAG, sb.toString());
        if (dbIsNull) {
            return;
        }

        long startTime = frame.startTime;
        // Each Frame field maps to one extract_result column (scrPath goes to src_path).
        // queryAllFrame reads the same column names back, so renaming a column means changing both
        // places.
        ContentValues cv_result = new ContentValues();
        cv_result.put("order_id", frame.orderId);
        cv_result.put("src_path", frame.scrPath);
        cv_result.put("cloud_url", frame.cloudUrl);
        cv_result.put("cause", frame.cause);
        cv_result.put("status", frame.status);
        cv_result.put("system_time", frame.extractSystemTime);
        cv_result.put("start_time", startTime);
        cv_result.put("delta_time", frame.deltaTime);
        cv_result.put("type", frame.type);
        cv_result.put("img_size", frame.imgSize);

        // Declared outside the try so finally can end the transaction and close it even after an
        // exception.
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // endTransaction commits only if setTransactionSuccessful was reached. If insert
            // throws, the row is rolled back.
            db.beginTransaction();
            db.insert("extract_result", null, cv_result);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, "insertTask() extractFrameResultBean=" + frame + ", e=" + e.getMessage());
        } finally {
            if (db != null) {
                // inTransaction guards against calling endTransaction when getWritableDatabase or
                // beginTransaction failed before a transaction began.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            // The helper is closed after every call, so no connection stays open between
            // operations.
            databaseHelper.close();
        }

    }
    
    /**
     * 删除帧结果
     */
    @Override
    public synchronized void deleteFrame(Frame frame) {
        if (frame == null) {
            LoggerProxy.e(TAG, "deleteTask() frame=null");
            return;
        }

        // Same early-exit and logging pattern as insertFrame: log first, then return if the helper
        // is missing.
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }

        StringBuilder sb = new StringBuilder();
        String orderId = frame.orderId;
        sb.append(ExtractLogHelper.orderIdMsg(orderId)).append("deleteTask() by orderId and startTime, frame = ").append(frame.toStringSimplify());
        if (dbIsNull) {
            sb.append(", database is null");
        }
        LoggerProxy.i(TAG, sb.toString());
        if (dbIsNull) {
            return;
        }
        long startTime = frame.startTime;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Removes every result row matching both the order and the frame's start time.
            // startTime + "" turns the long into decimal text for the selection argument, for
            // example 1500 becomes "1500". No matching row is not an error; the delete just
            // affects nothing.
            db.delete("extract_result", "order_id = ? and start_time = ?", new String[]{frame.orderId, startTime + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, "deleteTask() frame=" + frame + ", e=" + e.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            databaseHelper.close();
        }
    }
    
    /**
     * 更新帧结果
     *
     * @param cv        更新内容
     * @param startTime 时间
     */
    @Override
    public synchronized void updateFrame(String fun, ContentValues cv, String orderId, String startTime) {
        // Here the caller passes the key parts directly. fun is only a label that appears in the
        // log line.
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }

        boolean isCvNull = false;
        if (cv == null) {
            isCvNull = true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ExtractLogHelper.orderIdMsg(orderId)).append("updateTask() by ").append(fun).append(", startTime = ").append(startTime).append(", cv = ").append(cv);
        if (dbIsNull) {
            sb.append(", database is null");
        }
        LoggerProxy.i(TAG, sb.toString());
        // Skips the update when the helper or cv is missing, or when startTime is null or empty
        // (TextUtils.isEmpty covers both cases). orderId is not checked here.
        if (dbIsNull || isCvNull || TextUtils.isEmpty(startTime)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Returns before starting a transaction; finally still runs and closes the helper.
            if (db == null) {
                LoggerProxy.e(TAG, "updateTask() : db=null");
                return;
            }

            db.beginTransaction();
            // Only the columns present in cv change, in every row whose order_id and start_time
            // equal the arguments. For example, cv {status=2} with orderId "A" and startTime
            // "1500" sets status on that one frame row and leaves its other columns untouched.
            db.update("extract_result", cv, "order_id = ? and start_time = ?", new String[]{orderId, startTime});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, "updateTask() cv=" + cv + ", orderId=" + orderId + ", startTime=" + startTime + ", e=" + e.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            databaseHelper.close();
        }
    }
    
    /**
     * 查询全部
     *
     * @return 帧结果列表
     */
    @Override
    public synchronized List<Frame> queryAllFrame() {
        // The result is never null. It is empty when the helper, database or cursor is
        // unavailable, or when the table has no rows.
        List<Frame> extractFrameResultBeanList = new LinkedList<>();
        if (getDatabaseHelper() == null) {
            LoggerProxy.e(TAG, "queryAllFrame() : getDatabaseHelper()=null");
            return extractFrameResultBeanList;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // getDatabaseHelper is called again here and in finally; it returns the same field
            // unless that field became null in between.
            db = getDatabaseHelper().getWritableDatabase();
            if (db == null) {
                LoggerProxy.e(TAG, "queryAllFrame() : db=null");
                return extractFrameResultBeanList;
            }

            // Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
            cursor = db.rawQuery("select * from extract_result", null);
            if (cursor == null) {
                LoggerProxy.e(TAG, "queryAllFrame() : cursor=null");
                return extractFrameResultBeanList;
            }

            if (cursor.isClosed()) {
                LoggerProxy.e(TAG, "queryAllFrame() : cursor.isClosed()=true");
                return extractFrameResultBeanList;
            }

            // The cursor starts before the first row, so moveToNext visits each row once. Each row
            // becomes a new Frame filled by looking up columns by name.
            while (cursor.moveToNext()) {
                Frame frame = new Frame();
                frame.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                frame.scrPath = cursor.getString(cursor.getColumnIndex("src_path"));
                frame.cloudUrl = cursor.getString(cursor.getColumnIndex("cloud_url"));
                frame.cause = cursor.getString(cursor.getColumnIndex("cause"));
                frame.status = cursor.getInt(cursor.getColumnIndex("status"));
                frame.extractSystemTime = cursor.getLong(cursor.getColumnIndex("system_time"));
                frame.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                frame.deltaTime = cursor.getLong(cursor.getColumnIndex("delta_time"));
                frame.type = cursor.getInt(cursor.getColumnIndex("type"));
                frame.imgSize = cursor.getLong(cursor.getColumnIndex("img_size"));
                extractFrameResultBeanList.add(frame);
            }
        } catch (Exception e) {
            // A failure partway through is only logged; frames already added stay in the returned
            // list.
            e.printStackTrace();
            LoggerProxy.e(TAG, "queryAllFrame() e=" + e.getMessage());
        } finally {
            // The cursor is closed before the database it was read from.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
            getDatabaseHelper().close();
        }
        LoggerProxy.e(TAG, "queryAllFrame() frameList.size()=" + extractFrameResultBeanList.size());
        return extractFrameResultBeanList;
    }
    
    /**
     * 创建任务
     */
    @Override
    public synchronized void insertTask(Task task) {
        // Unlike insertFrame, task is tested for null only after the log line is built, so a null
        // task still passes through orderIdMsg and the StringBuilder.
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ExtractLogHelper.orderIdMsg(task)).append("insertTask() task = ").append(task);
        if (dbIsNull) {
            sb.append(", database is null");
        }
        LoggerProxy.e(TAG, sb.toString());
        if (dbIsNull || task == null) {
            return;
        }
        // Each Task field maps to one extract column (extractState goes to state; terminalId keeps
        // camel case). queryAllTask reads these names back, so both places must change together.
        ContentValues cv = new ContentValues();
        cv.put("terminalId", task.terminalId);
        cv.put("seq", task.seq);
        cv.put("order_id", task.orderId);
        cv.put("scene", task.scene);
        cv.put("state", task.extractState);
        cv.put("expire_time", task.expireTime);
        cv.put("now_time", task.nowTime);
        cv.put("num_total", task.numTotal);
        cv.put("flow_total", task.flowTotal);
        cv.put("host", task.host);

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Same commit-or-rollback pattern as the frame writes: the row is kept only if insert
            // returns without throwing.
            db.beginTransaction();
            db.insert("extract", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "insertTask exception = " + e.getMessage()));
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            databaseHelper.close();
        }

    }
    
    /**
     * 删除任务
     */
    @Override
    public synchronized void deleteTask(Task task) {
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }
        // The request is logged before the null checks, so a skipped delete is still recorded.
        LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "deleteTask() task = " + task));
        if (dbIsNull || task == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Deletes by seq alone: every task row with that seq is removed, whatever its
            // order_id.
            db.delete("extract", "seq = ?",
                    new String[]{task.seq});
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "deleteTask exception = " + e.getMessage()));
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            databaseHelper.close();
        }
    }
    
    /**
     * 更新任务
     *
     * @param task   任务
     * @param values 更新内容
     */
    @Override
    public synchronized void updateTask(Task task, ContentValues values) {
        DatabaseHelper databaseHelper = getDatabaseHelper();
        boolean dbIsNull = false;
        if (databaseHelper == null) {
            dbIsNull = true;
        }

        boolean cvIsNull = false;
        if (values == null) {
            cvIsNull = true;
        }

        // task must not be null, because its seq is read before any check. An empty or null seq is
        // caught below and the update is skipped.
        String seq = task.seq;
        StringBuilder sb = new StringBuilder();
        sb.append(ExtractLogHelper.orderIdMsg(task)).append("updateTask task.seq = ").append(seq);
        if (dbIsNull) {
            sb.append(", database is null");
        }
        sb.append(", cv = ").append(values);
        LoggerProxy.e(TAG, sb.toString());
        // A missing helper, null values or empty seq each skip the write after the request has
        // been logged.
        if (dbIsNull || cvIsNull || TextUtils.isEmpty(seq)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Changes only the columns present in values, in every row whose seq matches.
            db.update("extract", values, "seq = ?", new String[]{seq});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "updateTask seq=" + seq + " exception = " + e.getMessage()));
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
            databaseHelper.close();
        }
    }
    
    /**
     * 更新任务状态
     *
     * @param task  任务
     * @param state 任务状态
     */
    @Override
    public void updateTaskStatus(Task task, int state) {
        // The in-memory task gets the new state first, so the object reflects it even if
        // updateTask then skips the write. For example, state 3 builds ContentValues {state=3},
        // which is applied to the row with task.seq. This method holds no lock itself; the lock is
        // taken inside updateTask.
        task.extractState = state;
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", task.extractState);
        updateTask(task, contentValues);
    }
    
    /**
     * 查询全部
     *
     * @return 任务列表
     */
    @Override
    public synchronized List<Task> queryAllTask() {
        // The result is never null; it is empty when the helper, database or cursor is
        // unavailable.
        List<Task> taskList = new LinkedList<>();
        DatabaseHelper databaseHelper = getDatabaseHelper();
        if (databaseHelper == null) {
            LoggerProxy.e(TAG, "queryAllTask() : getDatabaseHelper()=null");
            return taskList;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            if (db == null) {
                LoggerProxy.e(TAG, "queryAllTask() : db=null");
                return taskList;
            }

            // Reads every task row, in whatever order SQLite returns them.
            cursor = db.rawQuery("select * from extract", null);
            if (cursor == null) {
                LoggerProxy.e(TAG, "queryAllTask() : cursor=null");
                return taskList;
            }

            if (cursor.isClosed()) {
                LoggerProxy.e(TAG, "queryAllTask() : cursor.isClosed()=true");
                return taskList;
            }

            // Each row becomes a new Task, with columns looked up by name.
            while (cursor.moveToNext()) {
                Task task = new Task();
                task.terminalId = cursor.getString(cursor.getColumnIndex("terminalId"));
                task.seq = cursor.getString(cursor.getColumnIndex("seq"));
                task.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                task.scene = cursor.getInt(cursor.getColumnIndex("scene"));
                task.extractState = cursor.getInt(cursor.getColumnIndex("state"));
                task.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
                task.nowTime = cursor.getLong(cursor.getColumnIndex("now_time"));
                task.numTotal = cursor.getInt(cursor.getColumnIndex("num_total"));
                task.flowTotal = cursor.getLong(cursor.getColumnIndex("flow_total"));
                task.host = cursor.getString(cursor.getColumnIndex("host"));
                // Frames live in extract_result and are not loaded here, so each task gets a fresh
                // empty list rather than null.
                task.frameList = new LinkedList<>();
                taskList.add(task);
            }
        } catch (Exception e) {
            // Tasks read before an exception are kept; the failure is only logged.
            e.printStackTrace();
            LoggerProxy.e(TAG, "queryAllTask() e=" + e.getMessage());
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
            // The cursor, then the database, then the helper are closed, whether the read
            // succeeded or not.
            databaseHelper.close();
        }
        LoggerProxy.e(TAG, "queryAllTask() taskList.size()=" + taskList.size());
        return taskList;
    }
}
