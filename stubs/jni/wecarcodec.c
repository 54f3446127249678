/*
 * Stand-in for libwecarcodec-1.so, the frame codec library that com.tencent.framesdk.FrameJNI loads.
 * Hands the work on to Debian's ffmpeg libraries: opens a video, reports its duration (ms) and
 * parameters, and writes the frame at the asked time as a JPEG file. Return codes are those of
 * com.tencent.framesdk.RetCode.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/imgutils.h>
#include <libswscale/swscale.h>

#define ERROR_OK 0
#define ERROR_OPEN_ALLOC -100
#define ERROR_OPEN_INPUT -101
#define ERROR_OPEN_FIND_INFO -102
#define ERROR_OPEN_NOT_VIDEO -103
#define ERROR_OPEN_CODEC -104
#define ERROR_FRAME_ALLOC -200
#define ERROR_FRAME_EOF -201
#define ERROR_FRAME_DECODE -202
#define ERROR_FRAME_SCALE -203
#define ERROR_FRAME_ENCODE -204
#define ERROR_FRAME_WRITE -205
#define ERROR_OTHERS -1000

typedef struct {
    AVFormatContext *fmt;
    AVCodecContext *dec;
    int stream;
    char *path;
    int accuracy;      /* ms: a frame this much before the asked time will do */
    int scale_mode;    /* 0: keep the video's size, 1: scale to scale_width x scale_height */
    int scale_width;
    int scale_height;
    int algorithm;     /* swscale flags */
} Codec;

#define CODEC(handle) ((Codec *) (intptr_t) (handle))

static int64_t start_of(Codec *c) {
    int64_t start = c->fmt->streams[c->stream]->start_time;
    return start == AV_NOPTS_VALUE ? 0 : start;
}

static int64_t ms_of(Codec *c, int64_t ts) {
    return av_rescale_q(ts - start_of(c), c->fmt->streams[c->stream]->time_base, (AVRational) {1, 1000});
}

static int64_t duration_ms(Codec *c) {
    AVStream *s = c->fmt->streams[c->stream];
    if (c->fmt->duration != AV_NOPTS_VALUE) {
        return av_rescale_q(c->fmt->duration, AV_TIME_BASE_Q, (AVRational) {1, 1000});
    }
    return s->duration == AV_NOPTS_VALUE ? 0 : av_rescale_q(s->duration, s->time_base, (AVRational) {1, 1000});
}

JNIEXPORT void JNICALL Java_com_tencent_framesdk_FrameJNI_classInitNative(JNIEnv *env, jclass cls) {
    av_log_set_level(AV_LOG_ERROR);
}

