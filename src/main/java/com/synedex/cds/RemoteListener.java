/*
 * Defines the binder callback contract the CDS service uses to push data back to the client:
 * collision events, trip progress, location fixes, travel start and end, socket state and errors,
 * and an ACC-completed notice. Stub is the receiving side; its onTransact reads each call's
 * arguments from the Parcel in the order Proxy wrote them and dispatches to the abstract methods.
 * Proxy is the sending side, returned by asInterface when the binder is not a local
 * RemoteListener; it writes an interface token and the arguments, then transacts with a fixed
 * code. Default does nothing, and a static default implementation can take over when a transaction
 * reports it was not handled.
 */
package com.synedex.cds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.synedex.cds.bean.CDSException;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.common.bean.GpsBean;

/**
 * Each method declares RemoteException because a call through Proxy crosses a binder boundary. An
 * implementation in the client receives these calls through Stub.onTransact.
 */
public interface RemoteListener extends IInterface {
    /**
     * The bean can arrive as null, because the wire format puts a presence flag ahead of it.
     */
    void notifyAutoEvnet(CollisionBean collisionBean) throws RemoteException;

    /**
     * On the wire, sumOfTime and sumOfSpeed come after the optional GpsBean, in that order.
     */
    void onTripDataChanged(GpsBean gps, float sumOfTime, float sumOfSpeed) throws RemoteException;

    void onLocationChanged(GpsBean gps) throws RemoteException;

    /**
     * All four strings are written and read in this parameter order. Parcel string writes accept
     * null, so any of them may arrive as null.
     */
    void onCompleteCollisionData(String eventId, String travelId, String type, String gpsId) throws RemoteException;

    void startTravel(String travelId) throws RemoteException;

    void endTravel(String travelId) throws RemoteException;

    void onSocketStateChanged(boolean isSocketConnected) throws RemoteException;

    /**
     * errorCode is written before the presence flag of the optional CDSException.
     */
    void onSocketError(int errorCode, CDSException error) throws RemoteException;

    void onAccCompleted() throws RemoteException;

    /**
     * Extends Binder so that an instance can be handed to the service as the callback. Subclasses
     * supply the nine callback methods.
     */
    public abstract static class Stub extends Binder implements RemoteListener {
        /**
         * Both sides must agree on this descriptor: Proxy writes it as the interface token, and
         * onTransact enforces it. The same literal is also repeated inline throughout this file,
         * so any change has to be made everywhere.
         */
        private static final String DESCRIPTOR = "com.synedex.cds.RemoteListener";
        /**
         * These are the transaction codes. onTransact switches on the literals 1 to 9, and Proxy
         * passes literals too, so these constants and those literals must stay equal.
         */
        static final int TRANSACTION_notifyAutoEvnet = 1;
        static final int TRANSACTION_onTripDataChanged = 2;
        static final int TRANSACTION_onLocationChanged = 3;
        static final int TRANSACTION_onCompleteCollisionData = 4;
        static final int TRANSACTION_startTravel = 5;
        static final int TRANSACTION_endTravel = 6;
        static final int TRANSACTION_onSocketStateChanged = 7;
        static final int TRANSACTION_onSocketError = 8;
        static final int TRANSACTION_onAccCompleted = 9;

