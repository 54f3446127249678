package com.galmero.services;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galmero.parcel.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the head unit's system services, which belong to the head unit and not to this app:
 * "reglink.droid" (handing out "Message", "Hardware" and "Preference"), "reglink.native_service" and
 * "nav_bar". Plain implementations over maps and files of this machine; the native service runs its
 * commands with this machine's sh. register() adds them to android.os.ServiceManager.
 */
public final class HeadUnitServices {
    private static final String TAG = "HeadUnitServices";

    private static DroidService droid;
    private static NativeService nativeService;
    private static NavBarService navBar;

    private HeadUnitServices() {
    }

    /**
     * Registers the services under their binder names. The instances live as long as the process,
     * so a client that cached one keeps talking to the same service.
     */
    public static synchronized void register() {
        if (droid == null) {
            droid = new DroidService();
            droid.services.put("Message", new MessageService());
            droid.services.put("Hardware", new HardwareService());
            droid.services.put("Preference", new PreferenceService());
            nativeService = new NativeService();
            navBar = new NavBarService();
        }
        addService("reglink.droid", droid);
        addService("reglink.native_service", nativeService);
        addService("nav_bar", navBar);
    }

    private static void addService(String name, IInterface service) {
        ServiceManager.addService(name, service.asBinder());
        try {
            // Robolectric's ServiceManager drops what addService hands it; its shadow keeps the
            // services added through addBinderService.
            Class<?> type = Class.forName(service.asBinder().getInterfaceDescriptor());
            Class.forName("org.robolectric.shadows.ShadowServiceManager")
                    .getMethod("addBinderService", String.class, Class.class, IInterface.class)
                    .invoke(null, name, type, service);
        } catch (ClassNotFoundException e) {
            // not under Robolectric: addService above was the registration
        } catch (Exception e) {
            throw new IllegalStateException("cannot register " + name, e);
        }
    }

    static class DroidService extends IDroidService.Stub {
        final Map<String, IInterface> services = new HashMap<>();

        @Override
        public IBinder getService(String name) {
            IInterface service = services.get(name);
            return service == null ? null : service.asBinder();
        }
    }

    /**
     * The message bus: a message goes to every client that subscribed to its what or to any, on
     * the main thread (sendMessageSync: on the sender's thread), as a copy stamped with the
     * sender's pid and the time.
     */
    static class MessageService extends IMessageService.Stub {
        private final ArrayList<Client> clients = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        class Client extends IMessageClient.Stub {
            final IMessageCallback callback;
            final Set<Integer> whats = new HashSet<>();
            boolean any;
            String id;

            Client(IMessageCallback callback) {
                this.callback = callback;
            }

            @Override
            public void setId(String id) {
                this.id = id;
            }

            @Override
            public void subscribe(int[] subscribed) {
                synchronized (clients) {
                    for (int what : subscribed) {
                        whats.add(what);
                    }
                }
            }

            @Override
            public void subscribeAny(boolean any) {
                this.any = any;
            }
        }

        @Override
        public IMessageClient registerCallback(IMessageCallback callback) {
            synchronized (clients) {
                unregisterCallback(callback);
                Client client = new Client(callback);
                clients.add(client);
                return client;
            }
        }

        @Override
        public void unregisterCallback(IMessageCallback callback) {
            synchronized (clients) {
                for (int i = clients.size() - 1; i >= 0; i--) {
                    if (clients.get(i).callback.asBinder() == callback.asBinder()) {
                        clients.remove(i);
                    }
                }
            }
        }

        @Override
        public void sendEmptyMessage(int what) {
            sendMessage(Message.obtain(what));
        }

        @Override
        public void sendEmptyMessageDelayed(int what, int delayMillis) {
            sendMessageDelayed(Message.obtain(what), delayMillis);
        }

        @Override
        public void sendMessage(Message msg) {
            sendMessageDelayed(msg, 0);
        }

        @Override
        public void sendMessageDelayed(Message msg, int delayMillis) {
            final Message copy = stamp(msg);
            handler.postDelayed(() -> deliver(copy), delayMillis);
        }

        @Override
        public void sendMessageSync(Message msg) {
            deliver(stamp(msg));
        }

        private Message stamp(Message msg) {
            Parcel parcel = Parcel.obtain();
            try {
                msg.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Message copy = Message.CREATOR.createFromParcel(parcel);
                copy.mutable().setSendPid(Binder.getCallingPid()).setWhen(System.currentTimeMillis());
                return copy;
            } finally {
                parcel.recycle();
            }
        }

