/*
 * Holds the kit's shared settings: a test-environment switch set during initialization, the
 * broadcast actions and extra keys used to announce call start and end, and enums that map scene,
 * action and media kinds to the string or integer values sent onward. The static helpers turn a
 * media type plus an app name into a skill string and an action type into a callback flag.
 */
package com.calvovel.ecarmediakit;

/**
 * 当前sdk的一些变量信息
 */
public class ECarMediaConfig {

    /**
     * 测试环境，还是正式环境
     */
    public static boolean USE_TEST_ENV = false;

    /**
     * Extra keys and a type value put on the ECAR_SEND_ACTION broadcasts that ECarMediaInterface
     * sends at call start and end.
     */
    public static final String _CMD_ = "ecarSendKey";
    public static final String _TYPE_ = "cmdType";
    public static final String _TYPE_STANDCMD_ = "standCMD";
    public static final String _KEYS_ = "keySet";

    public static final String ECAR_SEND_ACTION = "com.android.ecar.send"; //发送广播
    public static final String ECAR_REC_ACTION = "com.android.ecar.recv"; //接收广播

    /**
     * SceneType 定义
     */

    public enum SceneType {
        SCENETYPE_TWO("1"),
        SCENETYPE_THREE("2"),
        SCENETYPE_OTHER("-1");

        private final String type;
        SceneType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Matches by exact string equality, so "1" gives SCENETYPE_TWO and "01" or null gives no
         * match.
         */
        public static SceneType fromTypeValue(String typeValue) {
            for (SceneType type : SceneType.values()) {
                if (type.getType().equals(typeValue)) {
                    return type;
                }
            }
            // No enum value matched; the caller must handle null instead of an exception.
            return null;
        }
    }

    /**
     * actionType 定义
     * 1.主动拨打，
     * 2.被动拨打
     * 3.主动拨打（回拨）
     */
    public enum ActionType {
        /**
         * The integer values start at 0, so ACTIVE_RESCUE carries 0 and CALLBACK_RESCUE carries 2.
         */
        ACTIVE_RESCUE(0),
        PASSIVE_RESCUE(1),
        CALLBACK_RESCUE(2),
                ;
        private final int type;
            ActionType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }
    }

    /**
     * 音视频类型
     */
    private static final String SKILL_VIDEO = "video";
    private static final String SKILL_AUDIO = "intercom";
    public enum MediaType {
        VIDEO(SKILL_VIDEO),
        AUDIO(SKILL_AUDIO),
                ;
        private final String mediaType;
        MediaType(String mediaType) {
            this.mediaType = mediaType;
        }
        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * Prefixes the app name with the media string; for example AUDIO with appName "X" gives
     * "intercomX". A null callType throws a NullPointerException.
     */
    public static String getSkill(String appName, MediaType callType) {
        return callType.getMediaType() + appName;
    }

    /***
     * 判断是否为回拨（回拨：1，主动：0）
     * @param actionType
     * @return
     */
    public static int getIsCallBack(ActionType actionType) {
        // Only CALLBACK_RESCUE gives 1; the other two values and null all give 0.
        return actionType == ActionType.CALLBACK_RESCUE ? 1 : 0;
    }
}
