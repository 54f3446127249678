/*
 * Locates the storage root, the recorder video folders under it and the frame output folder, and
 * scans the video folders into VideoFileInfo records sorted by start time. getMediaFolderPathList
 * joins the chosen root with comma-separated relative folders from ExternalHelperProxy. Its list
 * feeds getRecorderVideoFileList, which gets each video's duration from one shared MediaPlayer and
 * its start time from a VideoNameParser. Records go into a static map keyed by full path, which is
 * rebuilt on every scan, so files seen on the previous scan are not probed again. deleteFile
 * removes single files.
 */
package com.synedex.extract.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.SDCardUtils;
import com.synedex.extract.bean.VideoFileInfo;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.strategy.filename.VideoNameParser;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  媒体存储目录 管理类
 */
@SuppressWarnings({"unused", "RegExpRedundantEscape"})
public class MediaFolder {

    public static final String TAG = "MediaFolder";

    private final static String MediaFolderPath_RuiLian = "/video";
    private final static String MediaFolderPath_PuLian = "/DVR";
    private final static String MediaFolderPath_IME = "/ImeSmart/ImeSmartVideoMain";
    private final static String MediaFolderPath_QiCheng = "/DCIM/Video";
    private final static String MediaFolderPath_FaJue = "/CarCamera/Camera-Front";
    private static final String FrameFolderPath_Common = "/DrivingSOS/Frame";

