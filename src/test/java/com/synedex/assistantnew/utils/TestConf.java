package com.synedex.assistantnew.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The device configuration of a test: handed in as the device manager does (EcarConf.copyFile), and dropped
 * after the test so that the process-wide EcarConf reads the defaults again.
 */
public final class TestConf {

    private TestConf() {
    }

    public static void set(Context context, String lines) throws IOException {
        File conf = new File(context.getCacheDir(), EcarConf.CONF_NAME);
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write(lines);
        }
        EcarConf.copyFile(context, conf.getAbsolutePath());
    }

    public static void reset(Context context) {
        new File(context.getDir("conf", Context.MODE_PRIVATE), EcarConf.CONF_NAME).delete();
        EcarConf.getInstance().loadDeviceConfig();
    }
}
