/*
 * Gets storage mount paths for USB, the external SD card and the internal SD card from the
 * hardware service obtained through DroidService, and wraps them in writability checks and File
 * builders. The hardware service is fetched lazily and cached in a static field. Each path getter
 * returns null when the service is unavailable or the remote call fails.
 */
package com.galmero.common;

import android.os.RemoteException;

import com.galmero.services.IDroidService;
import com.galmero.services.IHardwareService;

import java.io.File;

public class StorageUtils {
	
	static IHardwareService hardwareService = null;
	
	private static IHardwareService getHardwareService() {		
		if ( hardwareService != null )
			return hardwareService;
		
		IDroidService droidService = ServiceManager.getDroidService();
		if ( droidService == null )
			return null;
		try {
			// A RemoteException leaves the cache null, so the next call tries the lookup again.
			hardwareService = IHardwareService.Stub.asInterface(droidService.getService("Hardware") );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return hardwareService;
	}
	
	public static String getUsbStorage(){
		String usbPath = null;
		try {
			IHardwareService service = getHardwareService();
			if ( service != null )
				usbPath = service.getUsbStoragePath();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return usbPath;
	}
	
	public static String getExternalSDCard(){
		String path = null;
		try {
			IHardwareService service = getHardwareService();
			if ( service != null )
				path = service.getExternalSDCardPath();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return path;		
	}
	
	public static String getSDCard(){
		String path = null;
		try {
			IHardwareService service = getHardwareService();
			if ( service != null )
				path = service.getInternalSDCardPath();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return path;		
	}
	
	public static boolean isUsbStorageExist(){
		String path = getUsbStorage();
		return FilePath.canWrite(path) ? true : false;		
	}
	
	public static boolean isExternalExist(){
		String path = getExternalSDCard();
		return FilePath.canWrite(path) ? true : false;		
	}

	public static File makeUsbStorageFile(String fileName){
		String usb = getUsbStorage();
		// When no USB path is found, usb is null and java.io.File resolves fileName on its own as
		// a relative path.
		return new File(usb, fileName);
	}
	
	public static File makeExternalSDFile(String fileName){
		String sdcard = getExternalSDCard();
		return new File(sdcard, fileName);
	}
}
