/*
 * Caches one section's Bundle from a preference service. peek loads it lazily, bundle guarantees a
 * non-null Bundle to edit, and save writes it back. saveAndBroadcastChanged also sends a
 * SettingsChanged message naming the section. Callers edit the Bundle returned by bundle and then
 * save.
 */
package com.galmero.common;

import android.os.Bundle;
import android.os.RemoteException;

import com.galmero.parcel.Message;
import com.galmero.services.IMessageService;
import com.galmero.services.IPreferenceService;

public class PreferenceHelper {
    String section;
    IPreferenceService preferenceService;
    Bundle bundle;
    boolean newBundle = true;

    public PreferenceHelper(IPreferenceService preferenceService, String section) {
        this.preferenceService = preferenceService;
        this.section = section;
    }

    /**
     * The service is asked only while the cached bundle is null. A null result or a
     * RemoteException leaves it null, so the next call asks again.
     */
    public Bundle peek() {
        if (bundle != null)
            return bundle;
        try {
            bundle = this.preferenceService.getBundle(this.section);
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        }
        return bundle;
    }

    /**
     * newBundle records whether the service had nothing for this section; in that case a fresh
     * empty Bundle is created and cached.
     */
    public Bundle bundle() {
        peek();
        if (bundle == null) {
            bundle = new Bundle();
            newBundle = true;
        } else
            newBundle = false;
        return bundle;
    }


    /**
     * Does nothing until peek or bundle has loaded or created the Bundle.
     */
    public void save() {
        if (bundle == null)
            return;
        try {
            this.preferenceService.setBundle(this.section, this.bundle);
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void saveAndBroadcastChanged(IMessageService ims) {

        save();

        // The message carries the section name as its string parameter and 0 as its int parameter.
        // It is sent whether or not the save succeeded.
        Message msg = Message.obtain(Common.Broadcast.SettingsChanged);

        msg.setParamString(this.section);

        msg.setParamInt(0);

        try {
            ims.sendMessage(msg);
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        }


    }


}
