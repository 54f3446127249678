/*
 * Negative local status codes for a connection limit and a parse failure.
 */
package com.synedex.common.http;

public class HttpCode {

    /**
     * 连接数据上限 2000
     */
    public static final int CODE_COUNT_LIMIT = -2000;
    /**
     * 解析异常 2001
     */
    public static final int CODE_PARSE_ERROR = -2001;
}
