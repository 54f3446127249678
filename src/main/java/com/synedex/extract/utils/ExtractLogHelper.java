/*
 * Builds log prefixes of the form [OrderID=...] so that log lines can be tied to an extraction
 * task's order.
 */
package com.synedex.extract.utils;

import com.synedex.extract.bean.Task;

public class ExtractLogHelper {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
    public static final String APPEND_DB_NULL = ", database is null";

    public static String msg(Task task,String log) {
        return orderIdMsg(task) + log;
    }

    public static String orderIdMsg(String orderId) {
        return "[OrderID="+orderId+"]";
    }

    public static String orderIdMsg(Task task) {
        // A null task yields the prefix [OrderID=task_null] instead of throwing.
        String orderId = task == null ? "task_null" : task.orderId;
        return orderIdMsg(orderId);
    }

}
