/*
 * Groups the string and int keys that the Ford parcel classes exchange: band names, DSP settings
 * and presets, capability and service names, pull-data keys, per-source event names, play modes,
 * sync commands, and int codes for key actions, media states and channels. The string classes only
 * hold constants, and matching is by string value, so several keys in different classes share one
 * value (Cap.CAP_Radio and Service.Radio are both "ford_radio"). MediaState and Channel also build
 * a map from each int code back to its field name once at class load, and their getName methods
 * read that map.
 */
package com.galmero.parcel.ford;

import android.util.SparseArray;

import java.lang.reflect.Field;

public class FordConst {
    /**
     * KeyDownUp is 0, so it is also the value of any int field that was never set.
     */
    public static final int KeyDownUp = 0;
    public static final int KeyDown = 1;
    public static final int KeyUp = 2;

    /**
     * Bands form an FM family and an AM family of three strings each; FordUtil.isAM and isFM test
     * membership with equals, so a new band variant is formatted by FordUtil.formatHz only once it
     * is added there as well.
     */
    public static class Band {
        public static final String FM = "fm";
        public static final String FM2 = "fm2";
        public static final String FM_AST = "fm_ast";
        public static final String AM = "am";
        public static final String AM_AST = "am_ast";
        public static final String AM2 = "am2";
    }

    public static class DspType {
        public static final String Bass = "bass";
        public static final String Alto = "alto";
        public static final String Treble = "treble";
        public static final String FRBalance = "fr_balance";
        public static final String LRBalance = "lr_balance";
    }

    public static class DspPresetMode {
        public static final String Pop = "pop";
        public static final String Rock = "rock";
        public static final String Classical = "classical";
        public static final String Voice ="voice";
        public static final String Custom = "custom";
    }

    /**
     * Five of these keys (ford_radio, ford_cd, ford_usb, ford_sync, ford_ipod) have the same
     * strings as the Service names, so a string comparison alone cannot tell a capability from the
     * service of the same source.
     */
    public static class Cap {
        public static final String CAP_Radio = "ford_radio";
        public static final String CAP_CD = "ford_cd";
        public static final String CAP_AUX = "ford_aux";
        public static final String CAP_USB = "ford_usb";
        public static final String CAP_SYNC = "ford_sync";
        public static final String CAP_12_SYNC = "ford_12_sync";
        public static final String CAP_NaviChannel = "ford_sync_navi";
        public static final String CAP_IPod = "ford_ipod";

        // 保持CD
        public static final String CAP_KeepCD = "ford_keep_cd";
        // 没有cd
        public static final String CAP_NoCD = "ford_no_cd";

        // 只保有sync
        public static final String CAP_OnlyKeepSync = "ford_only_keep_sync";

        // 切换屏幕
        public static final String CAP_SwitchScreen = "ford_switch_screen";
    }

    public static class CDPlayMode {
        public static final String Shuffle = "shuffle";
        public static final String Repeat = "repeat";
        public static final String Normal = "normal";
    }

    public static class UsbPlayMode {
        public static final String Single_Repeat = "single_repeat";
        public static final String List_Repeat = "list_repeat";
        public static final String ShuffleInFolder = "shuffle_in_folder";
        public static final String Shuffle_All = "shuffle_all";
    }

    /**
     * Service names carry the ford_ prefix; DSP and Media have no matching Cap entry.
     */
    public static class Service {
        public static final String Radio = "ford_radio";
        public static final String CD = "ford_cd";
        public static final String Usb = "ford_usb";
        public static final String SYNC = "ford_sync";
        public static final String IPod = "ford_ipod";
        public static final String DSP = "ford_dsp";
        public static final String Media = "ford_media";
    }

    /**
     * Pull-data keys are the service names without the ford_ prefix, one per Service entry and in
     * the same order.
     */
    public static class PullData {
        public static final String Radio = "radio";
        public static final String CD = "cd";
        public static final String USB = "usb";
        public static final String SYNC = "sync";
        public static final String IPod = "ipod";
        public static final String DSP = "dsp";
        public static final String Media = "media";

    }

    public static class DspEvent {
        public static final String DspValueChanged = "dsp_value_changed";
        /**
         * Same string as RadioEvent.PresetChanged, so the event name alone does not show whether a
         * DSP or a radio preset changed.
         */
        public static final String DspPresetChanged = "preset_changed";
    }

    public static class RadioEvent {
        public static final String BandChanged = "band_changed";
        public static final String FreqChanged = "freq_changed";
        public static final String PresetChanged = "preset_changed";
        public static final String ListChanged = "list_changed";
        public static final String ScanStateChanged = "scan_state_changed";
        public static final String TAStateChanged = "ta_state_changed";
    }

    public static class MediaEvent {
        public static final String MuteStateChanged = "mute_state_changed";
    }

