/*
 * Builds one tracking record per event and posts it as JSON. startUpload translates a service type
 * into a numeric event id stamped with the current time. uploadDataSource fills a DataSourceBean
 * with the saved terminal id, a millisecond timestamp and that id, and adds app details for the
 * open and close events. It sends the record through one lazily created DataSourceAppDao whose
 * listener only logs the outcome.
 */
package com.synedex.assistantnew.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.data.http.post.datasource.DataSourceAppDao;
import com.synedex.assistantnew.data.local.bean.datasource.DataSourceBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.RequestDao;
import com.synedex.common.http.RequestListener;
import com.synedex.common.utils.JsonParsingUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppDataSource implements IAppDataSource {
    public static final String TAG = "AppDataSource";
    private final Context mContext;
    private RequestDao dsAppDao;

    /**
     * Package-private; only the application context is kept, so the object does not hold a
     * shorter-lived Context.
     */
    AppDataSource(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void startUpload(int type) {
        // 0 means untracked, so a type with no case, such as 7 or 12, sends nothing.
        int eventId = 0;//追踪类型
        switch (type) {
            // Several types share an id: 2 and 4 both give 18, and 14 and 16 both give 24.
            // Example: startUpload(5) posts event id 36 at the current time.
            case 1:
                eventId = 22;
                break;
            case 2:
                eventId = 18;
                break;
            case 4:
                eventId = 18;
                break;
            case 5:
                eventId = 36;
                break;
            case 6:
                eventId = 37;
                break;
            case 3:
                eventId = 20;
                break;
            case 11:
                eventId = 19;
                break;
            case 13:
                eventId = 21;
                break;
            case 14:
                eventId = 24;
                break;
            case 16:
                eventId = 24;
                break;
            default:
                break;
        }
        if (eventId != 0) {
            uploadDataSource(eventId, System.currentTimeMillis());
        }
    }

    @Override
    public void uploadDataSource(int eventId, long recodeTime) {
        // The empty operationType is skipped by the isEmpty check below, so the bean gets no
        // operation type unless the event is open or close.
        uploadDataSource(eventId, recodeTime, "");
    }

    @Override
    public void uploadDataSource(final int eventId, long recodeTime, String operationType) {
        SharePreferenceTools tools = new SharePreferenceTools(mContext);
        DataSourceBean bean = new DataSourceBean();
        // Built per call, so no formatter instance is shared between calls; the pattern keeps
        // milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        String terminalId = tools.getSaveTerminalid();
        String recodeDate = simpleDateFormat.format(recodeTime);
        String appName = SystemTools.getAppName(mContext);
        String packageName = SystemTools.getPackageName(mContext);
        bean.setSourceSystem("5");
        bean.setTerminalId(terminalId);
        bean.setRecodeDate(recodeDate);
        bean.setEventId(eventId + "");
        if (!TextUtils.isEmpty(operationType)) {
            bean.setOperationType(operationType);
        }
        //处理部分埋点的具体事件参数
        switch (eventId) {
            // EVENTID_APP_OPEN and EVENTID_APP_CLOSE are constants of IAppDataSource. For them
            // operationType is forced to "0" or "1", replacing any value the caller passed, and
            // app and package names are added.
            case EVENTID_APP_OPEN:
                bean.setAppName(appName);
                bean.setPackageName(packageName);
                bean.setOperationType("0");
                break;
            case EVENTID_APP_CLOSE:
                bean.setAppName(appName);
                bean.setPackageName(packageName);
                bean.setOperationType("1");
                break;
        }
        String data_list = JsonParsingUtils.objectToJsonForFastJson(bean);
        SOSLogUtil.i(TAG, "---[数据埋点] data_list:" + data_list);
        if (dsAppDao == null) {
            dsAppDao = new DataSourceAppDao();
        }
        // The listener is set again before every post, so each request reports through the latest
        // call's listener; both branches only log.
        dsAppDao.setRequestListener(new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                SOSLogUtil.i(TAG, "---[数据埋点] result=" + (result != null ? result.toString() : ""));
            }

            @Override
            public void onFailure(String errorCode, String error) {
                SOSLogUtil.i(TAG, "---[数据埋点] errorCode=" + errorCode + ",error=" + error);
            }
        }, null);
        dsAppDao.getRequestInfoByPost(data_list);
    }
}
