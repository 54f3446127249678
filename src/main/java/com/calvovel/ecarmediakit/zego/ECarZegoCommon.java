/*
 * Gathers the types shared with ECarZegoMediaApi: a listener interface for room, stream, quality
 * and first-frame events, int constants for the audio device mode, and a quality-level enum with
 * numeric codes. None of them hold state or logic of their own.
 */
package com.calvovel.ecarmediakit.zego;

import java.util.HashMap;

public class ECarZegoCommon {


    public interface MediaLiveCallback {
        void onLoginChannel(String roomId, int errorCode);
        void onPublishSucc(String streamID, String channelID, HashMap<String ,Object>info);
        void onPublishStop(int state, String streamID, String channelID);
        void onPlaySucc(String streamID, String channelID);
        void onPlayStop(int state, String streamID, String channelID);
        void onVideoSizeChanged(String streamID, int width,int height);
        /**
         * Rates arrive as doubles and rtt, loss rate, quality and delay as ints, in the order
         * ECarZegoMediaApi unpacks them from the library's quality object.
         */
        void onPlayQualityUpdate(String streamID, double vkbps,double akbps,double fps,
                                 int rtt,int pktLostRate,int quality,int delay);
        void onPublishQualityUpdate(String streamID, double vkbps,double akbps,double fps,
                                    int rtt,int pktLostRate,int quality,int delay);
        void onCaptureVideoFirstFrame();
        void onRecvRemoteVideoFirstFrame(String streamID);
        void onRecvRemoteAudioFirstFrame(String streamID);
    }
    public static final class AudioDeviceMode {
        public static final int Communication = 1;
        public static final int General = 2;
        public static final int Auto = 3;

        /**
         * Communication2 is the mode initZegoSDK applies; setAudioDeviceMode forwards any int
         * unchecked, not only these four.
         */
        public  static final int Communication2 = 4;

    }

    public enum Level {
        VeryLow(0), Low(1), Generic(2), High(3), VeryHigh(4), Custom(5);
        /**
         * Each code equals the constant's position in the declaration, VeryLow 0 through Custom 5,
         * but the mapping in ECarZegoMediaApi keys on the constant itself, not on this number.
         */
        public int code;

        Level(int code) {
            this.code = code;
        }
    }

}