    /**
     * 获取外部存储卡 路径
     */
    public static String getExternalStoragePath(Context context) {
        // 优先 获取外置SD卡SD卡路径
        List<FilesUtil.Volume> volumes = FilesUtil.getVolume(context.getApplicationContext());
        // The first removable volume that is mounted wins; otherwise the primary external storage
        // directory is used.
        for(FilesUtil.Volume volume : volumes) {
            if(volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return volume.getPath();
            }
        }

        return getInternalStoragePath();
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 返回当前激活的中控媒体文件夹路径
     */
    public static List<String> getMediaFolderPathList(Context context) {

        // 返回真在使用的Storage的路径
        String storagePath = getExternalStoragePath(context);
        // Returns null here but an empty list when no folders are configured, so callers must
        // handle both.
        if(TextUtils.isEmpty(storagePath)) {
            LoggerProxy.i(TAG,"getMediaFolderPath() storagePath=" + storagePath );
            return null;
        }

        long freeSpace = SDCardUtils.getFreeSpace(storagePath);
        String freeSpaceStr = FilesUtil.formatFileSize(freeSpace, 4);
        LoggerProxy.i(TAG, storagePath + " -> freeSpace = " + freeSpaceStr + " GB");

// 接口获取 ：
        String mediaFolderPath = ExternalHelperProxy.getInstance().videoFilePath();
        List<String> mediaFolderPathList = new ArrayList<>();
        if(!TextUtils.isEmpty(mediaFolderPath)) {
            // Each trimmed, non-empty entry is appended to the root as is, so entries need a
            // leading separator: root /mnt/sd with "/DVR, /video" gives /mnt/sd/DVR and
            // /mnt/sd/video.
            String[] mediaFolderPathArr = mediaFolderPath.split(",");
            for (String arrPath : mediaFolderPathArr) {
                arrPath = arrPath.trim();
                if(!TextUtils.isEmpty(arrPath)) {
                    mediaFolderPathList.add(storagePath + arrPath);
                }
            }
        }

        return mediaFolderPathList;
    }

    /**
     * 存抽帧图片 DrivingSOS/Frame
     */
    public static String getFrameFolderPath(Context context) {
        // Always under internal storage, even when videos are read from a removable card; the
        // context is not used.
        String internalStoragePath = getInternalStoragePath();
        return internalStoragePath + FrameFolderPath_Common;
    }

    // Keys are folder + "/" + relative path, which match the file.getPath() lookups in getFiles
    // when the folder path has no trailing separator. A hit is reused as is, so its length and
    // times are not read again.
    private static ConcurrentHashMap<String, VideoFileInfo> videoInfoCache = new ConcurrentHashMap<>();

    /**
     * 获取 录像文件目录 的 录像文件列表
     */
    public static List<VideoFileInfo> getRecorderVideoFileList(List<String> videoFolderPathList
            ,final VideoNameParser nameParser) {
        List<VideoFileInfo> dest = new ArrayList<>();

        // One player is reused for every file of every folder and is released after all folders
        // are scanned.
        MediaPlayer mediaPlayer = new MediaPlayer();
        for(String videoFolderPath : videoFolderPathList) {
            List<VideoFileInfo> videoFileList  = getFiles(videoFolderPath,nameParser,mediaPlayer);
            dest.addAll(videoFileList);
        }

        mediaPlayer.release();

        // Clearing and then refilling from this scan drops entries for files that are gone, so the
        // cache holds only the last result.
        videoInfoCache.clear();
        for(VideoFileInfo info : dest){
            String videoPath = info.folder + "/" + info.path;
            videoInfoCache.put(videoPath,info);
        }
        // Sorts ascending by start time; Collections.sort is stable, so equal times keep their
        // folder and listing order.
        Collections.sort(dest, new Comparator<VideoFileInfo>() {
            @Override
            public int compare(VideoFileInfo o1, VideoFileInfo o2) {
                return Long.compare(o1.createTime, o2.createTime);
            }
        });

        LoggerProxy.i(TAG, "sort -> getRecorderVideoFileList：dest size = " + dest.size() );
        for(VideoFileInfo info : dest) {
            LoggerProxy.i(TAG, String.valueOf(info));
        }

        return dest;
    }

    private static List<VideoFileInfo> getFiles(String videoFolderPath, final VideoNameParser nameParser, MediaPlayer mediaPlayer) {
        List<VideoFileInfo> dest = new ArrayList<>();

        File videoFolder = new File(videoFolderPath);
        if(!videoFolder.exists()) {
            LoggerProxy.e(TAG, "getRecorderVideoFileList：videoFolderPath = " + videoFolderPath +", is not exists");
            return dest;
        }

        File[] recorderFileArr = videoFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return FilesUtil.isVideoFile(name);
            }
        });

        // listFiles returns null when the path is not a readable directory; both that and an empty
        // listing give an empty list.
        if(recorderFileArr == null  || recorderFileArr.length <= 0 )
        {
            LoggerProxy.i(TAG, videoFolderPath +" no video files");
            return dest;
        }
        LoggerProxy.i(TAG, "getRecorderVideoFileList：src length = " + recorderFileArr.length);

        // For folder /mnt/sd/DVR (length 11) this is 12, so /mnt/sd/DVR/a.ts becomes a.ts; this
        // assumes an absolute folder path with no trailing separator.
        int mFolderLen = videoFolderPath.length() + 1; // 去掉目录前缀及分隔符


        for (File file : recorderFileArr) {
            if(!file.exists()) {
                continue;
            }

            String filePath =file.getPath();
            VideoFileInfo videoFileCache = videoInfoCache.get(filePath);
            if(videoFileCache != null){ //缓存
                dest.add(videoFileCache);
                continue;
            }else{
                videoFileCache = new VideoFileInfo();
            }

            try {
                // reset returns the reused player to its idle state, which setDataSource needs
                // after a previous file was prepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                videoFileCache.duration = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
                LoggerProxy.e(TAG, "exception = " + e.getMessage() +",filePath = "+filePath+",duration = "+videoFileCache.duration);
                continue;
            }

            // The 150 ms delay is added to the duration, so the last-modified parser gives
            // lastModified − duration − 150: a 60000 ms clip modified at time T starts at T −
            // 60150.
            long createTime = nameParser.parseVideoStartTime(file,
                    videoFileCache.duration + FFmpegConstant.FILE_WRITE_DELAY); // 文件写入延迟 150ms

            // A parser result of 0, which the pattern parser gives when no pattern matches, drops
            // the file.
            if (createTime <= 0) {
                LoggerProxy.e(TAG, "getRecorderVideoFileList：file.getPath()=" + filePath
                        + ", createTime=" + createTime + ", modifiedTime=" + file.lastModified() + ", duration=" + videoFileCache.duration);
                continue;
            }

            videoFileCache.createTime = createTime;
            // endTime uses the bare duration, without the 150 ms delay.
            videoFileCache.endTime = videoFileCache.createTime + videoFileCache.duration;
            videoFileCache.lastModifiedTime = file.lastModified();
            videoFileCache.length = file.length();
            videoFileCache.folder = videoFolderPath;

            String filePathAbsolute = file.getAbsolutePath();

            String relativePath = filePathAbsolute.substring(mFolderLen);
            videoFileCache.path = relativePath;
            dest.add(videoFileCache);
        }

        return dest;
    }

    /**
     * 删除 指定路径 的 文件
     * @param absoluteFilePath 绝对文件路径
     */
    public static boolean deleteFile(String absoluteFilePath) {
        // An empty path or a missing file counts as deleted and returns true; a directory is not
        // removed and returns false.
        if(TextUtils.isEmpty(absoluteFilePath)) {
            return true;
        }

        File file = new File(absoluteFilePath);
        if (!file.exists()) {
            return true;
        }

        if (!file.isFile()) {
        return false;
        }

        return file.delete();
    }
}