JNIEXPORT jlong JNICALL Java_com_tencent_framesdk_FrameJNI_nativeSetup(JNIEnv *env, jobject thiz) {
    Codec *c = calloc(1, sizeof(Codec));
    if (c != NULL) {
        c->stream = -1;
    }
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_configure(JNIEnv *env, jobject thiz, jlong handle,
        jint accuracy, jint scale_mode, jint scale_width, jint scale_height, jint algorithm) {
    Codec *c = CODEC(handle);
    if (c == NULL) {
        return ERROR_OTHERS;
    }
    c->accuracy = accuracy;
    c->scale_mode = scale_mode;
    c->scale_width = scale_width;
    c->scale_height = scale_height;
    c->algorithm = algorithm;
    return ERROR_OK;
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_open(JNIEnv *env, jobject thiz, jlong handle, jstring jpath) {
    Codec *c = CODEC(handle);
    const AVCodec *decoder = NULL;
    const char *path;
    int ret = ERROR_OK;
    if (c == NULL || jpath == NULL) {
        return ERROR_OPEN_ALLOC;
    }
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    c->path = strdup(path);
    if (avformat_open_input(&c->fmt, path, NULL, NULL) < 0) {
        ret = ERROR_OPEN_INPUT;
    } else if (avformat_find_stream_info(c->fmt, NULL) < 0) {
        ret = ERROR_OPEN_FIND_INFO;
    } else if ((c->stream = av_find_best_stream(c->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &decoder, 0)) < 0) {
        ret = ERROR_OPEN_NOT_VIDEO;
    } else if ((c->dec = avcodec_alloc_context3(decoder)) == NULL) {
        ret = ERROR_OPEN_ALLOC;
    } else if (avcodec_parameters_to_context(c->dec, c->fmt->streams[c->stream]->codecpar) < 0
            || avcodec_open2(c->dec, decoder, NULL) < 0) {
        ret = ERROR_OPEN_CODEC;
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_getDuration(JNIEnv *env, jobject thiz, jlong handle) {
    Codec *c = CODEC(handle);
    if (c == NULL || c->dec == NULL) {
        return ERROR_OTHERS;
    }
    return (jint) duration_ms(c);
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_seek(JNIEnv *env, jobject thiz, jlong handle, jdouble seconds) {
    Codec *c = CODEC(handle);
    int64_t ts;
    if (c == NULL || c->dec == NULL) {
        return ERROR_OTHERS;
    }
    ts = start_of(c) + av_rescale_q((int64_t) (seconds * 1000), (AVRational) {1, 1000},
            c->fmt->streams[c->stream]->time_base);
    if (av_seek_frame(c->fmt, c->stream, ts, AVSEEK_FLAG_BACKWARD) < 0) {
        return ERROR_OTHERS;
    }
    avcodec_flush_buffers(c->dec);
    return ERROR_OK;
}

/* Decodes on from the current position to the first frame no earlier than time_ms - accuracy. */
static int decode_at(Codec *c, int64_t time_ms, AVFrame *frame) {
    AVPacket *pkt = av_packet_alloc();
    int ret = ERROR_FRAME_EOF;
    int eof = 0;
    if (pkt == NULL) {
        return ERROR_FRAME_ALLOC;
    }
    while (ret == ERROR_FRAME_EOF) {
        int got;
        if (!eof) {
            if (av_read_frame(c->fmt, pkt) < 0) {
                eof = 1;
                avcodec_send_packet(c->dec, NULL);
            } else {
                int sent = pkt->stream_index != c->stream ? 0 : avcodec_send_packet(c->dec, pkt);
                av_packet_unref(pkt);
                if (sent < 0 && sent != AVERROR(EAGAIN)) {
                    ret = ERROR_FRAME_DECODE;
                    break;
                }
            }
        }
        while ((got = avcodec_receive_frame(c->dec, frame)) == 0) {
            if (ms_of(c, frame->best_effort_timestamp) >= time_ms - c->accuracy) {
                ret = ERROR_OK;
                break;
            }
            av_frame_unref(frame);
        }
        if (ret == ERROR_FRAME_EOF) {
            if (got == AVERROR_EOF || (eof && got == AVERROR(EAGAIN))) {
                break;
            }
            if (got != AVERROR(EAGAIN)) {
                ret = ERROR_FRAME_DECODE;
            }
        }
    }
    av_packet_free(&pkt);
    return ret;
}

static int write_jpeg(Codec *c, AVFrame *frame, const char *path) {
    int width = c->scale_mode == 1 && c->scale_width > 0 ? c->scale_width : frame->width;
    int height = c->scale_mode == 1 && c->scale_height > 0 ? c->scale_height : frame->height;
    const AVCodec *encoder = avcodec_find_encoder(AV_CODEC_ID_MJPEG);
    AVCodecContext *enc = NULL;
    AVFrame *picture = av_frame_alloc();
    AVPacket *pkt = av_packet_alloc();
    struct SwsContext *sws = NULL;
    FILE *file;
    int ret = ERROR_OK;
    if (picture == NULL || pkt == NULL || encoder == NULL || (enc = avcodec_alloc_context3(encoder)) == NULL) {
        ret = ERROR_FRAME_ALLOC;
        goto end;
    }
    picture->format = AV_PIX_FMT_YUVJ420P;
    picture->width = width;
    picture->height = height;
    if (av_frame_get_buffer(picture, 0) < 0) {
        ret = ERROR_FRAME_ALLOC;
        goto end;
    }
    sws = sws_getContext(frame->width, frame->height, frame->format, width, height, AV_PIX_FMT_YUVJ420P,
            c->algorithm > 0 ? c->algorithm : SWS_FAST_BILINEAR, NULL, NULL, NULL);
    if (sws == NULL || sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height,
            picture->data, picture->linesize) <= 0) {
        ret = ERROR_FRAME_SCALE;
        goto end;
    }
    enc->width = width;
    enc->height = height;
    enc->pix_fmt = AV_PIX_FMT_YUVJ420P;
    enc->time_base = (AVRational) {1, 25};
    enc->flags |= AV_CODEC_FLAG_QSCALE;
    enc->global_quality = picture->quality = FF_QP2LAMBDA * 3;
    if (avcodec_open2(enc, encoder, NULL) < 0 || avcodec_send_frame(enc, picture) < 0
            || avcodec_receive_packet(enc, pkt) < 0) {
        ret = ERROR_FRAME_ENCODE;
        goto end;
    }
    file = fopen(path, "wb");
    if (file == NULL) {
        ret = ERROR_FRAME_WRITE;
        goto end;
    }
    if (fwrite(pkt->data, 1, pkt->size, file) != (size_t) pkt->size) {
        ret = ERROR_FRAME_WRITE;
    }
    if (fclose(file) != 0) {
        ret = ERROR_FRAME_WRITE;
    }
end:
    sws_freeContext(sws);
    avcodec_free_context(&enc);
    av_packet_free(&pkt);
    av_frame_free(&picture);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_framePic(JNIEnv *env, jobject thiz, jlong handle,
        jlong time_ms, jstring jpath) {
    Codec *c = CODEC(handle);
    AVFrame *frame;
    const char *path;
    int ret;
    if (c == NULL || c->dec == NULL || jpath == NULL) {
        return ERROR_OTHERS;
    }
    if ((frame = av_frame_alloc()) == NULL) {
        return ERROR_FRAME_ALLOC;
    }
    ret = decode_at(c, time_ms, frame);
    if (ret == ERROR_OK) {
        path = (*env)->GetStringUTFChars(env, jpath, NULL);
        ret = write_jpeg(c, frame, path);
        (*env)->ReleaseStringUTFChars(env, jpath, path);
    }
    av_frame_free(&frame);
    return ret;
}

/* Frames from one key frame to the next, found by reading the video from its start. */
static int keyframe_interval(Codec *c) {
    AVPacket *pkt = av_packet_alloc();
    int frames = 0;
    int seen_key = 0;
    if (pkt == NULL || av_seek_frame(c->fmt, c->stream, start_of(c), AVSEEK_FLAG_BACKWARD) < 0) {
        av_packet_free(&pkt);
        return 0;
    }
    while (av_read_frame(c->fmt, pkt) >= 0) {
        if (pkt->stream_index == c->stream) {
            if ((pkt->flags & AV_PKT_FLAG_KEY) && seen_key) {
                av_packet_unref(pkt);
                break;
            }
            seen_key |= pkt->flags & AV_PKT_FLAG_KEY;
            frames += seen_key ? 1 : 0;
        }
        av_packet_unref(pkt);
    }
    av_packet_free(&pkt);
    av_seek_frame(c->fmt, c->stream, start_of(c), AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(c->dec);
    return frames;
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *value) {
    (*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, value));
}

JNIEXPORT jint JNICALL Java_com_tencent_framesdk_FrameJNI_getParameters(JNIEnv *env, jobject thiz, jlong handle,
        jobject params) {
    Codec *c = CODEC(handle);
    jclass cls;
    if (c == NULL || c->dec == NULL || params == NULL) {
        return ERROR_OTHERS;
    }
    cls = (*env)->GetObjectClass(env, params);
    set_string(env, params, cls, "path", c->path);
    set_string(env, params, cls, "codecFormat", avcodec_get_name(c->dec->codec_id));
    set_string(env, params, cls, "demuxFormat", c->fmt->iformat->name);
    (*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "width", "I"), c->dec->width);
    (*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "height", "I"), c->dec->height);
    (*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "keyframeInterval", "I"), keyframe_interval(c));
    (*env)->SetLongField(env, params, (*env)->GetFieldID(env, cls, "duration", "J"), duration_ms(c));
    return ERROR_OK;
}

JNIEXPORT void JNICALL Java_com_tencent_framesdk_FrameJNI_close(JNIEnv *env, jobject thiz, jlong handle) {
    Codec *c = CODEC(handle);
    if (c == NULL) {
        return;
    }
    avcodec_free_context(&c->dec);
    avformat_close_input(&c->fmt);
    free(c->path);
    c->path = NULL;
    c->stream = -1;
}

JNIEXPORT void JNICALL Java_com_tencent_framesdk_FrameJNI_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    free(CODEC(handle));
}