        private void deliver(Message msg) {
            ArrayList<Client> receivers = new ArrayList<>();
            synchronized (clients) {
                for (Client client : clients) {
                    if (client.any || client.whats.contains(msg.what())) {
                        receivers.add(client);
                    }
                }
            }
            for (Client client : receivers) {
                try {
                    client.callback.handleMessage(msg);
                } catch (RemoteException e) {
                    Log.w(TAG, "drops client " + client.id + ": " + e);
                    unregisterCallback(client.callback);
                }
            }
        }
    }

    /**
     * USB mode and storage paths: the mounts the head unit uses for USB and the external card, and
     * this machine's external storage directory as internal card.
     */
    static class HardwareService extends IHardwareService.Stub {
        private String usbMode = "host";

        @Override
        public synchronized void setUsbMode(String mode) {
            usbMode = mode;
        }

        @Override
        public synchronized String getUsbMode() {
            return usbMode;
        }

        @Override
        public String getUsbStoragePath() {
            return "/mnt/usb_storage";
        }

        @Override
        public String getExternalSDCardPath() {
            return "/mnt/external_sd";
        }

        @Override
        public String getInternalSDCardPath() {
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    /**
     * One Bundle per section; callers get and hand over copies, as across processes.
     */
    static class PreferenceService extends IPreferenceService.Stub {
        private final Map<String, Bundle> sections = new HashMap<>();

        @Override
        public synchronized Bundle getBundle(String section) {
            Bundle bundle = sections.get(section);
            return bundle == null ? null : new Bundle(bundle);
        }

        @Override
        public synchronized void setBundle(String section, Bundle bundle) {
            sections.put(section, bundle == null ? null : new Bundle(bundle));
        }
    }

    /**
     * The nav bar's visibility, and as focused window the component that last showed or hid it.
     */
    static class NavBarService extends INavBarService.Stub {
        private boolean visible = true;
        private String focusWindow;

        @Override
        public Rect getDisplayLimitRect() {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }

        @Override
        public synchronized boolean isNavBarVisible() {
            return visible;
        }

        @Override
        public synchronized void setNavBarVisibility(boolean visible, ComponentName cn) {
            this.visible = visible;
            if (cn != null) {
                focusWindow = cn.flattenToString();
            }
        }

        @Override
        public synchronized String getFocusWindow() {
            return focusWindow;
        }
    }

    /**
     * Root shell and file access on this machine. open, shell and run reply by hand with a raw file
     * descriptor (and the pid for shell and run), which is how ReglinkNativeService reads them.
     */
    static class NativeService extends IReglinkNativeService.Stub {
        // Linux open(2) flags, as the native side receives them
        private static final int O_ACCMODE = 3, O_WRONLY = 1, O_RDWR = 2, O_CREAT = 0100, O_TRUNC = 01000,
                O_APPEND = 02000;
        private final Map<String, String> params = new HashMap<>();
        private final List<ParcelFileDescriptor> handedOver = Collections.synchronizedList(new ArrayList<>());
        private IBinder callback;

        private static class Child {
            final ParcelFileDescriptor fd;
            final int pid;

            Child(ParcelFileDescriptor fd, int pid) {
                this.fd = fd;
                this.pid = pid;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_open && code != TRANSACTION_shell && code != TRANSACTION_run) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(getInterfaceDescriptor());
            Child child;
            if (code == TRANSACTION_open) {
                child = new Child(open(data.readString(), data.readInt(), data.readInt()), 0);
            } else if (code == TRANSACTION_shell) {
                child = spawn("sh", "-c", data.readString());
            } else {
                child = spawn(data.readString(), data.readString(), data.readString());
            }
            if (child == null || child.fd == null) {
                reply.writeException(new IllegalArgumentException("cannot open"));
                return true;
            }
            reply.writeNoException();
            reply.writeFileDescriptor(child.fd.getFileDescriptor());
            // The reader closes the descriptor. In one process it reads the same number, which
            // this side's finalizer must not close: kept for good.
            handedOver.add(child.fd);
            if (code != TRANSACTION_open) {
                reply.writeInt(child.pid);
            }
            return true;
        }

        @Override
        public int chmod(String path, int mode) {
            return run(null, "chmod", Integer.toOctalString(mode), path);
        }

        @Override
        public ParcelFileDescriptor open(String path, int flags, int mode) {
            int access = flags & O_ACCMODE;
            int pfdMode = access == O_WRONLY ? ParcelFileDescriptor.MODE_WRITE_ONLY
                    : access == O_RDWR ? ParcelFileDescriptor.MODE_READ_WRITE : ParcelFileDescriptor.MODE_READ_ONLY;
            if ((flags & O_CREAT) != 0) pfdMode |= ParcelFileDescriptor.MODE_CREATE;
            if ((flags & O_TRUNC) != 0) pfdMode |= ParcelFileDescriptor.MODE_TRUNCATE;
            if ((flags & O_APPEND) != 0) pfdMode |= ParcelFileDescriptor.MODE_APPEND;
            File file = new File(path);
            boolean created = !file.exists();
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, pfdMode);
                if (created && (flags & O_CREAT) != 0) {
                    chmod(path, mode);
                }
                return fd;
            } catch (IOException e) {
                Log.w(TAG, "open " + path + ": " + e);
                return null;
            }
        }

