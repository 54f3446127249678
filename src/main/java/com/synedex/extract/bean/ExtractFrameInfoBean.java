/*
 * Plain holder for one requested frame timestamp with its id and type; toString prints only the
 * timestamp.
 */
package com.synedex.extract.bean;

public class ExtractFrameInfoBean {
    public String picTimestamp;
    public String  id;
    public int type;

    @Override
    public String toString() {
        return picTimestamp;
    }
}
