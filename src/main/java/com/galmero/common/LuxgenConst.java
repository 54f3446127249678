/*
 * Groups constants into nested classes: event name strings, audio sources, video sources, key
 * codes and a second video source numbering. The classes hold no state or behaviour and serve only
 * as namespaces.
 */
package com.galmero.common;

public class LuxgenConst {

    public static class LuxgenEvent {

        public static final String VolumeChanged = "volume";
        public static final String MediaChanged = "media";
        public static final String VideoSourceChanged = "videosource";
        public static final String MuteChanged = "mute";
    }

    public static class LuxgenAudioSource {
        /**
         * Every source except Android is offset from BASE, giving Radio 17 through Unknown 22,
         * which keeps Android at 1 apart from the rest.
         */
        private static final int  BASE = 16 ;
        public static final int  Android = 1 ;
        public static final int  Radio = BASE + 1;
        public static final int  Cd = BASE + 2;
        public static final int  AVIN = BASE + 3;
        public static final int  Usb = BASE + 4;
        public static final int  Aux = BASE + 5;
        public static final int  Unknown = BASE + 6 ;
    }
    public static class VideoSource {
        /**
         * VideoSource counts from 0 and T123VideoSource counts from 1, so the same number means
         * different sources in the two groups. AVIN is also 4 here but 19 in LuxgenAudioSource.
         */
        public static final int RGB = 0;
        public static final int LeftCamera = 1;
        public static final int RightCamera = 2;
        public static final int Reverse = 3;
        public static final int AVIN = 4;
        public static final int Unknown = 5;
    }

    public static class KeyCodes {
        /**
         * Key codes run from 1 to 12 with no gaps.
         */
        public static final int PhoneOn = 1;
        public static final int PhoneOff = 2;
        public static final int Mode = 3;
        public static final int Vol_Up = 4;
        public static final int Vol_Down = 5;
        public static final int HUD  = 6;
        public static final int Restart  = 7;
        public static final int Home  = 8;
        public static final int HotKey = 9;
        public static final int Prev       = 10;
        public static final int Next       = 11;
        public static final int Power_Mute       = 12;
    }
    public static class T123VideoSource{
        public static final int RGB        = 1;
        public static final int VGA        = 2;
        public static final int CVBS_Rear  = 3;
        public static final int CVBS_Front = 4;
        public static final int CVBS_DTV   = 5;
        public static final int CVBS_Recorder =6;

    }
}
