/*
 * Checks at startup whether the device delivers accelerometer data. execute registers a listener
 * on the default accelerometer at the fastest rate and stores false in preferences. The first
 * sensor event stores true and unregisters the listener, so the stored flag becomes true only once
 * real data arrives. unRegister can also be called from outside to stop listening.
 */
package com.synedex.init;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;

public class InitGSensorTask extends InitTask {

    private final Context context;

    private final SharePreferenceTools spfs;

    // 传感器管理器
    private SensorManager mSensorManager;
    // 加速度传感器对象
    private Sensor gSensor;

    public InitGSensorTask(Context context) {
        super("GSensor初始化");
        this.context = context;
        this.spfs = new SharePreferenceTools(context);
    }

    @Override
    public void execute() {
        this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager the task returns before writing the flag, so any previously
        // stored value stays.
        if (this.mSensorManager == null) {
            return;
        }
        this.gSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (this.gSensor != null) {
            // 传感器信息
            Log.e(BaseApplication.TAG, "---G-Sensor信息：" + this.gSensor.toString());
            // 加速度传感器初始化后立即以最快频率注册监听器
            this.mSensorManager.registerListener(gSensorListener, this.gSensor, SensorManager.SENSOR_DELAY_FASTEST);
            SOSLogUtil.e(BaseApplication.TAG, "g_sensor不为空,不能说明存在gSensor，默认为空");
        } else {
            SOSLogUtil.e(BaseApplication.TAG, "g_sensor为空，gSensor不可用");
        }
        // Written whether or not a sensor was found. When a listener is registered, a later event
        // replaces this value with true.
        this.spfs.saveIsGsensor(false);

    }

    final SensorEventListener gSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // One event is enough. Unregistering at once stops the fastest-rate listener from
            // running on.
            spfs.saveIsGsensor(true);
            SOSLogUtil.e(BaseApplication.TAG, "检测到数据发生变化,说明存在Gsensor");
            unRegister();
        }
    };

    /**
     * 停止获取GSERSOR
     */
    public void unRegister() {
        // Does nothing when execute has not found a manager and an accelerometer.
        // unregisterListener with only the listener removes it from every sensor it is registered
        // on.
        if (this.mSensorManager != null && this.gSensor != null) {
            this.mSensorManager.unregisterListener(gSensorListener);
            SOSLogUtil.e(BaseApplication.TAG, "取消gSensor的监听");
        }
    }

}
