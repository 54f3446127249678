/*
 * Extracts still images from recorder videos with a FrameApi engine. Work runs on a cached thread
 * pool, and callbacks are delivered on the main looper. init builds the engine in the background,
 * then posts onInitDone. Each startExtract queues an ExtractRunnable, which resolves the folders
 * and lists the videos. For each frame it tries the videos until one yields an image or a hard
 * failure, then writes the frame's outcome to the database. Each exit path of the runnable posts
 * extractDone for its task, and release drops pending posts and stops the pool taking new work.
 */
package com.synedex.extract.strategy.extract;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.bean.VideoFileInfo;
import com.synedex.extract.db.DBInterface;
import com.synedex.extract.utils.FFmpegConstant;
import com.synedex.extract.utils.MediaFolder;
import com.tencent.framesdk.FrameApi;
import com.tencent.framesdk.FrameEngine;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameApiStrategy extends ExtractStrategy {
    private final Context context;
    /**
     * Main-looper handler through which every listener callback in this class is posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> false);

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private FrameApi frameApi;

    public FrameApiStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void init(DBInterface dbInterface) {
        super.init(dbInterface);
        // The engine is built off the calling thread; onInitDone is posted after initFrameApi
        // returns, even when the engine could not be built.
        executor.execute(() -> {
            initFrameApi();
            handler.post(() -> extractListener.onInitDone());
        });
    }

    public void initFrameApi() {
        LoggerProxy.e("ExtractFrame", "initFrameApi()");
        // A null engine is only logged here; later each extraction with it returns an empty path
        // and so fails as FAILED.
        frameApi = new FrameEngine.Builder().setFrameAccuracy(500).setScaleMode(FrameEngine.ScaleMode.EXACTLY).setScaleAlgorithm(FrameEngine.ScaleAlgorithm.FAST_BILINEAR).setScaleResolution(FrameEngine.SCALE_RESOLUTION_720P).getApi();
        if (frameApi == null) {
            LoggerProxy.e("ExtractFrame", "init FrameEngine onFailure");
        }
    }

    @Override
    protected void startExtract(Task task, List<Frame> needExtractFrames) {
        executor.execute(new ExtractRunnable(task, needExtractFrames));
    }

    @Override
    public void release() {
        super.release();
        handler.removeCallbacksAndMessages(null);
        // shutdown lets queued runnables finish but rejects later execute calls, so init or
        // startExtract after release throws RejectedExecutionException.
        executor.shutdown();
    }

    private class ExtractRunnable implements Runnable {
        private final Task task;
        private final List<Frame> needExtractFrames;

        private ExtractRunnable(Task task, List<Frame> needExtractFrames) {
            this.task = task;
            this.needExtractFrames = needExtractFrames;
        }

        @Override
        public void run() {
            int result;
            String frameFolderPath = MediaFolder.getFrameFolderPath(context);
            List<String> videoFolderPathList = MediaFolder.getMediaFolderPathList(context);
            LoggerProxy.e("ExtractFrame", "getRecorderVideoFileList frameFolderPath = " + frameFolderPath + ", videoFolderPathList = " + videoFolderPathList);
            // Both an output folder and at least one video folder are required; without them the
            // whole task is marked SDCARD_INVALID.
            if (!TextUtils.isEmpty(frameFolderPath) && !JavaClassUtil.isEmpty(videoFolderPathList)) {
                File file = new File(frameFolderPath);

                // An output folder that neither exists nor can be created also marks the task
                // SDCARD_INVALID.
                if (!file.exists() && !file.mkdirs()) {
                    mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID);
                    done();
                    return;
                }

                List<VideoFileInfo> recorderVideoFileList = MediaFolder.getRecorderVideoFileList(videoFolderPathList, getVideoNameParser());
                if (JavaClassUtil.isEmpty(recorderVideoFileList)) {
                    mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_NO_FILE);
                    done();
                    return;
                }
                int videoFileSize = recorderVideoFileList.size();
                for (Frame frame : needExtractFrames) {
                    // Each frame starts as FAILED, so a frame for which every video is skipped is
                    // stored as FAILED.
                    result = FFmpegConstant.EXTRACT_FRAME_RESULT.FAILED;
                    // try each usable video until one succeeds or extraction itself fails
                    for (int i = 0; i < videoFileSize; i++) {
                        VideoFileInfo videoFileInfo = recorderVideoFileList.get(i);
                        // Videos with no parsed start time or no duration are skipped without
                        // changing the result.
                        if (videoFileInfo.createTime <= 0 || videoFileInfo.duration <= 0) {
                            continue;
                        }
                        try {
                            String imagePath = extractPicture(frame, videoFileInfo, frameFolderPath);
                            frame.imgSize = new File(imagePath).length();
                            frame.scrPath = imagePath;
                            result = FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS;
                        } catch (ExtractException e) {
                            result = e.resultCode;
                        }
                        frame.status = result;
                        // Only SUCCESS and FAILED stop the scan. FILE_COVERED, WAITING and NO_FILE
                        // move on to the next video, so the frame keeps the code of the last video
                        // tried.
                        if (result == FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS || result == FFmpegConstant.EXTRACT_FRAME_RESULT.FAILED) {
                            break;
                        }
                    }
                    String resultDesc = FFmpegConstant.getFrameResultError(result);
                    // The result chooses which database columns are written: on success the time,
                    // path, status and size, otherwise only the status.
                    switch (result) {
                        case FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS: {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("system_time", frame.extractSystemTime);
                            contentValues.put("src_path", frame.scrPath);
                            contentValues.put("status", frame.status);
                            contentValues.put("img_size", frame.imgSize);
                            // Frame rows are addressed by orderId plus startTime converted to
                            // text.
                            mDBInterface.updateFrame(resultDesc, contentValues, frame.orderId, frame.startTime + "");
                            break;
                        }
                        case FFmpegConstant.EXTRACT_FRAME_RESULT.WAITING: {
                            // A WAITING frame whose start time is less than
                            // HANDLER_AHEAD_EXTRACT_PERIOD in the past leaves its row unwritten,
                            // and the task is switched to WAITING_EXTRACT unless it already is. An
                            // older WAITING frame is stored as NO_FILE.
                            if ((System.currentTimeMillis() - frame.startTime) < FFmpegConstant.HANDLER_AHEAD_EXTRACT_PERIOD) {
                                if (task.extractState != FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT) {
                                    mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT);
                                }
                                break;
                            }
                            frame.status = FFmpegConstant.EXTRACT_FRAME_RESULT.NO_FILE;
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("status", frame.status);
                            mDBInterface.updateFrame(resultDesc, contentValues, frame.orderId, frame.startTime + "");
                            break;
                        }
                        default: {
                            // Every other code is stored unchanged, including FAILED when no video
                            // was usable.
                            frame.status = result;
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("status", frame.status);
                            mDBInterface.updateFrame(resultDesc, contentValues, frame.orderId, frame.startTime + "");
                            break;
                        }
                    }
                }


                // Posted once, after every selected frame has been handled.
                done();
            } else {
                mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID);
                done();
            }

        }

        private void done() {
            // Posting runs extractDone, and so onExtractDone, on the main thread instead of the
            // pool thread.
            handler.post(() -> extractDone(task));
        }
    }

    /**
     * Offset errors propagate as their own codes; an empty engine result becomes FAILED, and
     * extractSystemTime is stamped before the engine call.
     */
    public String extractPicture(Frame frame, VideoFileInfo videoFileInfo, String frameFolderPath) throws ExtractException {
        long offset = getVideoFrameOffset(frame.startTime, frame.deltaTime, videoFileInfo);
        frame.extractSystemTime = System.currentTimeMillis();
        // The last three digits of the extraction time name the file; extractSystemTime 7045 gives
        // "045", so a frame starting at 9000 is saved as 9000_045.jpg.
        String millisecond = String.format(Locale.US, "%03d", frame.extractSystemTime % 1000);
        String picPath = frameFolderPath + "/" + frame.startTime + "_" + millisecond + ".jpg";
        MediaFolder.deleteFile(picPath);
        String imagePathSucceed = getExtractFrameApiImage(videoFileInfo.folder+"/"+videoFileInfo.path, picPath, offset);
        if (imagePathSucceed.isEmpty()) {
            throw new ExtractException(FFmpegConstant.EXTRACT_FRAME_RESULT.FAILED);
        }
        return imagePathSucceed;

    }

    /**
     * Returns savePath only when open and frame both return 0. Any other code, or an exception
     * from frame, yields an empty string. close runs after every open that returns.
     */
    private String getExtractFrameApiImage(String file, String savePath, long time) {
        String result = "";
        // Without an engine (its creation failed) the frame fails as 102 and the task goes on.
        if (frameApi == null) return result;
        int openResult = frameApi.open(file);
        try {
            if (openResult == 0) {
                int frameResult = frameApi.frame(time, savePath);
                if (frameResult != 0) {
                    LoggerProxy.e("ExtractFrame", "frameApi.frame time=" + time + ", srcFile=" + file+", frameResult="+frameResult);
                } else {
                    result = savePath;
                }
            } else {
                LoggerProxy.i("ExtractFrame", "frameApi.open srcFile=" + file + ", time = " + time + ", openResult=" + openResult);
            }
        } catch (Exception e) {
            LoggerProxy.i("ExtractFrame", "frameApi.open srcFile=" + file + ", time = " + time + ", exception=" + e.getMessage());
        }finally {
            frameApi.close();
        }
        return result;
    }

}
