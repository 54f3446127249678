/*
 * Base for per-manufacturer partners that adapt head-unit events to the app. Subclasses decode
 * their own broadcasts into calls such as onReceiveAccOn or reverseCar, and the base forwards
 * those to CommService or ReverseCar. The constructor fills the device settings and the installer
 * from overridable init hooks, and uses defaults when a hook returns null. The remaining methods
 * are hooks with defaults that subclasses override. Among them, getNavigation and
 * getLocationConverter are combined by SolutionPartnerFactory.startNavigation.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.helper.ReverseCar;
import com.synedex.machine.navigation.DefaultNavigation;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.converter.LocationConvert;
import com.synedex.machine.settings.DeviceSettings;
import com.synedex.machine.settings.EcarDeviceSettings;
import com.synedex.update.installer.Installer;

public abstract class SolutionPartner {
    /**
     * Holds the application context, so an instance cached statically by the factory does not keep
     * the caller's own component alive.
     */
    protected final Context context;
    private final Manufactors manufactor;
    private final DeviceSettings deviceSettings;
    /**
     * The base getNavigation returns this one strategy per instance. Subclass overrides may
     * instead build a new strategy on every call.
     */
    private final NavigationStrategy navigationStrategy = new DefaultNavigation();
    private final Installer installer;

    public static final String TAG = "SolutionPartner";
    public static final String EXTRA_KEY_SOLUTION_OPERATOR = "extra_key_solution_operator";
    public static final String EXTRA_SOLUTION_OPERATOR_ACC_ON = "extra_solution_operator_acc_on";
    public static final String EXTRA_SOLUTION_OPERATOR_ACC_OFF = "extra_solution_operator_acc_off";
    public static final String EXTRA_SOLUTION_OPERATOR_SHAKE = "extra_solution_operator_shake";

    public SolutionPartner(Context context, Manufactors manufactor) {
        this.context = context.getApplicationContext();
        this.manufactor = manufactor;


        // Both init hooks run inside this constructor, before any subclass field initializers, so
        // overrides must not read subclass fields.
        DeviceSettings deviceSettings = initDeviceSettings();
        if (deviceSettings == null) {
            deviceSettings = new EcarDeviceSettings();
        }
        this.deviceSettings = deviceSettings;

        Installer installer = initInstaller();
        if (installer == null) {
            installer = new Installer();
        }
        this.installer = installer;
    }

    public Installer getInstaller() {
        return installer;
    }

    public Manufactors getManufactor() {
        return manufactor;
    }

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    /**
     * Reads the stored state through the application singleton rather than the held context. The
     * meaning of the returned int is set by SharePreferenceTools.
     */
    public int queryAccState() {
        BaseApplication appcation = BaseApplication.getInstance();
        return new SharePreferenceTools(appcation).getAccState();
    }

    /**
     * 转发ACC ON
     */
    public void onReceiveAccOn() {
        // The three forwarders start CommService with the same extra key and a different operator
        // value, so the service can tell the events apart only by that value.
        Intent accOnIntent = new Intent(context, CommService.class);
        accOnIntent.putExtra(EXTRA_KEY_SOLUTION_OPERATOR,
                EXTRA_SOLUTION_OPERATOR_ACC_ON);
        context.startService(accOnIntent);
    }

    /**
     * 转发ACC OFF
     */
    public void onReceiveAccOff() {
        Intent accOffIntent = new Intent(context, CommService.class);
        accOffIntent.putExtra(EXTRA_KEY_SOLUTION_OPERATOR,
                EXTRA_SOLUTION_OPERATOR_ACC_OFF);
        context.startService(accOffIntent);
    }

    /**
     * 转发摇一摇
     */
    public void onReceiveShake() {
        Intent intent = new Intent(context, CommService.class);
        intent.putExtra(EXTRA_KEY_SOLUTION_OPERATOR,
                EXTRA_SOLUTION_OPERATOR_SHAKE);
        context.startService(intent);
    }

    /**
     * Does nothing by default. Partners that accept commands override it.
     */
    public void onReceiveSpCommand(String command) {
    }

    /**
     * 是否打开语音识别
     */
    public void setVoiceRecognitionEnabled(boolean enabled) {

    }

    public NavigationStrategy getNavigation() {
        return navigationStrategy;
    }

    /**
     * Every subclass must supply this, even as an empty body, as several partners here do.
     */
    public abstract void onReceiveBroadcast(Intent intent);

    /**
     * 是否保持APP存在
     */
    public boolean keepApplication() {
        return true;
    }

    /**
     * Package-private, so only partners in this package can drive reverse mode. True enters
     * reverse mode and false exits it.
     */
    void reverseCar(boolean enter) {
        ReverseCar reverseCar = ReverseCar.getInstance();
        if (enter) {
            reverseCar.enterReverse();
        } else {
            reverseCar.exitReverse();
        }
    }

    /**
     * 返回位置转换策略
     */
    public LocationConvert getLocationConverter() {
        // Null means no conversion, so startNavigation passes the raw coordinates on.
        return null;
    }

    /**
     * 文件被删除时回调
     */
    public void onFileDeleted(String fileName) {
    }

    /**
     * 是否需要报警
     */
    public boolean needAlarm() {
        return true;
    }

    /**
     * A null return from either init hook selects the default EcarDeviceSettings or Installer.
     */
    protected DeviceSettings initDeviceSettings() {
        return null;
    }

    protected Installer initInstaller() {
        return null;
    }
}
