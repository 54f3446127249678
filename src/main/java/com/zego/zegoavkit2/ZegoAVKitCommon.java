/*
 * Shared SDK constants, grouped as nested holders of `static final int` values and as enums that
 * carry a numeric `code` alongside each constant. The enums have no behaviour apart from
 * `ZegoRemoteViewIndex.valueOf(int)`, which maps a code back to its constant by a linear search.
 * The int holders in `AudioRecordMask`, `ZegoBeauty` and `ZegoTrafficControlProperty` use
 * single-bit values, so several options can be OR-ed into one int. The quality classes are plain
 * public-field records with no logic.
 */
package com.zego.zegoavkit2;

/**
 * Only holds nested types, so the outer class is used as a namespace and is never instantiated in
 * the code here.
 */
public class ZegoAVKitCommon {

    /**
     * Holds a single module-type value; unlike the enums below it is a bare int, so nothing checks
     * that a passed value is one of the declared ones.
     */
    public static final class ModuleType {
        /**
         * 音频模块
         */
        public static final int AUDIO = 12;
    }

    /**
     * Each constant's `code` equals its declaration position (Normal is 0 through Normal3 at 5),
     * so `code` and `ordinal()` agree today; inserting a constant in the middle would break that
     * match, so new modes should be appended or given explicit codes with care.
     */
    public enum ZegoLatencyMode {

        /**
         * 正常延时模式（推荐）
         * <p>在正常延时模式下，SDK 会允许软件有一段时间的延时（一般在 1s 左右）
         */
        Normal(0),

        /**
         * 低延时模式
         * <p>在低延时模式下，SDK 会最大限度降低延时（一般在 500ms 左右）
         */
        Low(1),

        /**
         * 正常延时模式2（在正常延时基础上，体验优化减低延时，不开启丢帧功能）
         * <p>在正常延时模式2下，SDK 会允许软件有一段时间的延时（一般在 1s 左右），但是不会因为延时变大而产生丢帧现象
         */
        Normal2(2),

        /**
         * 低延时模式2（在低延时基础上，体验优化减低延时，不开启丢帧功能）
         * <p>在低延时模式2下，SDK 会最大限度降低延时（一般在 500ms 左右），但是不会因为延时变大而产生丢帧现象
         */
        Low2(3),

        /**
         * 极低延时模式-从采集、编码、传输、解码、到渲染，整个链路中的环节都做到极致，力争将延时最小化。
         * <p>1、注意：低延时3模式下对于 cpu 性能有一定要求，如果您的终端 cpu 性能较弱，建议使用低延时模式2。
         * <p>2、不降低编码器质量，只对采集、传输、解码、渲染做优化。
         */
        Low3(4),

        /**
         * 正常延时模式3（在正常延时基础上，提升 CPU 性能）
         * <p>在正常延时模式下，SDK 会允许软件有一段时间的延时（一般在 1s 左右）
         */
        Normal3(5);

        /**
         * Package-private and non-final, so code outside `com.zego.zegoavkit2` cannot read the
         * numeric value at all, while code inside the package can reassign it for every use of
         * that constant.
         */
        int code = 0;

        /**
         * Enum constructors are implicitly private; the only way a code is set is through the
         * constant declarations above.
         */
        ZegoLatencyMode(int code) {
            this.code = code;
        }
    }

    /**
     * 质量统计数据结构
     */
    public static final class StreamQuality {
        /**
         * 质量(0-3)
         */
        public int quality;
        /**
         * 视频包往返延迟时间
         */
        public int rtt;
        /**
         * 视频丢包率 0-255表示0%-100%
         */
        public int pktLostRate;
        /**
         * 视频播放帧率
         */
        public double videoFPS;
        /**
         * 视频码率
         */
        public double videoBitrate;
        /**
         * 音频码率
         */
        public double audioBitrate;

        /**
         * 延时（端到端）
         */
        public int delay;

    }

