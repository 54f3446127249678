/*
 * Puts a process-wide in-memory map keyed by orderId in front of SignDbManager. find checks the
 * map first and only on a miss queries the database, storing any row it gets back in the map.
 * insert and remove write the map first and the database second.
 */
package com.synedex.extract.db;

import android.content.Context;

import com.synedex.common.bean.SignBean;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.ExtractLogHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 双层缓存：全局缓存 + 数据库缓存
 */
public class SignHelper {
    public static final String TAG = "SignHelper";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SignHelper signHelper;
    /**
     * ConcurrentHashMap rejects null keys and values, so put requires a non-null orderId and bean.
     */
    private final ConcurrentHashMap<String,SignBean> signCache = new ConcurrentHashMap<>();
    private final SignDbManager signDb;

    private SignHelper(Context context){
        signDb = new SignDbManager(context);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public static SignHelper getInstance(Context context){
        if (signHelper == null){
            synchronized (SignHelper.class){
                if (signHelper == null){
                    signHelper = new SignHelper(context);
                }
            }
        }
        return signHelper;
    }

    /**
     * 优先从缓存中读取，如果缓存中没有，就从数据库读取并写入缓存
     */
    public SignBean find(Task task) {
        if (task == null){
            return null;
        }
        String orderId = task.orderId;
        SignBean signBean = signCache.get(orderId);
        boolean cacheData =false;
        boolean dbData = false;
        // A database miss is not cached, so each later find for that order queries the database
        // again.
        if (signBean == null){
            signBean = signDb.queryByTask(task);
            if (signBean != null){
                dbData = true;
                // db数据写入缓存
                signCache.put(orderId,signBean);
            }
        }else{
            cacheData = true;
        }
        StringBuilder builder = new StringBuilder().append(ExtractLogHelper.orderIdMsg(task));
        if (cacheData){
            builder.append("缓存中有数据");
        }else{
            builder.append("缓存中无数据").append(", 数据库中").append(dbData?"有":"无").append("数据");
        }
        LoggerProxy.d(TAG, builder.toString());
        return signBean;
    }

    public void remove(Task task) {
        LoggerProxy.d(TAG, ExtractLogHelper.msg(task,"移除签名缓存"));
        signCache.remove(task.orderId);
        signDb.delete(task);
    }


    /**
     * The map is updated even if the database insert fails, because SignDbManager only logs its
     * errors, so the map can hold a bean the table lacks.
     */
    public void insert(Task task, SignBean signBean) {
        LoggerProxy.d(TAG, ExtractLogHelper.msg(task,"缓存签名数据"));
        signCache.put(task.orderId, signBean);
        signDb.insert(task, signBean);
    }

}
