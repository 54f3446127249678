/*
 * Configures a RequestDaoImpl subclass for the data source request by returning its single
 * "data_list" key and a URL from HttpConfig.
 */
package com.synedex.assistantnew.data.http.post.datasource;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.RequestDaoImpl;

/**
 * 数据源应用 - 请求dao
 */

public class DataSourceAppDao extends RequestDaoImpl {
    private static final String[] KEYS = {"data_list"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected String getUrl() {
        // The URL comes from a method call made on every getUrl call, not from a constant like the
        // other DAOs use.
        return HttpConfig.getDataSourceUrl();
    }
}