    /**
     * 拉流质量统计数据结构
     */
    public static final class PlayStreamQuality {
        // stream quality
        /**
         * 质量(0-3)
         */
        public int quality;
        /**
         * 延时（端到端）
         */
        public int delay;
        /**
         * 视频包往返延迟时间
         */
        public int rtt;
        /**
         * 视频丢包率 0-255表示0%-100%
         */
        public int pktLostRate;
        /**
         * 音频卡顿率
         */
        public double audioBreakRate;
        /**
         * 视频卡顿率
         */
        public double videoBreakRate;
        // detail
        /**
         * 视频width
         */
        public int width;
        /**
         * 视频height
         */
        public int height;
        /**
         * 音频码率
         */
        public double akbps;
        /**
         * 视频码率
         */
        public double vkbps;
        /**
         * 视频接收帧率
         */
        public double vrndFps;
        /**
         * 视频解码帧率
         */
        public double vdecFps;
        /**
         * 视频要绘制帧率
         */
        public double vdjFps;
        /**
         * 音频接收帧率
         */
        public double arndFps;
        /**
         * 音频解码帧率
         */
        public double adecFps;
        /**
         * 音频要绘制帧率
         */
        public double adjFps;
        /**
         * 视频网络包率
         */
        public double vnetFps;
        /**
         * 音频网络包率
         */
        public double anetFps;

        /**
         * 是否硬解码
         */
        public boolean isHardwareVdec;

        /**
         * 点对点延时
         */
        public int peerToPeerDelay;

        /**
         * 点对点丢包率, 0-255
         */
        public int peerToPeerPktLostRate;

    }

    /**
     * 设备出错原因
     */
    public static final class DeviceErrorReason {
        /**
         * 未知错误
         */
        public final static int GenericError = -1;
        /**
         * 设备错误：设备离开、被删除等
         */
        public final static int InvalidID = -2;
        /**
         * 无权访问设备
         */
        public final static int NoAuthorization = -3;
        /**
         * 设备帧率为0
         */
        public final static int ZeroFPS = -4;
        /**
         * 设备被占用
         */
        public final static int InUseByOther = -5;

        /**
         * 没有错误
         */
        public final static int None = 0;
        /**
         * 被系统禁用
         */
        public final static int Disabled = 2;
        /**
         * 被系统静音
         */
        public final static int Mute = 3;
        /**
         * 被系统打断
         */
        public final static int Interruption = 4;
        /**
         * 在后台
         */
        public final static int InBackground = 5;
    }

    /**
     * 音频录制掩码
     */
    public static final class AudioRecordMask {
        /**
         * 捕获音频数据
         */
        public final static int Capture = 1;
        /**
         * 渲染音频数据
         */
        public final static int Render = 1 << 1;
        /**
         * 不录制任何数据
         */
        public final static int NoRecord = 0;
        /**
         * 混合音频数据
         */
        public final static int Mix = 1 << 2;
    }

    /**
     * 美颜特效
     */
    public static class ZegoBeauty {
        /**
         * 无美颜特效
         */
        public static final int NONE        = 0;

        /**
         * 磨皮特效
         */
        public static final int POLISH 		= 1;

        /**
         * 美白特效
         */
        public static final int WHITEN 		= 1 << 1;

        /**
         * 脸部增白
         */
        public static final int SKIN_WHITEN = 1 << 2;

        /**
         * 锐化效果
         */
        public static final int SHARPEN		= 1 << 3;

        /**
         * `code` is unrelated to the static bit constants. It holds whatever int the
         * package-private constructor got, which may be a combination such as POLISH | SHARPEN = 1
         * | 8 = 9.
         */
        public int code;

        /**
         * `ZegoBeauty` is a class, not an enum, and this constructor is package-private, so
         * instances can only be built inside `com.zego.zegoavkit2`; the public int constants work
         * without any instance.
         */
        ZegoBeauty(int code) {
            this.code = code;
        }
    }

    /**
     * 音频设备模式
     */
    public final static class AudioDeviceMode {
        /**
         * 模式1
         */
        public static final int Communication = 1;
        /**
         * 模式2
         */
        public static final int General = 2; 
        /**
         * 模式3
         */
        public static final int Auto = 3;
        /**
         * 模式4
         */
        public static final int Communication2 = 4;
    }

    /**
     * 滤镜效果
     */
    public enum ZegoFilter {
        /**
         * 无滤镜
         */
        None(0),

        /**
         * Lomo
         */
         Lomo(1),

        /**
         * 黑白
         */
        BlackWhite(2),

        /**
         * 复古
         */
        OldStyle(3),
        /**
         * 哥特
         */
        Gothic(4),
        /**
         * 锐色
         */
        SharpColor(5),
        /**
         * 淡雅
         */
        Fade(6),
        /**
         * 酒红
         */
        Wine(7),
        /**
         * 青柠
         */
        Lime(8),
        /**
         * 浪漫
         */
        Romantic(9),
        /**
         * 光晕
         */
        Halo(10),
        /**
         * 蓝调
         */
        Blue(11),
        /**
         * 幻影
         */
        Illusion(12),
        /**
         * 夜色
         */
        Dark(13);

