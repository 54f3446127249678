/*
 * Lazily created single wrapper around one AppDataSource. It forwards each upload only while
 * AccStateContext reports ACC on, and calls made while ACC is off are dropped, not queued.
 */
package com.synedex.assistantnew.data.remote;

import android.content.Context;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.machine.acc.AccStateContext;

public class AppDataSourceProxy implements IAppDataSource {

    private static AppDataSourceProxy proxy;
    private final AppDataSource appDataSource;

    /**
     * Only the first call's context is used, and later arguments are ignored.
     */
    public static AppDataSourceProxy getInstance(Context context) {
        if (proxy == null) {
            proxy = new AppDataSourceProxy(context);
        }
        return proxy;
    }


    private AppDataSourceProxy(Context context) {
        // A null context falls back to BaseApplication.getInstance().
        Context ctx = context != null ? context : BaseApplication.getInstance();
        this.appDataSource = new AppDataSource(ctx.getApplicationContext());
    }


    @Override
    public void startUpload(int serviceCode) {
        // The same ACC gate guards all three upload methods.
        if (!AccStateContext.getInstance().isAccOn())
            return;
        appDataSource.startUpload(serviceCode);
    }

    @Override
    public void uploadDataSource(int eventId, long recodeTime) {
        if (!AccStateContext.getInstance().isAccOn())
            return;
        appDataSource.uploadDataSource(eventId, recodeTime);
    }

    @Override
    public void uploadDataSource(int eventId, long recodeTime, String operationType) {
        if (!AccStateContext.getInstance().isAccOn())
            return;
        appDataSource.uploadDataSource(eventId, recodeTime, operationType);
    }
}
