/*
 * Forwards every AcquisitionUbiManager call unchanged to one private AcquisitionUbiData, so all
 * users of the EcarUbiAcquisition singleton share the same sensor buffers, trip state and open
 * files. initUBI must reach the delegate before sensor data does, since the delegate creates its
 * filter and timer there.
 */
package com.synedex.cds.ubi.acquisit;

import android.content.Context;
import android.hardware.SensorEvent;

import com.synedex.cds.bean.Device;
import com.synedex.common.bean.GpsBean;

public class UbiProxyFactory implements AcquisitionUbiManager {

	/**
	 * Created together with the factory and never replaced.
	 */
	private final AcquisitionUbiData ubiData = new AcquisitionUbiData();

	@Override
	public void initUBI(Context context) {
		ubiData.initUBI(context);
	}

	@Override
	public void attachDriveListener(DriveListener listener) {
		ubiData.attachDriveListener(listener);
	}

	@Override
	public void detachDriveListener(DriveListener listener) {
		ubiData.detachDriveListener(listener);
	}

	@Override
	public void setPermitGatherUBI(boolean allowUbi) {
		ubiData.setPermitGatherUBI(allowUbi);
	}

	@Override
	public boolean getPermitForUBI() {
		return ubiData.getPermitForUBI();
	}

	@Override
	public void setDevice(Device device) {
		ubiData.setDevice(device);
	}

	@Override
	public void setLocationChanged(GpsBean gps) {
		ubiData.setLocationChanged(gps);
	}

	@Override
	public void setSensorChanged(SensorEvent sensorEvent) {
		ubiData.setSensorChanged(sensorEvent);
	}

	@Override
	public void release() {
		ubiData.release();
	}
}
