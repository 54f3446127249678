/*
 * Base class for a built-in widget that a host drives through the IBuiltinWidget lifecycle
 * callbacks. onCreate wraps the host context in a ContextWrapper whose class loader comes from
 * getClassLoader and whose resources are loaded from the package named by getResourcePackage.
 * getContext hands out that wrapper, or the plain host context if the wrapper could not be built.
 * The other callbacks do nothing here, and isPreview reads the config passed to setConfiguration.
 */
package com.galmero.widgets;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class BuiltinWidget implements IBuiltinWidget {

    /**
     * Reports the class loader set on it in place of the base context's, and falls back to the
     * base context's loader while none is set.
     */
    static class ContextWrapper extends ContextThemeWrapper {
        ClassLoader classLoader;
        public ContextWrapper(Context base, int themeres) {
            super(base, themeres);
        }

        public void setClassLoader(ClassLoader classLoader) {
            this.classLoader = classLoader;
        }

        @Override
        public ClassLoader getClassLoader() {
            return classLoader != null ? classLoader : super.getClassLoader();
        }
    }

    private Context baseContext;
    private Context wrapperContext;

    BuiltinWidgetConfig widgetConfig;

    @Override
    public void setConfiguration(BuiltinWidgetConfig config) {
        widgetConfig = config;
    }

    /**
     * Returns false when no configuration has been set yet.
     */
    public boolean isPreview() {
        return widgetConfig != null ? widgetConfig.preview : false;
    }

    /**
     * Names the installed package whose resources onCreate loads into the wrapper context.
     */
    public String getResourcePackage() {
        return "com.galmero.widgets";
    }

    /**
     * Returns null by default, which makes the wrapper use the host context's own class loader.
     */
    protected ClassLoader getClassLoader() {
        return null;
    }

    private Resources createResource(Context context,String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException when no package of that name is installed, and onCreate
        // catches it.
        PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_GIDS | PackageManager.GET_CONFIGURATIONS);

        return pm.getResourcesForApplication(pi.applicationInfo);
    }

    @Override
    public void onCreate(Context context) {
        baseContext = context;
        ContextWrapper wrapper = new ContextWrapper(context, 0);
        wrapper.setClassLoader(getClassLoader());
        // Any reflection or package-lookup failure is printed and leaves wrapperContext null, so
        // getContext then returns the unwrapped host context.
        try {
            // Swap in the resources of the widget package so its layouts and drawables resolve
            Field resField = ContextThemeWrapper.class.getDeclaredField("mResources");
            if (resField != null) {
                resField.setAccessible(true);
                Resources res = createResource(context, getResourcePackage());
                if (res != null) {
                    resField.set(wrapper, res);
                }
            }
            wrapperContext = wrapper;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return wrapperContext != null ? wrapperContext : baseContext;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returns null by default; a subclass that shows something returns its view here.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }
}
