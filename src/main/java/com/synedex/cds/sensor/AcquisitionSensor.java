/*
 * Lazily created singleton that registers one internal SensorEventListener for the default
 * accelerometer and gyroscope at game rate. It passes every event on to the listeners added
 * through attachSensorListener. No events flow until initSensor runs, and that call records which
 * of the two sensors exist. release unregisters the internal listener, drops the attached list and
 * clears the singleton, so the next getInstant builds a fresh instance. Attach and detach change
 * the same list that the sensor callbacks iterate.
 */
package com.synedex.cds.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;

public class AcquisitionSensor {
    public static final String TAG = AcquisitionSensor.class.getSimpleName();
    /**
     * volatile, so the double-checked creation in getInstant publishes a fully built instance.
     */
    private static volatile AcquisitionSensor acquisitionSensor;
    private final Context mContext;
    private SensorManager mSensorManager;
    private ArrayList<SensorEventListener> listenerList = new ArrayList<>();
    private boolean gSensorAvailable = false;
    private boolean gyrSensorAvailable = false;

    private AcquisitionSensor(Context paramContext) {
        // Keeps the application context, so the long-lived singleton holds no shorter-lived caller
        // context.
        this.mContext = paramContext.getApplicationContext();
    }

    public static AcquisitionSensor getInstant(Context paramContext) {
        if (acquisitionSensor == null) {
            synchronized (AcquisitionSensor.class) {
                if (acquisitionSensor == null) {
                    acquisitionSensor = new AcquisitionSensor(paramContext);
                }
            }

        }
        return acquisitionSensor;
    }

    public void initSensor() {

        // "sensor" is the value of Context.SENSOR_SERVICE.
        mSensorManager = (SensorManager) this.mContext.getSystemService("sensor");

        if (this.mSensorManager == null) {
            // With no SensorManager nothing is registered, and both availability flags keep their
            // previous values.
            return;
        } else {
            Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (gsensor != null) {
                Log.e(TAG, "---G-Sensor信息：" + gsensor);
                // Both sensors share sensorListener; attached listeners tell them apart by the
                // event's sensor type.
                mSensorManager.registerListener(sensorListener, gsensor, SensorManager.SENSOR_DELAY_GAME);
                gSensorAvailable = true;
            } else {
                Log.e(TAG, "The accelerometer sensor is not available!");
                gSensorAvailable = false;
            }

            Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                Log.e(TAG, "---陀螺仪信息：" + gyroscope);
                mSensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
                gyrSensorAvailable = true;
            } else {
                Log.e(TAG, "The gyroscope sensor is not available!");
                gyrSensorAvailable = false;
            }


        }
    }

    public boolean isgSensorAvailable() {
        return gSensorAvailable;
    }

    public boolean isGyrSensorAvailable() {
        return gyrSensorAvailable;
    }

    public void attachSensorListener(SensorEventListener sensorEventListener) {
        // Rebuilds the list if release has nulled it. A listener already present by equals is not
        // added twice.
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        if (listenerList.contains(sensorEventListener)) {
            Log.e(TAG, "---已经添加监听接口不需重复添加---");
            return;
        }
        listenerList.add(sensorEventListener);
    }

    public void detachSensorListener(SensorEventListener sensorEventListener) {
        if (listenerList != null) {
            listenerList.remove(sensorEventListener);
        }
    }

    public void release() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
        if (listenerList != null) {
            listenerList.clear();
            // Once nulled, the list exists again only after attachSensorListener rebuilds it.
            listenerList = null;
        }
        if (acquisitionSensor != null) {
            // Clearing the singleton makes the next getInstant create a new instance that needs
            // its own initSensor.
            acquisitionSensor = null;
        }
    }

    /**
     * Forwards each callback to attached listeners in attach order. registerListener was given no
     * Handler, so delivery uses the main looper.
     */
    final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            for (SensorEventListener listener : listenerList) {
                listener.onSensorChanged(sensorEvent);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for (SensorEventListener listener : listenerList) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        }

    };
}
