/*
 * Configures a RequestDaoImpl subclass for the download position request, returning the "CID",
 * "mobile" and "callNo" keys and the HttpConfig endpoint constant.
 */
package com.synedex.assistantnew.data.http.post.video;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

public class DownloadPositionDao extends RequestDaoImpl {
    private static final String[] KEYS = {"CID","mobile","callNo"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.DOWANLOAD_POSITION;
    }
}
