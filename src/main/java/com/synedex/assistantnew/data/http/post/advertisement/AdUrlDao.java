/*
 * Supplies the parameter keys id and type and the AD_LINK_URL constant that the RequestDaoImpl
 * base class asks for through these two overrides.
 */
package com.synedex.assistantnew.data.http.post.advertisement;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

public class AdUrlDao extends RequestDaoImpl {

    private final String[] KEY = new String[]{"id", "type"};

    @Override
    protected String[] getKeys() {
        return KEY;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.AD_LINK_URL;
    }
}
