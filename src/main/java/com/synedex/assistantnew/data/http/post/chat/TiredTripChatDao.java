/*
 * Configures a RequestDaoImpl subclass for the tired-trip chat request by returning its parameter
 * key list and the HttpConfig.TIRED_TRIP_CHAT endpoint.
 */
package com.synedex.assistantnew.data.http.post.chat;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

/**
 * 后台聊天
 */

public class TiredTripChatDao extends RequestDaoImpl {
    /**
     * An instance field here, where the other request DAOs use a static constant.
     */
    private final String[] KEY = {"terminalid"};
    @Override
    protected String[] getKeys() {
        return KEY;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.TIRED_TRIP_CHAT;
    }
}
