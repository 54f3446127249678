// Stand-in for the head unit's hardware service interface ("Hardware" of reglink.droid): USB mode and storage paths.
package com.galmero.services;

interface IHardwareService {
    void setUsbMode(String mode);
    String getUsbMode();
    String getUsbStoragePath();
    String getExternalSDCardPath();
    String getInternalSDCardPath();
}
