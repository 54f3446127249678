// Stand-in for the head unit's "reglink.native_service" interface (root shell and file access).
// The order fixes the transaction codes that ReglinkNativeService also sends by hand (open 2, shell 9,
// run 10); those three reply with a raw file descriptor (and the pid for shell and run), written by hand
// in the stand-in service.
package com.galmero.services;

interface IReglinkNativeService {
    int chmod(String path, int mode);
    ParcelFileDescriptor open(String path, int flags, int mode);
    int su(String cmdline);
    String exec(String cmdline);
    void addService(String name, IBinder binder);
    void setCallback(IBinder callback);
    String cat(String filename);
    int writeTo(String filename, String content);
    ParcelFileDescriptor shell(String cmdline);
    ParcelFileDescriptor run(String file, String parameter0, String parameter1);
    void setParam(String id, String value);
    String getParam(String id);
    int sendCommand(String command, String parameter);
}
