package com.zego.zegoavkit2;

/**
 * Stand-in for the Zego call SDK's audio/video config: a level gives the resolutions and bitrate,
 * which the setters override.
 */
public class ZegoAvConfig {

    public enum Level {
        VeryLow(320, 180, 250000), Low(480, 270, 300000), Generic(640, 360, 480000),
        High(960, 540, 800000), VeryHigh(1280, 720, 1500000), Custom(640, 360, 480000);

        final int width;
        final int height;
        final int bitrate;

        Level(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }
    }

    int captureWidth;
    int captureHeight;
    int encodeWidth;
    int encodeHeight;
    int bitrate;

    public ZegoAvConfig(Level level) {
        captureWidth = encodeWidth = level.width;
        captureHeight = encodeHeight = level.height;
        bitrate = level.bitrate;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
