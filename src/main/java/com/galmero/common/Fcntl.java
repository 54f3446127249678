package com.galmero.common;

/**
 * open(2) flags as Linux defines them, passed to ReglinkNativeService.open.
 */
public class Fcntl {
    public static final int O_RDONLY = 0;
    public static final int O_WRONLY = 01;
    public static final int O_CREAT = 0100;
    public static final int O_TRUNC = 01000;
}
