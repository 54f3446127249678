/*
 * Switches and queries the USB port mode, host or device, through the hardware service fetched
 * from DroidService. getUsbService() builds one shared instance around that binder, and the mode
 * methods call it directly, printing and swallowing remote failures.
 */
package com.galmero.common;

import android.content.Context;
import android.os.RemoteException;

import com.galmero.services.IDroidService;
import com.galmero.services.IHardwareService;

public class UsbService {

	public static final String USB_HOST = "host";
	public static final String USB_DEVICE = "device";
	
	private static UsbService instance_ = null;

	IHardwareService hardwareService;
	
	UsbService(IHardwareService service){
		this.hardwareService = service;
	}
	
	public static UsbService getUsbService(Context context){
		
		if ( UsbService.instance_ != null )
			return UsbService.instance_;
		
		IDroidService droidService = ServiceManager.getDroidService();
		
		// No instance is cached when DroidService or the hardware binder is missing, so null is
		// returned and the next call tries again.
		if ( droidService == null )
			return null;
		
		IHardwareService hardware = null;
		try {			
			hardware = IHardwareService.Stub.asInterface(droidService.getService("Hardware"));
			if ( hardware != null )
				UsbService.instance_ = new UsbService(hardware);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		
		return UsbService.instance_;
	}
	
	public void setHostMode(){
		try {
			hardwareService.setUsbMode(USB_HOST);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setDeviceMode(){
		try {
			hardwareService.setUsbMode(USB_DEVICE);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isHostMode(){
		try {
			// Any other reply, null included, gives false; after a remote failure both queries
			// return false.
			return USB_HOST.equals(hardwareService.getUsbMode());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean isDeviceMode(){
		try {
			return USB_DEVICE.equals(hardwareService.getUsbMode());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
