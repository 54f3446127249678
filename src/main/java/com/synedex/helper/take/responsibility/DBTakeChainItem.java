/*
 * Saves every camera's TakeResultBean when a take command enters the chain, then deletes each
 * bean's row once that bean is reported as succeeded or failed. A record therefore stays stored
 * only while its result is outstanding. onDone adds nothing and passes straight through.
 */
package com.synedex.helper.take.responsibility;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.bean.TakeResultBean;

import java.util.Collection;

import org.litepal.LitePal;

public class DBTakeChainItem extends TakeChainItem {

    @Override
    public TakeChainItem onCreate(TakeCommand takeCommand) {
        LoggerProxy.d(TAG, "保存数据库");
        Collection<TakeResultBean> values = takeCommand.getTakeResults().values();
        try {
            // LitePal.saveAll stores the whole collection in one call. A failure is only logged,
            // so super.onCreate still runs and the chain goes on without stored records.
            LitePal.saveAll(values);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, "保存数据库异常 : " + e.getMessage());
        }
        return super.onCreate(takeCommand);
    }

    @Override
    public void onSucceed(TakeResultBean takeResultBean) {
        // The int returned by delete() is only logged, so a missing row does not stop the callback
        // from reaching super.
        int delete = takeResultBean.delete();
        LoggerProxy.d(TAG, "抓拍成功, 删除记录, delete = " + delete);
        super.onSucceed(takeResultBean);
    }

    @Override
    public void onFailure(TakeResultBean takeResultBean) {
        int delete = takeResultBean.delete();
        LoggerProxy.d(TAG, "抓拍失败, 删除记录, delete = " + delete);
        super.onFailure(takeResultBean);
    }

    @Override
    public void onDone(TakeCommand takeCommand) {
        super.onDone(takeCommand);
    }

}
