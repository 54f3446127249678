/*
 * Send contract taking positional parameter values: register a listener and an optional result
 * type, then call one of the GET or POST variants.
 */
package com.synedex.common.http;

import java.lang.reflect.Type;

public interface RequestDao {
    void setRequestListener(RequestListener listener, Type type);

    void getRequestInfoByGet(Object... parameters);

    void getSignRequestInfoByPost(Object... parameters);

    void getNoSignRequestInfoByPost(Object... parameters);

    void getRequestInfoByPost(Object... parameters);

    void getOtherSignByPost(Object... parameters);
}
