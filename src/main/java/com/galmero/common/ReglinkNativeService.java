/*
 * Client wrapper around a native service reached by binder, exposing file access, command
 * execution and parameter calls. A lazily created singleton holds the service proxy. Most methods
 * call the generated proxy, while open, shell and run build their transactions by hand with an
 * interface token and numeric codes. When the proxy is null, each service call returns a fallback
 * instead of calling out, and reconnect repeats the lookup.
 */
package com.galmero.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.galmero.services.IReglinkNativeService;

public final class ReglinkNativeService {
    private static ReglinkNativeService instance_;
    private static final String TAG = "ReglinkNativeService";
    IReglinkNativeService reglinkNativeService;

    /**
     * Result of shell and run: the descriptor and pid both come from the reply, and the caller
     * owns the ParcelFileDescriptor and must close it.
     */
    public static class ChildProcess{
        public ParcelFileDescriptor fd;
        public int pid;
    }

    /**
     * If the first lookup fails, the cached instance keeps a null proxy; getInstance does not
     * retry, only reconnect does.
     */
    public synchronized static ReglinkNativeService getInstance()
    {
        if(null == instance_)
        {
            instance_ = new ReglinkNativeService(getReglinkNativeService());
        }
        return instance_;
    }

    /**
     * Returns null both when no binder is registered under the name and when the lookup throws.
     */
    static IReglinkNativeService getReglinkNativeService(){
        try {
            final IBinder binder = ServiceManager.getService("reglink.native_service");
            if(null == binder)
                return null;
            return IReglinkNativeService.Stub.asInterface(binder);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private ReglinkNativeService(IReglinkNativeService reglinkNativeService)
    {
        this.reglinkNativeService = reglinkNativeService;
    }

    /**
     * Replaces the proxy with a fresh lookup, so a failed lookup also discards a proxy that was
     * working before.
     */
    public boolean reconnect(){
        reglinkNativeService = getReglinkNativeService();
        return reglinkNativeService != null;
    }

    public boolean initSuccess(){
        return reglinkNativeService != null;
    }

    /**
     * Success means the service returned 0; a null proxy yields false, while a remote failure
     * still propagates as RemoteException.
     */
    public boolean chmod(String path, int mode) throws RemoteException {
        return (reglinkNativeService != null)
                && (reglinkNativeService.chmod(path, mode) == 0);
    }

    /**
     * open, shell and run pass these codes straight to transact; the other calls go through the
     * generated proxy.
     */
    static final int TRANSACTION_chmod = 1;
    static final int TRANSACTION_open = 2;

    /**
     * Writes path, flags and mode in that order, which the service must read in the same order.
     * readException rethrows any exception the service reports; that and any transport error are
     * logged and turned into null. Both parcels are recycled in finally in every case.
     */
    private ParcelFileDescriptor open_mod(String path, int flags, int mode) {
        try {
            if (reglinkNativeService != null) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeInt(flags);
                    _data.writeInt(mode);
                    reglinkNativeService.asBinder().transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readFileDescriptor();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public ParcelFileDescriptor open(String path, int flags, int mode) throws RemoteException {
        return open_mod(path, flags, mode);
    }

    /**
     * su and exec catch RemoteException themselves and return -1 or an empty string, unlike cat,
     * writeTo and the param calls, which let it propagate.
     */
    public int su(String cmdline) {
        if (reglinkNativeService != null) {
            try {
                return reglinkNativeService.su(cmdline);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return -1;
    }

    public String exec(String cmdline) throws RemoteException {
        if (reglinkNativeService != null) {
            try {
                return reglinkNativeService.exec(cmdline);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return "";
    }

    public void addService(String name, IBinder binder) throws RemoteException {
        if (reglinkNativeService != null) {
            reglinkNativeService.addService(name, binder);
        }
    }

    public String cat(String filename) throws RemoteException {
        return (reglinkNativeService != null) ? reglinkNativeService.cat(filename) : "";
    }

    public int writeTo(String filename, String content) throws RemoteException {
        return (reglinkNativeService != null) ? reglinkNativeService.writeTo(filename, content) : -1;
    }

    static final int TRANSACTION_shell = 9;

    /**
     * 执行shell语句
     * @return fd: 进程的文件描述符; pid: 进程号
     */
    public ChildProcess shell_mod(String cmdline) throws RemoteException {
        // The reply is read as descriptor, then pid; reading in another order would misparse it.
        // Any failure is logged and returns null.
        try {
            if (reglinkNativeService != null) {
                ChildProcess process = new ChildProcess();
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmdline);
                    reglinkNativeService.asBinder().transact(TRANSACTION_shell, _data, _reply, 0);
                    _reply.readException();
                    process.fd = _reply.readFileDescriptor();
                    process.pid = _reply.readInt();
                    return process;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public ChildProcess shell(String cmdline) throws RemoteException {
        return reglinkNativeService != null ? shell_mod(cmdline) : null;
    }

    static final int TRANSACTION_run = 10;

    /**
     * Sends the file and two string parameters in that order and reads the same
     * descriptor-then-pid reply as shell_mod; errors are logged and yield null.
     */
    public ChildProcess run_mod(String file, String parameter0, String parameter1) throws RemoteException {
        try {
            if (reglinkNativeService != null) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ChildProcess process = new ChildProcess();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    _data.writeString(parameter0);
                    _data.writeString(parameter1);
                    reglinkNativeService.asBinder().transact(TRANSACTION_run, _data, _reply, 0);
                    _reply.readException();
                    process.fd = _reply.readFileDescriptor();
                    process.pid = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return process;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public ChildProcess run(String file, String parameter0, String parameter1) throws RemoteException {
        return reglinkNativeService != null ? run_mod(file, parameter0, parameter1) : null;
    }

    public void setParam(String id, String value) throws RemoteException {
        if (reglinkNativeService != null) {
            reglinkNativeService.setParam(id, value);
        }
    }

    public String getParam(String id) throws RemoteException {
        return reglinkNativeService != null ? reglinkNativeService.getParam(id) : "";
    }

    public int sendCommand(String command, String parameter) throws RemoteException {
        return reglinkNativeService != null ? reglinkNativeService.sendCommand(command, parameter) : -1;
    }
    /**
     * Interface token written first by the hand-built transactions; it has to match the service's
     * interface descriptor for the transaction to be accepted.
     */
    private static final String DESCRIPTOR = "com.galmero.services.IReglinkNativeService";
    static final int TRANSACTION_su = 3;
    static final int TRANSACTION_exec = 4;
    static final int TRANSACTION_addService = 5;
    static final int TRANSACTION_cat = 7;
    static final int TRANSACTION_writeTo = 8;
    static final int TRANSACTION_setParam = 11;
    static final int TRANSACTION_getParam = 12;

    static final int TRANSACTION_sendCommand = 13;
    static final int TRANSACTION_setCallback = 6;

    public IBinder asBinder() {
        return null;
    }
}
