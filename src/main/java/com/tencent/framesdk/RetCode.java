/*
 * Status codes returned by the frame API. Zero means success, open failures use -100 to -104,
 * frame failures use -200 to -205, and -1000 covers other cases, including calls made while no
 * file is open.
 */
package com.tencent.framesdk;

public class RetCode {
    public final static int ERROR_OK                    = 0;
    public final static int ERROR_OPEN_ALLOC            = -100;
    public final static int ERROR_OPEN_INPUT            = -101;
    public final static int ERROR_OPEN_FIND_INFO        = -102;
    public final static int ERROR_OPEN_NOT_VIDEO        = -103;
    public final static int ERROR_OPEN_CODEC            = -104;

    public final static int ERROR_FRAME_ALLOC           = -200;
    public final static int ERROR_FRAME_EOF             = -201;
    public final static int ERROR_FRAME_DECODE          = -202;
    public final static int ERROR_FRAME_SCALE           = -203;
    public final static int ERROR_FRAME_ENCODE          = -204;
    public final static int ERROR_FRAME_WRITE           = -205;

    public final static int ERROR_OTHERS                = -1000;
}