        @Override
        public int su(String cmdline) {
            return run(null, "sh", "-c", cmdline);
        }

        @Override
        public String exec(String cmdline) {
            StringBuilder out = new StringBuilder();
            run(out, "sh", "-c", cmdline);
            return out.toString();
        }

        @Override
        public void addService(String name, IBinder binder) throws RemoteException {
            IInterface service = binder.queryLocalInterface(binder.getInterfaceDescriptor());
            if (service != null) {
                HeadUnitServices.addService(name, service);
            } else {
                ServiceManager.addService(name, binder);
            }
        }

        @Override
        public void setCallback(IBinder callback) {
            this.callback = callback;
        }

        @Override
        public String cat(String filename) {
            try (InputStream in = new FileInputStream(filename)) {
                return readAll(in);
            } catch (IOException e) {
                Log.w(TAG, "cat " + filename + ": " + e);
                return "";
            }
        }

        @Override
        public int writeTo(String filename, String content) {
            try (FileOutputStream out = new FileOutputStream(filename)) {
                out.write(content.getBytes("UTF-8"));
                return 0;
            } catch (IOException e) {
                Log.w(TAG, "writeTo " + filename + ": " + e);
                return -1;
            }
        }

        @Override
        public ParcelFileDescriptor shell(String cmdline) {
            Child child = spawn("sh", "-c", cmdline);
            return child == null ? null : child.fd;
        }

        @Override
        public ParcelFileDescriptor run(String file, String parameter0, String parameter1) {
            Child child = spawn(file, parameter0, parameter1);
            return child == null ? null : child.fd;
        }

        @Override
        public synchronized void setParam(String id, String value) {
            params.put(id, value);
        }

        @Override
        public synchronized String getParam(String id) {
            String value = params.get(id);
            return value == null ? "" : value;
        }

        /**
         * This machine has no MCU to take the head unit's commands.
         */
        @Override
        public int sendCommand(String command, String parameter) {
            Log.w(TAG, "no device for command " + command + " " + parameter);
            return -1;
        }

        /**
         * Runs argv, hands its output to out (when given) and returns its exit code, -1 if it
         * could not run.
         */
        private static int run(StringBuilder out, String... argv) {
            Log.i(TAG, "run " + Arrays.toString(argv));
            try {
                Process process = new ProcessBuilder(argv).redirectErrorStream(true).start();
                String output = readAll(process.getInputStream());
                if (out != null) {
                    out.append(output);
                }
                return process.waitFor();
            } catch (IOException | InterruptedException e) {
                Log.w(TAG, "run " + argv[argv.length - 1] + ": " + e);
                return -1;
            }
        }

        /**
         * Runs argv to its end and gives its output, as a descriptor open for reading, and its pid.
         */
        private static Child spawn(String... argv) {
            File pidFile = null;
            File outFile = null;
            try {
                pidFile = File.createTempFile("reglink", ".pid");
                outFile = File.createTempFile("reglink", ".out");
                ArrayList<String> command = new ArrayList<>();
                command.add("sh");
                command.add("-c");
                command.add("echo $$ > \"$0\"; exec \"$@\"");
                command.add(pidFile.getPath());
                for (String arg : argv) {
                    command.add(arg);
                }
                new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(outFile).start().waitFor();
                int pid;
                try (InputStream in = new FileInputStream(pidFile)) {
                    pid = Integer.parseInt(readAll(in).trim());
                }
                return new Child(ParcelFileDescriptor.open(outFile, ParcelFileDescriptor.MODE_READ_ONLY), pid);
            } catch (IOException | InterruptedException | NumberFormatException e) {
                Log.w(TAG, "spawn " + argv[0] + ": " + e);
                return null;
            } finally {
                if (pidFile != null) pidFile.delete();
                if (outFile != null) outFile.delete();
            }
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
