/*
 * Wraps a payload in a Message and hands it to an IMessageService. There is one overload for each
 * payload kind: a string, an int, none, or a Bundle. Each overload builds the message with the
 * matching Message.obtain. A RemoteException from the send goes to ExceptionHandler instead of
 * reaching the caller.
 */
package com.galmero.common;

import android.os.Bundle;
import android.os.RemoteException;

import com.galmero.parcel.Message;
import com.galmero.services.IMessageService;

public class MessageUtil {

	public static void broadcast(IMessageService ims, int what, String content) {
		Message msg = Message.obtain(what, content);
		try {
			ims.sendMessage(msg);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		}
	}

	public static void broadcast(IMessageService ims, int what, int content) {
		Message msg = Message.obtain(what, content);
		try {
			ims.sendMessage(msg);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		}
	}

	public static void broadcast(IMessageService ims, int what) {
		Message msg = Message.obtain(what);
		try {
			ims.sendMessage(msg);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		}
	}

	public static void broadcast(IMessageService ims, int what, Bundle data) {
		Message msg = Message.obtain(what, data);
		try {
			ims.sendMessage(msg);
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		}
	}

}
