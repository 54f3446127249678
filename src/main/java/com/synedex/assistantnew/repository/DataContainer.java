/*
 * Sets the contract for a fetch-and-cache unit: fetchData obtains the value, onFetchData delivers
 * it, and saveToCache and readFromCache hold the last good copy.
 */
package com.synedex.assistantnew.repository;

/**
 * 数据容器，只管设置、请求、解析、缓存、分发请求结果
 */
public interface DataContainer<T> {

    /**
     * 获取数据
     */
    void fetchData();

    /**
     * 分发请求结果
     */
    void onFetchData(T bean);

    void saveToCache(T t);

    T readFromCache();

}
