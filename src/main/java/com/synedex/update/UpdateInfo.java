/*
 * Holds one update description and builds it from JSON. The public parse accepts either a bare
 * object or one wrapped under "data", then copies the known keys.
 */
package com.synedex.update;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    public String md5;
    public long size;
    public int versionCode;
    public String versionName;
    public String dsc;
    public String url;
    public File targetPath;
    /**
     * This default of true holds only when the object is built directly; parse overwrites it with
     * "isSilent", which defaults to false.
     */
    public boolean isDownloadSilent = true;
    public boolean installAppSilent = false;
    public boolean isForce = false;
    public boolean isApk = false;
    public int maxTimes = 0;

    public static UpdateInfo parse(final String json) throws JSONException {
        JSONObject info = new JSONObject(json);
        // Unwraps an optional "data" envelope so both response shapes are handled.
        if (info.has("data")) {
            info = info.getJSONObject("data");
        }

        return parse(info);
    }

    /**
     * Only the keys read below are set; targetPath, installAppSilent, isApk and maxTimes keep
     * their defaults, so callers must set targetPath before UpdateAgent uses it.
     */
    private static UpdateInfo parse(final JSONObject info) {
        UpdateInfo updateInfo = new UpdateInfo();
        if (info == null) {
            return updateInfo;
        }
        updateInfo.isDownloadSilent = info.optBoolean("isSilent", false);
        updateInfo.isForce = info.optBoolean("isForce", false);
        updateInfo.versionCode = info.optInt("versionCode", 0);
        updateInfo.versionName = info.optString("versionName");
        updateInfo.dsc = info.optString("dsc");
        updateInfo.url = info.optString("url");
        updateInfo.md5 = info.optString("md5");
        updateInfo.size = info.optLong("size", 0);

        return updateInfo;
    }
}
