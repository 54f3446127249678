/*
 * Plain holder for one picture URL, with no logic.
 */
package com.synedex.cds.bean.socket.receive.model;

public class PhotoMsg {

    public String picUrl;
}
