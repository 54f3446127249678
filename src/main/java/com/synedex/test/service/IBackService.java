package com.synedex.test.service;

/**
 * Package-private, so only types in com.synedex.test.service can implement or call it.
 */
interface IBackService {

    boolean sendMessage(String msg);


}