    /**
     * CD, USB and iPod events reuse the same strings for play state, position, current item and
     * title, and ListChanged equals RadioEvent.ListChanged, so these names are unique only
     * together with the service that sends them.
     */
    public static class CDEvent {
        public static final String PlayModeChanged = "play_mode_changed";
        public static final String PlayStateChanged = "play_state_changed";
        public static final String PositionChanged = "position_changed";
        public static final String CurrentPlayChanged = "current_play_changed";
        public static final String ListChanged = "list_changed";
        public static final String TrackCountChanged = "track_count_changed";
        public static final String DiscStateChanged = "disc_state_changed";
        public static final String TitleChanged = "title_changed";
    }

    public static class UsbEvent {
        public static final String PlayModeChanged = "play_mode_changed";
        public static final String PlayStateChanged = "play_state_changed";
        public static final String PositionChanged = "position_changed";
        public static final String CurrentPlayChanged = "current_play_changed";
        /**
         * Spelled disk here, while CDEvent uses disc_state_changed; the two strings differ.
         */
        public static final String DiskStateChanged = "disk_state_changed";
        public static final String TitleChanged = "title_changed";
    }

    public static class SyncMedia {
        public static final String Bt = "bt";
        public static final String Usb = "usb";
        public static final String LineIn = "linein";
    }

    public static class SyncEvent {
        public static final String SyncMediaChanged = "sync_media_changed";
        public static final String PhoneStateChanged = "phone_state_changed";
        public static final String PhoneTalkTimeChanged = "talk_time_changed";
        /**
         * Differs from the position_changed string used by the CD, USB and iPod events.
         */
        public static final String UsbPlayPositionChanged = "play_position_changed";
    }

    public static class IpodEvent {
        public static final String PlayStateChanged = "play_state_changed";
        public static final String PositionChanged = "position_changed";
        public static final String CurrentPlayChanged = "current_play_changed";
        public static final String AlbumChanged = "album_changed";
        public static final String ArtistChanged = "artist_changed";
        public static final String TitleChanged = "title_changed";
        public static final String AvailableStateChanged = "available_state_changed";
    }

    public static class SyncCommand {
        public static final String CmdClose = "close";
        public static final String CmdSwitchAux = "switch_aux";
        public static final String CmdCloseVrDialog = "close_vr_dialog";
        public static final String CmdCloseDialog = "close_dialog";
        public static final String CmdReturn = "return";
    }

    /**
     * The reflected table maps each int code to its field name, so getName(3) returns "NotExist"
     * and any code not declared here returns "unknown".
     */
    public static class MediaState {
        public static final int Foreground = 1;
        public static final int Background = 2;
        public static final int NotExist = 3;

        /**
         * Static initialisers run in textual order, so this map exists before the static block
         * below fills it.
         */
        static final SparseArray<String> fieldsName = new SparseArray<>();

        static {
            Field[] fields = MediaState.class.getDeclaredFields();
            for (Field f : fields) {
                // Only int-typed fields pass this test, which skips the SparseArray field itself.
                // For static fields getInt ignores its object argument, so passing the Class
                // object works. If two codes ever shared a value, the field visited last would
                // win, and getDeclaredFields gives no guaranteed order.
                if (f.getType() == Integer.TYPE) {
                    try {
                        fieldsName.put(f.getInt(MediaState.class), f.getName());
                    } catch (IllegalAccessException e) {
                        // The exception is only printed, and that code then has no entry and reads
                        // as "unknown".
                        e.printStackTrace();
                    }
                }
            }
        }

        public static String getName(int mediaState) {
            return fieldsName.get(mediaState, "unknown");
        }
    }

    /**
     * The codes 1..12 are all distinct, so the reflected table has one entry per code; for example
     * getName(7) gives "Sync" and getName(0) gives "unknown".
     */
    public static class Channel {
        public static final int Radio = 1;
        public static final int CD = 2;
        public static final int Usb = 3;
        public static final int Aux = 4;

        public static final int Navi_Mix = 5;
        public static final int Navi_Aux = 6;

        public static final int Sync = 7;
        public static final int SyncPhone = 8;
        public static final int SyncVoice = 9;

        public static final int Mute = 10;
        public static final int PowerOffState = 11;

        public static final int Ipod = 12;

        static final SparseArray<String> fieldsName = new SparseArray<>();

        public static String getName(int channel) {
            return fieldsName.get(channel,"unknown");
        }

        static {
            Field[] fields = Channel.class.getDeclaredFields();
            for (Field f : fields) {
                // This is the same reflection walk as in MediaState: only int fields are read, and
                // a shared value would keep whichever field came last.
                if (f.getType() == Integer.TYPE) {
                    try {
                        fieldsName.put(f.getInt(Channel.class), f.getName());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
