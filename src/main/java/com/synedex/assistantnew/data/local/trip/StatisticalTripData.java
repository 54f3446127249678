/*
 * Keeps per-trip driving statistics in a trip content provider and syncs them with a server.
 * Location fixes, drive-time ticks and harsh-driving events come in through the public notify
 * methods. Each updates the row named by the static tripId, or first inserts a new row when no
 * trip is open or startTripTime falls on another local day. Inserting a trip also uploads finished
 * rows while ACC is on and deletes uploaded rows older than three days. The first getInstance call
 * restores or starts the current trip, and same-day totals from the server or the preference cache
 * are exposed through getSameDayData.
 */
package com.synedex.assistantnew.data.local.trip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.post.trip.SameDayTripDataDao;
import com.synedex.assistantnew.data.http.post.trip.UploadTripDataDao;
import com.synedex.assistantnew.data.local.bean.trip.TripBean;
import com.synedex.assistantnew.data.local.bean.trip.TripResponse;
import com.synedex.assistantnew.data.local.bean.trip.day.SameDayDataBean;
import com.synedex.assistantnew.data.local.bean.trip.day.SameDayResponse;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.RequestListener;
import com.synedex.common.utils.DateUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.machine.acc.AccStateContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * desc : 行程数据统计类
 */
public class StatisticalTripData {
	private static final String TAG = StatisticalTripData.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile StatisticalTripData mStatisticalTripData;
	/**
	 * Provider row id of the open trip; 0 means no trip is open, and every notify method then
	 * tries createNewTrip before writing.
	 */
	private static int tripId;
	/**
	 * Wall-clock millis when the open trip began; used for the same-day test and for driveTime.
	 */
	private static long startTripTime;

	/**
	 * Fixes counted since startLocation was last taken; see setOnLocationChanged for the cycle.
	 */
	private int distCursor;
	private GpsBean startLocation;

	/**
	 * 累计多少个定位点后计算一次距离
	 */
	private static final int THRESHOLD_COMPUTE_DISTANCE = 3;

	/**
	 * Values accepted by notifyTripEvent; each selects one counter column to increment.
	 */
	public static final int EVENT_TYPE_ACCELERATION = 1;
	public static final int EVENT_TYPE_DECELERATION = 2;
	public static final int EVENT_TYPE_TURN = 3;
	/**
	 * 最大行程分段时长：5分钟
	 */
	private static final int MAX_TRIP_STEP_TIME = 5;
	/**
	 * 86,400,000 ms; used by the same-day bound and by the day index in toDay.
	 */
	private static final long MILLIS_IN_DAY = 24*3600*1000;
	private static final int SECONDS_IN_DAY = 24*3600;
	/**
	 * Threshold in km for the stored mileage total checked in checkTriggerRollMileage.
	 */
	private static final int ROLL_MILEAGE_VALUE = 5;
	/**
	 * In-memory copy of the preference flag, so once it is set the provider is no longer scanned.
	 */
	private boolean triggerRollMileage;
	private static final int DELETE_DAYS_AGO = 3;// 当前天-3的数据都被删除

	private StatisticalTripData() {
		super();
	}

	/**
	 * Double-checked singleton; checkTripData runs once inside the lock before the instance
	 * exists, so the static trip state is ready before any notify call.
	 */
	public static StatisticalTripData getInstance() {
		if (null == mStatisticalTripData) {
			synchronized (StatisticalTripData.class) {
				if (null == mStatisticalTripData) {
					checkTripData();
					mStatisticalTripData = new StatisticalTripData();
				}
			}
		}
		return mStatisticalTripData;
	}

	/**
	 * 位置变化通知(统计接口)：在内部用于统计相邻两个点的距离，累积完一段距离时触发 notifyTripData()
	 * @param gpsBean GPSBean
	 */
	public void setOnLocationChanged(GpsBean gpsBean) {
		// The first non-null fix only becomes startLocation, and distCursor goes to 1. Fixes two
		// to four raise it to 4. The fifth finds 4 > 3, sends the straight-line distance from the
		// first fix to the fifth, and restarts the cycle with itself as startLocation, so from
		// then on every fourth fix closes a segment. Intermediate fixes add no path length.
		if (null != gpsBean) {
			if (distCursor > THRESHOLD_COMPUTE_DISTANCE) {// 当累计的定位点数达到阈值，则获取这两个点之间的路程
				float distance = getDistance(startLocation, gpsBean);
				// Distance in metres, rounded to whole metres before being added to the stored
				// mileAge.
				notifyTripData(Math.round(distance));
				// Reset to 0 and then incremented below, so the new startLocation counts as fix
				// one.
				distCursor = 0;
				startLocation = gpsBean;
			} else if (null == startLocation) {
				startLocation = gpsBean;
			}
			distCursor++;
		}
	}