        /**
         * Public and non-final on an enum singleton, so a write from anywhere changes the code
         * seen by every holder of that filter constant.
         */
        public int code = 0;

        /**
         * Codes run 0 to 13 in declaration order, so each filter's code matches its `ordinal()`.
         */
        ZegoFilter(int code) {
            this.code = code;
        }
    }

    /**
     * 流停止的原因
     */
    public enum ZegoStreamStopFlag {
        /**
         * 错误
         */
        Error(0),

        /**
         * 流正常停止
         */
        StopNormally(1),

        /**
         * 流异常停止
         */
        StopUnnormally(2);

        /**
         * Error is 0, so a zero code reads as the error case rather than a normal stop.
         */
        public int code = 0;

        /**
         * Three constants with codes 0, 1 and 2 in declaration order.
         */
        ZegoStreamStopFlag(int code) {
            this.code = code;
        }
    }

    /**
     * Reports whether a stream joined (Add, 1) or left (Remove, 2); 0 is reserved for Error, as in
     * `ZegoStreamStopFlag`.
     */
    public enum ZegoStreamUpdateFlag {
        /**
         * 错误
         */
        Error(0),

        /**
         * 流加入
         */
        Add(1),

        /**
         * 流退出
         */
        Remove(2);

        /**
         * Public and mutable like the other public enum codes; changing it affects every reference
         * to the constant.
         */
        public int code = 0;

        /**
         * Codes 0–2 follow declaration order, matching `ordinal()`.
         */
        ZegoStreamUpdateFlag(int code) {
            this.code = code;
        }
    }

    /**
     * Here `code` is an angle in degrees, not a position, so it differs from `ordinal()`:
     * Rotate_90 has ordinal 1 but code 90.
     */
    public enum ZegoCameraCaptureRotation {
        /**
         * 图像旋转0度
         */
        Rotate_0(0),

        /**
         * 图像旋转90度
         */
        Rotate_90 (90),

        /**
         * 图像旋转180度
         */
        Rotate_180(180),

        /**
         * 图像旋转270度
         */
        Rotate_270(270);

        /**
         * Holds the degree value, one of 0, 90, 180 or 270.
         */
        public int code = 0;

        /**
         * The degree value is given per constant rather than derived from order.
         */
        ZegoCameraCaptureRotation(int code) {
            this.code = code;
        }
    }

    /**
     * Codes 0–2 follow declaration order and select among fit (letterbox), fill (crop) and
     * stretch.
     */
    public enum ZegoVideoViewMode {
        /**
         * 视频拉伸充满视频视图，视频长宽比保持不变，可能有黑边
         */
        ScaleAspectFit(0),

        /**
         * 视频拉伸充满视频视图，根据视频和视频视图的长宽比可能会有视频裁剪效果
         */
        ScaleAspectFill(1),

        /**
         * 视频拉伸充满视频视图，视频长宽比改变，不会有黑边
         */
        ScaleToFill (2);

        /**
         * Public mutable code, readable from outside the package unlike the latency or codec
         * enums.
         */
        public int code = 0;

        /**
         * Each mode's code equals its `ordinal()`.
         */
        ZegoVideoViewMode(int code) {
            this.code = code;
        }
    }
    
    /**
     * Thirty-two slot indices, First through ThirtySecond, with codes 0 to 31 in declaration
     * order; `valueOf(int)` below converts a raw slot number back to a constant.
     */
    public enum ZegoRemoteViewIndex {
        First   (0),
        Second  (1),
        Third   (2),
        Fourth  (3),
        Fifth   (4),
        Sixth   (5),
        Seventh (6),
        Eighth  (7),
        Ninth   (8),
        Tenth   (9),
        Eleventh(10),
        Twelveth(11),
        Thirteenth(12),
        Fourteenth(13),
        Fifteenth(14),
        Sixteenth(15),
        Seventeenth(16),
        Eighteenth(17),
        Nineteenth(18),
        Twentieth(19),
        TwentyFirst(20),
        TwentySecond(21),
        TwentyThird(22),
        TwentyFourth(23),
        TwentyFifth(24),
        TwentySixth(25),
        TwentySeventh(26),
        TwentyEighth(27),
        TwentyNinth(28),
        Thirtieth(29),
        ThirtyFirst(30),
        ThirtySecond(31);

        /**
         * Public and mutable, so reassigning it would change what `valueOf(int)` matches.
         */
        public int code = 0;

