/*
 * Callers hand an APK here; the boolean chooses silent or interactive install.
 */
package com.synedex.update.installer;

import android.content.Context;

import java.io.File;

/**
 * @描述: 安装接口用于适配不同厂商的ROM
 */
public interface IUpdateInstall {

    void doInstall(Context context, File apkFile, boolean installAppSilent);

}
