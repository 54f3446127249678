/*
 * Base for frame-extraction strategies. init picks a video file-name parser and stores the
 * database handle. receiveExtractTasks narrows a task's frames to those still needing work, then
 * either finishes the task at once or passes the subset to the subclass's startExtract. Finished
 * tasks are reported through an ExtractListener, which falls back to a default implementation.
 * getVideoFrameOffset turns a frame's time into an offset inside one video, or throws
 * ExtractException with a code saying why that video cannot serve the frame.
 */
package com.synedex.extract.strategy.extract;

import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.machine.Manufactors;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.bean.VideoFileInfo;
import com.synedex.extract.db.DBInterface;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.strategy.filename.LastModifiedVideoNameParser;
import com.synedex.extract.strategy.filename.PatternVideoNameParser;
import com.synedex.extract.strategy.filename.VideoNameParser;
import com.synedex.extract.utils.FFmpegConstant;

import java.util.List;

public abstract class ExtractStrategy {
    private final ExtractListener defaultImplementation = JavaClassUtil.createDefaultImplementation(ExtractListener.class);
    protected ExtractListener extractListener = defaultImplementation;
    protected DBInterface mDBInterface;
    /**
     * A frame is selected for extraction only while its status is negative.
     */
    protected Predicate<Frame> needExtractFilter = frame -> frame.status < 0;
    protected VideoNameParser videoNameParser;

    public void init(DBInterface dbInterface) {
        videoNameParser = initVideoNameParser();
        this.mDBInterface = dbInterface;
    }

    public VideoNameParser getVideoNameParser() {
        LoggerProxy.d("Debug", "videoNameParser = " + videoNameParser);
        return videoNameParser;
    }
    public VideoNameParser initVideoNameParser() {
        String videoNamePattern = ExternalHelperProxy.getInstance().videoNamePattern();
        LoggerProxy.d("Debug", "initVideoNameParser : " + videoNamePattern);
        VideoNameParser videoNameParser;
        // A non-empty pattern from the host overrides every manufacturer default.
        if (!TextUtils.isEmpty(videoNamePattern)) {
            return new PatternVideoNameParser(videoNamePattern);
        }
        // Otherwise the manufacturer code chooses the pattern; AI_MI and any manufacturer not
        // listed get an empty pattern and so fall back to the last-modified-time parser.
        Manufactors manufactor = Manufactors.codeOf(ExternalHelperProxy.getInstance().spCode());
        String spCodePattern = null;
        if (manufactor == Manufactors.AI_MI) {
            spCodePattern = "";
        } else if (manufactor == Manufactors.QI_CHENG || manufactor == Manufactors.QI_HANG_SHI_XUN) {
            spCodePattern = "(\\d{14})_front[.]ts";
        } else if (manufactor == Manufactors.PULIAN) {
            spCodePattern = "F(\\d{14})S?[.]ts";
        } else if (manufactor == Manufactors.RUI_LIAN) {
            spCodePattern = "(\\d{4})-(\\d{2})-(\\d{2})_(\\d{2})-(\\d{2})-(\\d{2})[.](?:mp4|3gp)";
        } else if (manufactor == Manufactors.LING_DU_FA_JUE) {
            spCodePattern = "VID_(\\d{8})_(\\d{6})S[.]ts";
        }
        if (TextUtils.isEmpty(spCodePattern)) {
            videoNameParser = new LastModifiedVideoNameParser();
        } else {
            videoNameParser = new PatternVideoNameParser(spCodePattern);
        }
        return videoNameParser;
    }

    public synchronized boolean isInitDone() {
        return true;
    }

    public void setExtractListener(ExtractListener extractListener) {
        // Null restores the default listener, so extractListener is never null when extractDone
        // calls it.
        this.extractListener = extractListener == null ? defaultImplementation : extractListener;
    }

    public void receiveExtractTasks(Task task) {
        List<Frame> needExtractFrames = JavaClassUtil.find(task.frameList, needExtractFilter);
        // When no frame needs work, the listener hears of completion synchronously on the caller's
        // thread and startExtract is not called.
        if (JavaClassUtil.isEmpty(needExtractFrames)) {
            extractDone(task);
        } else {
            startExtract(task, needExtractFrames);
        }
    }

    protected abstract void startExtract(Task task, List<Frame> needExtractFrames);

    public void release() {
    }

    public void extractDone(Task task) {
        extractListener.onExtractDone(task);
    }

    /**
     * @return 帧偏移
     */
    protected long getVideoFrameOffset(long frameTime, long frameDelta, VideoFileInfo videoFile) throws ExtractException {
        long videoStartSime = videoFile.createTime;
        long videoDuration = videoFile.duration;
        long videoEndTime = videoFile.endTime;
        // Offset from the video start after removing the frame's delta; e.g. createTime 10000,
        // frameTime 10100 and delta 0 give 100, which is returned unchanged when the frame is also
        // before endTime.
        long offset = frameTime - videoStartSime - frameDelta;
        long endOffset = frameTime - videoEndTime;
        // At or before the video start, a frame up to 150 before it in a video of at least 1000 is
        // clamped to 50 (offset -120 becomes 50); anything earlier, such as -200, throws
        // FILE_COVERED.
        if (offset<=0){
            if ((offset/1000)==0&&(offset + 150) >= 0 && videoDuration >= 1000) {
                offset = 50;
            }else {
                throw new ExtractException(FFmpegConstant.EXTRACT_FRAME_RESULT.FILE_COVERED);
            }
        } else if (endOffset >= 0) {
            if (endOffset < FFmpegConstant.HANDLER_WAIT_EXTRACT_PERIOD) {
                if ((endOffset/1000)==0&&endOffset < 150) {
                    offset = videoDuration - 50;
                }else {
                    throw new ExtractException(FFmpegConstant.EXTRACT_FRAME_RESULT.WAITING);
                }
            } else {
                throw new ExtractException(FFmpegConstant.EXTRACT_FRAME_RESULT.NO_FILE);
            }
        }
        return offset;
    }
    public void reportDone(){

    }
    /**
     * FrameApiStrategy posts onInitDone once its engine setup returns; onExtractDone receives each
     * finished task.
     */
    public interface ExtractListener {
        void onInitDone();

        void onExtractDone(Task task);
    }
}
