/*
 * Configures a RequestDaoImpl subclass that uploads trip data, returning the "infosJson", "type"
 * and "version" keys and the HttpConfig upload endpoint.
 */
package com.synedex.assistantnew.data.http.post.trip;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

public class UploadTripDataDao extends RequestDaoImpl {
    private static final String[] KEYS = {"infosJson","type","version"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.UPLOAD_TRIP_DATA;
    }
}