        /**
         * Registering this object under the descriptor lets asInterface, when called in the same
         * process, find it through queryLocalInterface and skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.synedex.cds.RemoteListener");
        }

        /**
         * Returns null for a null binder. If the binder is in-process and implements
         * RemoteListener, the local object itself is returned. Otherwise a new Proxy is returned
         * that marshals every call.
         */
        public static RemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.synedex.cds.RemoteListener");
                return (RemoteListener)(iin != null && iin instanceof RemoteListener ? (RemoteListener)iin : new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case checks the token, reads the arguments in Proxy's write order, calls
         * the matching method and writes a no-exception header before returning true. Codes not
         * listed are passed to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            CollisionBean collisionBean;

            switch(code) {
                case 1:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    // A nonzero int means a CollisionBean follows, and zero means the sender
                    // passed null. For example, Proxy writes 0 for a null bean, so this branch
                    // yields null and CollisionBean.CREATOR is never called.
                    if (data.readInt() != 0) {
                        collisionBean = (CollisionBean)CollisionBean.CREATOR.createFromParcel(data);
                    } else {
                        collisionBean = null;
                    }

                    this.notifyAutoEvnet(collisionBean);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    GpsBean gpsBean;

                    if (data.readInt() != 0) {
                        gpsBean = (GpsBean)GpsBean.CREATOR.createFromParcel(data);
                    } else {
                        gpsBean = null;
                    }

                    // The two floats are read only after the optional GpsBean has been consumed.
                    // Reading them earlier would misalign every later read.
                    float sumOfTime = data.readFloat();
                    float sumOfSpeed = data.readFloat();
                    this.onTripDataChanged(gpsBean, sumOfTime, sumOfSpeed);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    if (data.readInt() != 0) {
                        gpsBean = (GpsBean)GpsBean.CREATOR.createFromParcel(data);
                    } else {
                        gpsBean = null;
                    }

                    this.onLocationChanged(gpsBean);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    // The four strings are read in the order Proxy.onCompleteCollisionData writes
                    // them: event id, travel id, type, then gps id.
                    String eventId = data.readString();
                    String collisionTravelId = data.readString();
                    String collisionType = data.readString();
                    String collisionGpsId = data.readString();
                    this.onCompleteCollisionData(eventId, collisionTravelId, collisionType, collisionGpsId);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    String startTravelId = data.readString();
                    this.startTravel(startTravelId);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    String endTravelId = data.readString();
                    this.endTravel(endTravelId);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    // Booleans travel as ints, and any nonzero value reads as true. Proxy writes 1
                    // for true and 0 for false.
                    boolean isSocketConnected = data.readInt() != 0;
                    this.onSocketStateChanged(isSocketConnected);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    // The int error code precedes the CDSException presence flag, matching
                    // Proxy.onSocketError.
                    int errorCode = data.readInt();
                    CDSException error;

                    if (data.readInt() != 0) {
                        error = (CDSException)CDSException.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }

                    this.onSocketError(errorCode, error);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.synedex.cds.RemoteListener");
                    // The only data is the interface token, so after enforcing it the callback
                    // runs with no arguments.
                    this.onAccCompleted();
                    reply.writeNoException();
                    return true;
                // This code is answered without enforcing the token. The stub writes only its
                // descriptor string into the reply and reports the call as handled.
                case 1598968902:
                    reply.writeString("com.synedex.cds.RemoteListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs a process-wide fallback at most once. It succeeds only when none is set yet and
         * impl is non-null; later calls return false and leave the first implementation in place.
         */
        public static boolean setDefaultImpl(RemoteListener impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RemoteListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Marshals calls into Parcels for a binder in another process. Each method obtains two
         * Parcels and recycles both in finally, so they are released even when transact or
         * readException throws.
         */
        private static class Proxy implements RemoteListener {
            /**
             * This static field is shared by all Proxy instances and is set only through
             * Stub.setDefaultImpl.
             */
            public static RemoteListener sDefaultImpl;
            /**
             * This is the binder that every transaction goes through, and asBinder hands it back.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.synedex.cds.RemoteListener";
            }

            public void notifyAutoEvnet(CollisionBean _cdsBean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // Writes 1 followed by the bean's fields, or 0 alone for null. Stub.onTransact
                    // reads the same flag to decide whether to call CollisionBean.CREATOR.
                    if (_cdsBean != null) {
                        _data.writeInt(1);
                        _cdsBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes this a two-way call that waits for the reply. If transact
                    // returns false and a default implementation exists, the call is given to that
                    // implementation locally. Otherwise readException rethrows any exception the
                    // remote side wrote into the reply.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().notifyAutoEvnet(_cdsBean);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onTripDataChanged(GpsBean gps, float sumOfTime, float sumOfSpeed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    if (gps != null) {
                        _data.writeInt(1);
                        // The GpsBean is written with a presence flag in the same way as the
                        // collision bean.
                        gps.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The floats are written after the optional GpsBean, because Stub reads them
                    // in that position.
                    _data.writeFloat(sumOfTime);
                    _data.writeFloat(sumOfSpeed);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onTripDataChanged(gps, sumOfTime, sumOfSpeed);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onLocationChanged(GpsBean gps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    if (gps != null) {
                        _data.writeInt(1);
                        gps.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 3 carries only the flagged GpsBean. The same fallback rule applies as
                    // in notifyAutoEvnet.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onLocationChanged(gps);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onCompleteCollisionData(String _sdkGenEventId, String travelId, String type, String gpsId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // The four strings are written in parameter order and are not checked for
                    // null.
                    _data.writeString(_sdkGenEventId);
                    _data.writeString(travelId);
                    _data.writeString(type);
                    _data.writeString(gpsId);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onCompleteCollisionData(_sdkGenEventId, travelId, type, gpsId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void startTravel(String travelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // startTravel and endTravel share the same single-string layout and differ
                    // only in transaction code, 5 versus 6.
                    _data.writeString(travelId);
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().startTravel(travelId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void endTravel(String travelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    _data.writeString(travelId);
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().endTravel(travelId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSocketStateChanged(boolean isSocketConnected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // true becomes 1 and false becomes 0, and Stub reads any nonzero value back as
                    // true.
                    _data.writeInt(isSocketConnected ? 1 : 0);
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onSocketStateChanged(isSocketConnected);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSocketError(int errorCode, CDSException error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // The code is written first, then the flag and the optional exception,
                    // matching the read order in Stub's case 8.
                    _data.writeInt(errorCode);
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(8, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onSocketError(errorCode, error);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onAccCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.synedex.cds.RemoteListener");
                    // Only the token is sent. The fallback to the default implementation works the
                    // same way as in the other Proxy methods.
                    boolean _status = this.mRemote.transact(9, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onAccCompleted();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * A no-op implementation: every callback returns without doing anything. Passing it to
     * Stub.setDefaultImpl turns unhandled proxy transactions into silent no-ops.
     */
    public static class Default implements RemoteListener {
        public IBinder asBinder() {
            // Returning null means this object has no binder of its own to send across processes.
            return null;
        }

        public void notifyAutoEvnet(CollisionBean collisionBean) throws RemoteException {
        }

        public void onTripDataChanged(GpsBean gps, float sumOfTime, float sumOfSpeed) throws RemoteException {
        }

        public void onLocationChanged(GpsBean gps) throws RemoteException {
        }

        public void onCompleteCollisionData(String eventId, String travelId, String type, String gpsId) throws RemoteException {
        }

        public void startTravel(String travelId) throws RemoteException {
        }

        public void endTravel(String travelId) throws RemoteException {
        }

        public void onSocketStateChanged(boolean isSocketConnected) throws RemoteException {
        }

        public void onSocketError(int errorCode, CDSException error) throws RemoteException {
        }

        public void onAccCompleted() throws RemoteException {
        }
    }
}
