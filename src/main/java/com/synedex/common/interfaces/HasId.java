package com.synedex.common.interfaces;

/**
 *
 * 可以获取到ID的对象
 */
public interface HasId {

    /**
     * 对象的唯一ID
     * @return id
     */
    long getId();
}
