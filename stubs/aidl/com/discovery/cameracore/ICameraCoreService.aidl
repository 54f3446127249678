// Stand-in for the interface of the camera device service com.discovery.cameracore/.CameraCoreService.
package com.discovery.cameracore;

interface ICameraCoreService {
    void addExportMemoryFileWidthID(in ParcelFileDescriptor fd, int cameraId);
    void changeLens(int cameraId);
    int hasBackCamera();
    void unbinderService();
}
