/*
 * Plain holder for an image-and-text message whose fields are all strings, with no logic.
 */
package com.synedex.cds.bean.socket.receive.model;

public class ImageTextMsg {

    public String title;

    public String picUrl;

    public String text;

    public String introduction;

    public String createTime;

    public String name;

}
