/*
 * Hands out a single dynamic proxy of MachineScreen that forwards each call to the portrait or
 * landscape implementation. The implementation is chosen anew from MachineConfig on every call, so
 * callers can keep the proxy and still follow a later orientation change.
 */
package com.synedex.machine.screen;

import com.synedex.machine.MachineConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MachineScreenProxy {

    private MachineScreenProxy() {
    }

    private static final LandscapeScreen landscapeScreen = new LandscapeScreen();
    private static final PortraitScreen portraitScreen = new PortraitScreen();

    private static MachineScreen proxy = null;

    private static MachineScreen getMachineScreen() {
        if (MachineConfig.getInstance().isPortRait()) {
            return portraitScreen;
        } else {
            return landscapeScreen;
        }
    }

    public static MachineScreen getProxy() {
        // Built lazily on the first request and reused afterwards.
        if (proxy == null) {
            proxy = (MachineScreen) Proxy.newProxyInstance(MachineScreen.class.getClassLoader()
                    , new Class[]{MachineScreen.class}
                    , new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Forwards with no arguments, which is enough because every
                            // MachineScreen method takes none.
                            return method.invoke(getMachineScreen());
                        }
                    });
        }
        return proxy;
    }

}