        /**
         * Code equals `ordinal()` for every constant here.
         */
        ZegoRemoteViewIndex(int code) {
            this.code = code;
        }

        /**
         * Overloads the compiler-generated `valueOf(String)`, which is still available; this
         * version takes the numeric code and returns null for an unknown one instead of throwing.
         */
        public static ZegoRemoteViewIndex valueOf(int index) {
            // `values()` returns a fresh copy of the constant array on each call, so every lookup
            // allocates and then scans up to 32 entries.
            ZegoRemoteViewIndex[] indexs = ZegoRemoteViewIndex.values();
            ZegoRemoteViewIndex ret = null;
            for (ZegoRemoteViewIndex vindex : indexs) {
                // Matches on `code`, not `ordinal()`. For example, `valueOf(4)` compares First
                // through Fifth and returns Fifth.
                if (vindex.code == index) {
                    ret = vindex;
                    // Stops at the first match; codes are unique here, so later entries could not
                    // match anyway.
                    break;
                }
            }
            // Null when no constant matched, for example for -1 or 32, so callers must check
            // before dereferencing.
            return ret;
        }
    }

    /**
     * 视频编码器码率控制策略
     */
    public enum VideoEncoderRateControlStrategy {
        /**
         * 自适应码率
         */
        ABR (0),

        /**
         * 固定码率
         */
        CBR (1),

        /**
         * 可变码率
         */
        VBR (2),

        /**
         * 质量优先
         */
        CRF (3);

        /**
         * Package-private code: ABR 0, CBR 1, VBR 2, CRF 3, matching declaration order; only code
         * inside the package can read it.
         */
        int code = 0;

        VideoEncoderRateControlStrategy(int code) {
            this.code = code;
        }
    }

    /**
     * 视频层
     */
    public enum VideoStreamLayer {
        /**
         * 自动适配层，更低层的数据量消耗，追求更稳定的观看效果，图像清晰度可能较低，可用来满足弱网的使用需求
         */
        Auto(0),

        /**
         * 基本层，更优越的画面效果，数据量消耗要求更高，适合带宽充足情况使用
         */
        BaseLayer(1),

        /**
         * 扩展层，相比于基本层更高级，在网络环境优越的状态下能够呈现更具体的画质细节，对数据量的消耗也更大
         */
        ExtendLayer(2);

        /**
         * Package-private like the latency and codec codes; Auto is 0, and the base and extend
         * layers are 1 and 2.
         */
        int code = 0;

        /**
         * Codes follow declaration order.
         */
        VideoStreamLayer(int code) {
            this.code = code;
        }
    }

    /**
     * 流量控制属性
     */
    public static final class ZegoTrafficControlProperty {
        /**
         * 无
         */
        public static final int ZEGOAPI_TRAFFIC_NONE = 0;

        /**
         * 视频帧率
         */
        public static final int ZEGOAPI_TRAFFIC_FPS = 1;

        /**
         * 视频分辨率
         */
        public static final int ZEGOAPI_TRAFFIC_RESOLUTION = 1 << 1;

        /**
         * 音频码率
         */
        public static final int ZEGOAPI_TRAFFIC_AUDIO_BITRATE= 1 << 2;
    }

    /**
     * 最低码率模式，如果当前网络环境相对较差，适用于你的应用场景可用码率可能部分低于该场景的最低码率时，
     * 你可以根据实际情况选择调整场景的码率下限，降低可能造成的卡顿
     */
    public static final class ZegoTrafficControlMinVideoBitrateMode {
        /**
         * 允许视频彻底停止，直到网络好转后恢复视频码率
         */
        public static final int ZEGOAPI_MIN_VIDEO_BITRATE_NO_VIDEO = 0;

        /**
         * 动态低帧率模式
         */
        public static final int ZEGOAPI_MIN_VIDEO_BITRATE_ULTRA_LOW_FPS = 1;
    }

    /**
     * 视频编解码模式
     */
    public enum VideoCodecAvc {
        /**
         * 默认的 H264 编解码视频流模式
         */
        Default(0),

        /**
         * H264 分层编码视频流模式
         */
        MultiLayer(1),

        /**
         * VP8 编解码视频流模式
         */
        VP8(2);

        /**
         * Package-private numeric code: Default 0, MultiLayer 1, VP8 2.
         */
        int code = 0;

        /**
         * Codes 0–2 follow declaration order, so each code matches its `ordinal()`.
         */
        VideoCodecAvc(int code) {
            this.code = code;
        }
    }
}
