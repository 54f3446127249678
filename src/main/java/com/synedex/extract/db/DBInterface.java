package com.synedex.extract.db;

import android.content.ContentValues;

import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;

import java.util.List;

/**
 * Storage contract for extraction frames and tasks.
 */
public interface DBInterface {
    void insertFrame(Frame frame);

    /**
     * fun names the caller in the log; values carries only the columns to change.
     */
    void updateFrame(String fun, ContentValues values, String orderId, String startTime);

    void insertTask(Task task);

    /**
     * 更新任务信息
     *
     * @param task   需要更新的任务
     * @param values 更新字段
     */
    void updateTask(Task task, ContentValues values);

    /**
     * 更新任务状态
     *
     * @param task  任务
     * @param state state
     */
    void updateTaskStatus(Task task, int state);

    void deleteFrame(Frame frame);

    void deleteTask(Task task);

    List<Frame> queryAllFrame();

    List<Task> queryAllTask();

}
