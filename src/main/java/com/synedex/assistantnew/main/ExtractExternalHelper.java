/*
 * Serves the extract library's ExternalHelper by inheriting device, key and position methods from
 * CommonData. It adds the two extract URLs from HttpConfig constants and the video folder and name
 * pattern from EcarConf. init installs a new instance in that library's proxy.
 */
package com.synedex.assistantnew.main;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.extract.external.ExternalHelper;
import com.synedex.extract.external.ExternalHelperProxy;

public class ExtractExternalHelper extends CommonData implements ExternalHelper {

    public static void init() {
        ExtractExternalHelper helper = new ExtractExternalHelper();
        ExternalHelperProxy.getInstance().setHelper(helper);
    }

    @Override
    public String reportExtractResultUrl() {
        return HttpConfig.EXTRACT_FRAME_RESULT_URL;
    }

    @Override
    public String getExtractFrameInfoUrl() {
        return HttpConfig.GET_EXTRACT_FRAME_INFO_URL;
    }

    @Override
    public String videoFilePath() {
        return EcarConf.getInstance().getVideoFolderPath();
    }

    @Override
    public String videoNamePattern() {
        return EcarConf.getInstance().getVideoNamePattern();
    }
}