	/**
	 * 用户数据被修改时通知，清空所有行程数据
	 */
    public void userDataChanged() {
		// Removing the rows also resets tripId, so the next notify call starts a fresh trip.
		deleteAll();
	}

	/**
	 * 行程统计数据更新
	 * @param mileAge 当次行程里程distance,增量
	 */
    private void notifyTripData(int mileAge) {
		try {
            if (isSameDayOfMillis(System.currentTimeMillis(), startTripTime)) {
				if (tripId != 0) {
					Uri uri = Uri.parse("content://com.synedex.assistantnew.provider.trip/trip/" + tripId);
					Cursor cursor = BaseApplication.getInstance().getContentResolver()
							.query(uri , null, null, null, null);
					// An empty cursor is closed here, and the increment then becomes the whole
					// stored value, e.g. 120 m written as 120.
					boolean hasData = false;
					if (null != cursor && cursor.moveToFirst()) {
						hasData = true;
					} else if (null != cursor) {
						cursor.close();
					}
					int curMileage = mileAge;
					if (hasData) {
						// Example: stored 3,400 m plus a 250 m segment writes 3,650.
						int lastMileage = cursor.getInt(cursor.getColumnIndex("mileAge"));
						curMileage = lastMileage + mileAge;
						cursor.close();
					}

					ContentValues values = new ContentValues();
					values.put("mileAge", curMileage);
					// Refreshed on every write; checkTripData reads it to decide whether a restart
					// within five minutes continues this trip.
					values.put("lastUpdateTime",String.valueOf(System.currentTimeMillis()));
					BaseApplication.getInstance().getContentResolver().update(uri, values,null,null);

					//检查累计里程是否达到续折提醒的阈值
					checkTriggerRollMileage();
				} else {
					SOSLogUtil.e(TAG, "--- notifyTripData() 创建行程失败！ tripId = " + tripId);
					if (createNewTrip()) {
						notifyTripData(mileAge);
					}
				}
			} else {
				if (createNewTrip()) {
					notifyTripData(mileAge);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SOSLogUtil.e(TAG, "notifyTripData("+mileAge+") exception : " + e.getMessage());
		}
	}


	/**
	 * 检查累计里程是否达到续折提醒的阈值
	 */
	private void checkTriggerRollMileage() {
		if (!triggerRollMileage) {
			SharePreferenceTools tool = new SharePreferenceTools(BaseApplication.getInstance());
			triggerRollMileage = tool.getTriggerRollMileage();//如果已经触发续折提醒则后续不需要再次提醒
			if (triggerRollMileage) {
				SOSLogUtil.e(TAG, "累计驾驶里程超过 " + ROLL_MILEAGE_VALUE + "km !");
				return;
			}
			//累计计算
			int rollKmCount = 0;
			//查询数据库所有里程记录，获取总里程公里数
			Cursor rollKmCursor = BaseApplication.getInstance().getContentResolver().query(VehicleTripData.CONTENT_URI,
					new String[]{"mileAge"}, null, null,null);
			if (rollKmCursor != null) {
				while (rollKmCursor.moveToNext()) {
					rollKmCount += rollKmCursor.getInt(rollKmCursor.getColumnIndex("mileAge"));
				}
				rollKmCursor.close();
			}
			// Stored mileage is in metres and integer division truncates: 4,999 m gives 4 km and
			// does not trigger, while 5,000 m gives 5 and does. Only rows still in the provider
			// count, and deleteHistory removes older uploaded ones.
			rollKmCount = rollKmCount / 1000;//转化成公里
			//如果累计里程超过设定的参数值，则记录已触发续折提醒
			if (rollKmCount >= ROLL_MILEAGE_VALUE) {
				tool.setTriggerRollMileage(true);
				triggerRollMileage = true;
				SOSLogUtil.e(TAG, "累计驾驶里程超过 " + ROLL_MILEAGE_VALUE + "km !");
			}
		}
	}

	/**
	 * 行程驾驶时间通知(统计接口)
	 */
	public void notifyTripTime() {

		boolean isNeedRetry = false;

		if (isSameDayOfMillis(System.currentTimeMillis(), startTripTime)) {
			// Integer division truncates: 150,000 ms elapsed stores 2.
			int driveTime = (int) ((System.currentTimeMillis() - startTripTime) / 60000);// 以分钟为单位

			ContentValues values = new ContentValues();
			values.put("driveTime", driveTime);
			values.put("lastUpdateTime",String.valueOf(System.currentTimeMillis()));
			if (tripId != 0) {
				Uri uri = Uri.parse("content://com.synedex.assistantnew.provider.trip/trip/" + tripId);
				BaseApplication.getInstance().getContentResolver().update(uri, values,null,null);
			} else {
				SOSLogUtil.e(TAG, "--- notifyTripTime() 创建行程失败！ tripId = " + tripId);
				isNeedRetry = createNewTrip();
			}
		} else {
			isNeedRetry = createNewTrip();
		}

		if (isNeedRetry) {
			notifyTripTime();
		}
	}

	/**
	 * 行程驾驶事件通知(统计接口)：急加速 急刹车 急转弯
	 */
	public void notifyTripEvent(int type) {

		boolean isNeedRetry = false;

		if (isSameDayOfMillis(System.currentTimeMillis(), startTripTime)) {
			if (tripId != 0) {
				Uri uri = Uri.parse("content://com.synedex.assistantnew.provider.trip/trip/" + tripId);
				Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri , null, null, null, null);

				ContentValues values = new ContentValues();

				switch (type) {
					case EVENT_TYPE_ACCELERATION:
						// E.g. a stored uAccelerate of 2 is written back as 3.
						if (null != cursor && cursor.moveToFirst()) {
							int temp = cursor.getInt(cursor.getColumnIndex("uAccelerate"));
							temp++;
							values.put("uAccelerate", temp);
						} else {
							values.put("uAccelerate",1);
						}
						break;
					case EVENT_TYPE_DECELERATION:
						if (null != cursor && cursor.moveToFirst()) {
							int temp = cursor.getInt(cursor.getColumnIndex("uBrake"));
							temp++;
							values.put("uBrake", temp);
						} else {
							values.put("uBrake",1);
						}
						break;
					case EVENT_TYPE_TURN:
						if (null != cursor && cursor.moveToFirst()) {
							int temp = cursor.getInt(cursor.getColumnIndex("uTurn"));
							temp++;
							values.put("uTurn", temp);
						} else {
							values.put("uTurn",1);
						}
						break;
				}
				if(cursor != null){
					cursor.close();
				}
				values.put("lastUpdateTime",String.valueOf(System.currentTimeMillis()));
				BaseApplication.getInstance().getContentResolver().update(uri,values,null,null);
				SOSLogUtil.i(TAG, "--- notifyTripEvent() values = " + values.toString() + ",uri = " + uri);
			} else {
				SOSLogUtil.e(TAG, "--- notifyTripEvent() 创建行程失败！ tripId = " + tripId);
				isNeedRetry = createNewTrip();
			}
		} else {
			isNeedRetry = createNewTrip();
		}

		if (isNeedRetry) {
			notifyTripEvent(type);
		}
	}

    /**
     *      1. 判断是否有行程数据，没有则新创建一条
     *      2. 判断是否翻转，翻转了则新创建一条
     */
    private static void checkTripData() {
        int id = 0;
        boolean isSameTrip = false;
        long startTime = 0;
        long currentTime = System.currentTimeMillis();
		Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(VehicleTripData.CONTENT_URI, null, null, null, null);

		if (null != cursor) {
            if (cursor.moveToLast()) {
                // 数据库中有行程数据
                String lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));

                // 是同一天的行程
                if (!TextUtils.isEmpty(lastUpdateTime) && isSameDayOfMillis(Long.parseLong(lastUpdateTime), currentTime)) {
                    // 是否在5分钟内
                    if (currentTime - Long.parseLong(lastUpdateTime) < MAX_TRIP_STEP_TIME * 60 * 1000) {
                        isSameTrip = true;
                    }

                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                    startTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("startTripTime")));
                }
            } else {
                // 数据库中没有行程数据，从服务器获取当天上传给服务器的所有行程数据
                SOSLogUtil.e(TAG, "--- checkTripData() 数据库中没有任何行程数据！");
				// The request is asynchronous; its result reaches sameDayData and the preference
				// cache later, so this call does not see it.
				takeTodayTripData();
            }
            cursor.close();
        }

        if (isSameTrip) {
            tripId = id;
            startTripTime = startTime;
        } else {
            // Also reached when the last row is from an earlier day or older than five minutes;
            // the id and startTime read above are then ignored.
            createNewTrip();
        }

        SharePreferenceTools tool = new SharePreferenceTools(BaseApplication.getInstance());
        String data = tool.getTodayTripData();
        SameDayResponse response = JsonParsingUtils.jsonToObjectForFastJson(data, SameDayResponse.class);
        SameDayDataBean todayData = null;
        // Only a response whose success field is the string "true" is used.
        if (null != response && "true".equals(response.getSuccess())) {
            todayData = response.getData();
        }
        if (null != todayData) {
            setSameDayData(todayData);
        }
        SOSLogUtil.e(TAG, "--- checkTripData() tripId = " + tripId + ",startTripTime = "
                + DateUtil.getTripDateFormat().format(startTripTime) + ",isSameTrip = " + isSameTrip);

    }

	/**
	 * 创建新的行程，并上传未上传的行程、删除历史行程
	 */
    private static boolean createNewTrip() {
        try {
	        CheckBean.RegisterInfoBean registerInfo = CheckUtil.getInstance().getRegisterInfoBean();
	        if (null == registerInfo) {
                SOSLogUtil.e(TAG, "--- createNewTrip() 由于 registerInfo 为空导致行程记录创建失败!");
                return false;
	        }
	        final String terminalId = registerInfo.getTerminalid();

	        if (TextUtils.isEmpty(terminalId)) {
                SOSLogUtil.e(TAG, "--- createNewTrip() 由于 terminalId 为空导致行程记录创建失败!");
		        return false;
	        }

	        final long startTime = System.currentTimeMillis();
	        ContentValues values = new ContentValues();
	        values.put("terminalId", Integer.valueOf(terminalId));
	        values.put("driveTimeFMT", "mm");
	        values.put("startTripTime", startTime);
	        values.put("createtime",
			        DateUtil.getTripDateFormat().format(startTime));
	        // lastUpdateTime starts equal to startTripTime, so a restart within five minutes of
	        // creation still counts as the same trip.
	        values.put("lastUpdateTime", startTime);
	        // isupload 0 makes the row an upload candidate for updateTripData once it is no longer
	        // the open trip.
	        values.put("isupload", 0);
	        Uri uri = BaseApplication.getInstance().getContentResolver()
			        .insert(VehicleTripData.CONTENT_URI, values);

	        if (null != uri) {
                // The returned row URI ends in trip/<id>; e.g. path segments [trip, 42] give
                // tripId 42.
                tripId = Integer.parseInt(uri.getPathSegments().get(1));
                startTripTime = startTime;
	        }

            SOSLogUtil.e(TAG, "--- createNewTrip() tripId = " + tripId + ",startTripTime = "
                    + DateUtil.getTripDateFormat().format(startTripTime));
	        // Runs whether or not the insert succeeded.
	        updateTripData();
            return null != uri;
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e(TAG, "--- createNewTrip() exception : " + e.getMessage());
        }
	    return false;
    }


    /**
     * 上传行程数据 和 删除历史行程数据
     */
    private static void updateTripData() {
        ArrayList<String> deleteTripIdList = new ArrayList<>();
        ArrayList<TripBean> tripBeanList = new ArrayList<>();
	    Cursor cursor = BaseApplication.getInstance().getContentResolver()
			    .query(VehicleTripData.CONTENT_URI, null, null, null, null);
	    if (null != cursor) {
		    // Stays empty when no uploaded row has a start time; it is then only logged.
		    String expData = "";
		    while (cursor.moveToNext()) {
                int isUpload = cursor.getInt(cursor.getColumnIndex("isupload"));
                int tmpId = cursor.getInt(cursor.getColumnIndex("_id"));
                if (isUpload != 0) {
                    String startTime = cursor.getString(cursor.getColumnIndex("startTripTime"));
                    if (!TextUtils.isEmpty(startTime)) {
                        long startMillis = Long.parseLong(startTime);
                        String delDate = DateUtil.getTripExpirationDateFormat().format(startMillis);
                        expData = getExpirationDate();

                        // Both dates use the same expiration format and are compared as strings.
                        if (expData.compareTo(delDate) > 0) {
                            // 需删除的
                            deleteTripIdList.add(tmpId + "");
                        }
                    }
                } else {
                    // The open trip is still being updated, so it is held back until a newer trip
                    // replaces it.
                    if (tmpId != tripId) {
                        TripBean tripBean = new TripBean();
                        tripBean.setTerminalId(cursor.getInt(cursor.getColumnIndex("terminalId")));
                        tripBean.setuAccelerate(cursor.getInt(cursor.getColumnIndex("uAccelerate")));
                        tripBean.setuBrake(cursor.getInt(cursor.getColumnIndex("uBrake")));
                        tripBean.setuTurn(cursor.getInt(cursor.getColumnIndex("uTurn")));
                        tripBean.setDriveTime(cursor.getFloat(cursor.getColumnIndex("driveTime")));
                        tripBean.setDriveTimeFMT(cursor.getString(cursor.getColumnIndex("driveTimeFMT")));
                        // Metres are divided by 1000 so the upload carries kilometres, e.g. 3,650
                        // becomes 3.65.
                        tripBean.setMileAge(cursor.getFloat(cursor.getColumnIndex("mileAge")) / 1000);
                        tripBean.setAvgSpeed(cursor.getFloat(cursor.getColumnIndex("avgSpeed")));
                        tripBean.setJamTime(cursor.getFloat(cursor.getColumnIndex("jamTime")));
                        tripBean.setPeccancyNum(cursor.getInt(cursor.getColumnIndex("peccancyNum")));
                        tripBean.setIsFatigueDriving(cursor.getInt(cursor.getColumnIndex("isFatigueDriving")));
                        tripBean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                        String createTime = cursor.getString(cursor.getColumnIndex("startTripTime"));
                        // The upload's createTime is the raw startTripTime millis string, not the
                        // formatted createtime column.
                        tripBean.setCreateTime(createTime);

                        tripBeanList.add(tripBean);
                    } else {
                        SOSLogUtil.e(TAG, "---uploadTripData() 当前正在统计的行程不用上传 tripId = " + tripId);
                    }
                }
            }

            cursor.close();
            deleteHistory(deleteTripIdList, expData);// 删除历史行程数据
            if (!AccStateContext.getInstance().isAccOn()) {
                // 仅当ACC为ON时上传数据
                return;
            }

            // 上传服务器
            if (tripBeanList.size() > 0) {
                String trips = JsonParsingUtils.objectToJsonForGson(tripBeanList);
                startUploadTripData(trips);
            }
        }
    }

	/**
	 * 开始上传行程统计数据
	 */
    private static void startUploadTripData(String tripInfo) {

        if (TextUtils.isEmpty(tripInfo)) {
            SOSLogUtil.e(TAG, "---startUploadTripData() 没有可上传的行程！");
            return;
        }

        UploadTripDataDao uploadTripDataDao = new UploadTripDataDao();
        uploadTripDataDao.setRequestListener(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                SOSLogUtil.d(TAG, "---startUploadTripData() onSuccess() result=" + result);
                TripResponse response = JsonParsingUtils.jsonToObjectForGson(result, TripResponse.class);

                if (response == null) {
                    return;
                }

                String status = response.getSuccess();

                if (status.equals("true")) {
                    ContentValues values = new ContentValues();
                    values.put("isupload", 1);
                    BaseApplication.getInstance().getContentResolver()
                            .update(VehicleTripData.CONTENT_URI, values,
		                            "_id!=?", new String[]{tripId + ""});
                    SOSLogUtil.i(TAG, "--- startUploadTripData() 更新上传状态：values = " + values.toString());
                    updateTripData();// 继续取上传行程数据
                } else {
                    // A non-"true" response is routed to onFailure, which only logs; the rows keep
                    // isupload 0 and are offered again on the next updateTripData.
                    this.onFailure(response.getErrorCode(), response.getError());
                }
            }

            @Override
            public void onFailure(String errorCode, String error) {
                SOSLogUtil.e(TAG,
                        "--- startUploadTripData() onFailure() errorCode = " + errorCode + ",error = " + error);
            }
        }, null);
        uploadTripDataDao.getNoSignRequestInfoByPost(tripInfo,"ALL", SystemTools.getVersionName(BaseApplication.getInstance()));
    }

	/**
	 * 删除历史3天前的记录
	 */
    private static void deleteHistory(ArrayList<String> deleteTripIdList, String expData) {
        if (!JavaClassUtil.isEmpty(deleteTripIdList)) {
            for (int i = 0; i < deleteTripIdList.size(); i++) {
                Uri uri = Uri.parse("content://com.synedex.assistantnew.provider.trip/trip/" + deleteTripIdList.get(i));
                BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
            }
            SOSLogUtil.i(TAG, "---deleteHistory（）删除历史行程："
                + "expData=" + expData + ",deleteTripIdList:"+deleteTripIdList.toString());
        } else {
            SOSLogUtil.e(TAG, "---deleteHistory() 没有可删除的行程！");
        }
    }

	/**
	 * Deletes every row through the table URI. tripId is reset even if the delete throws, so the
	 * next notify call creates a new trip; startTripTime keeps its old value until then.
	 */
	private void deleteAll() {
		Context context = BaseApplication.getInstance();
		try {
			if (null != context) {
				Uri uri = Uri.parse("content://com.synedex.assistantnew.provider.trip/trip");
				context.getContentResolver().delete(uri, null, null);

                SOSLogUtil.i(TAG, "delete all data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tripId = 0;
	}

	/**
	 * Same-day totals from the server, set from the preference cache in checkTripData or by
	 * takeTodayTripData; null until one of them succeeds.
	 */
	private static SameDayDataBean sameDayData;

	public static SameDayDataBean getSameDayData() {
		return sameDayData;
	}
	private static void setSameDayData(SameDayDataBean data) {
		sameDayData = data;
	}

	/**
	 * Requests today's totals for this terminal; called when the provider holds no rows. A "true"
	 * response with data is kept in sameDayData and also cached as raw JSON in preferences, which
	 * checkTripData parses on the next first getInstance call. Without a terminal id, nothing is
	 * sent.
	 */
	private static void takeTodayTripData() {
		SOSLogUtil.e(TAG, "--- takeTodayTripData() 从服务器获取当天的里程数据！");
		CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
		String terminalId = "";
		if (null != registerInfoBean) {
			terminalId = registerInfoBean.getTerminalid();
		}
		if(TextUtils.isEmpty(terminalId)){
			SOSLogUtil.i(TAG, "---takeTodayTripData() terminalId is null !");
			return;
		}
		SameDayTripDataDao dao = new SameDayTripDataDao();
		dao.setRequestListener(new RequestListener() {
			@Override
			public void onSuccess(Object o) {
				String result = o.toString();
				SOSLogUtil.i(TAG, "---takeTodayTripData() onSuccess() result=" + result);
				SameDayResponse response = JsonParsingUtils.jsonToObjectForFastJson(result, SameDayResponse.class);
				if (null != response) {
					String status = response.getSuccess();
					if ("true".equals(status)) {
						SameDayDataBean data = response.getData();
						if (null != data) {
							setSameDayData(data);
							new SharePreferenceTools(BaseApplication.getInstance()).setTodayTripData(result);
						}
					} else {
						// Reuses the listener's own onFailure to log the server error code.
						this.onFailure(response.getErrorCode(), response.getError());
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String error) {
				SOSLogUtil.e(TAG, "---takeTodayTripData() onFailure()  errorCode:" + errorCode + ",error:" + error);
			}
		}, null);
		dao.getRequestInfoByPost(terminalId, SystemTools.getVersionName(BaseApplication.getInstance()));
	}

    /**
     * 判断两个毫秒时间是否为本地时区的同一天
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // The one-day interval bound rejects far-apart times before the day indexes are compared.
        // E.g. 23:59 and 00:01 of the next local day are two minutes apart but give different
        // indexes, so the result is false.
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

	private static long toDay(long ms) {

		// 时区，保证会取得本地时区
        // The offset is taken at the given instant, so daylight saving is respected. For example,
        // at UTC+8, 16:00 UTC counts as 00:00 of the next local day.
        ms += TimeZone.getDefault().getOffset(ms);

        // Whole local days since the epoch; equal indexes mean the same local calendar date.
        return ms / MILLIS_IN_DAY;
    }



	/**
	 * Returns the distance in metres from Location.distanceBetween, or 0 when either point is
	 * null.
	 */
	private float getDistance(GpsBean gps1, GpsBean gps2) {

		float distance = 0;
		if (null != gps1 && null != gps2) {
			float[] distances = new float[1];
			Location.distanceBetween(gps1.getLatitude(), gps1.getLongitude(),
			                        gps2.getLatitude(), gps2.getLongitude(),
			                        distances);
            distance = distances[0];
		}

		return distance;
	}

	/**
	 * Formats now minus DELETE_DAYS_AGO calendar days with the trip expiration format; Calendar
	 * handles month and year rollover, e.g. the 2nd minus three days falls in the previous month.
	 */
	private static String getExpirationDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		calendar.add(Calendar.DAY_OF_MONTH,-DELETE_DAYS_AGO);
		return DateUtil.getTripExpirationDateFormat().format(calendar.getTime());
	}
}
