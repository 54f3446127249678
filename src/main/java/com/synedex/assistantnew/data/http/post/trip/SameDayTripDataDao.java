/*
 * Configures a RequestDaoImpl subclass that fetches same-day trip data, returning the "terminalId"
 * and "version" keys and the HttpConfig endpoint constant.
 */
package com.synedex.assistantnew.data.http.post.trip;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

public class SameDayTripDataDao extends RequestDaoImpl {
    private static final String[] KEYS = {"terminalId", "version"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.REQUEST_SAMEDAY_TRIPDATA_URL;
    }
}
