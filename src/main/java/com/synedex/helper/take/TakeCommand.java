/*
 * Holds one capture request: its session, event, file type, drive type and two priority levels,
 * plus a single GpsInfo shared by every result it builds. The constructor prebuilds one
 * TakeResultBean per camera face. receiveShare collects results handed over from elsewhere into
 * per-face lists, keeping only successful results whose file exists and whose path is new.
 * leftHigherThanRight ranks two commands by their levels.
 */
package com.synedex.helper.take;

import android.text.TextUtils;

import com.synedex.helper.bridge.bean.GpsInfo;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 拍摄命令
 * 包含3个内容：当前命令的基本信息、多个拍摄结果对象、多个共享拍摄结果对象；
 * 将每个摄像头拍摄结果和共享拍摄结果，存放进对应的map容器中。
 */
public class TakeCommand {
    /**
     * Any type other than TAKE_TYPE_PHOTO gets the Video file type in the constructor, yet
     * isTakeVideo is true only for exactly 1. So type 5 is filed as Video while both isTake checks
     * return false.
     */
    public static final int TAKE_TYPE_PHOTO = 0;
    public static final int TAKE_TYPE_VIDEO = 1;
    private final String sessionId;
    private final Const.FileType fileType;
    private final int type;
    private final int driveType;
    private final int uploadLevel;
    private final int subLevel;
    /**
     * This one instance is handed to every bean this command builds, prebuilt and shared alike.
     */
    private final GpsInfo gpsInfo;
    /**
     * Not final: setEventId can replace it later, but beans already built received the value that
     * was current when they were created.
     */
    private String eventId;


    private boolean needTake = true;
    private boolean needPlaySound = true;

    private final EnumMap<Const.CameraFace, TakeResultBean> takeResults = new EnumMap<>(Const.CameraFace.class);
    /**
     * Starts empty; a face gets an entry only after receiveShare accepts a result for it.
     */
    private final EnumMap<Const.CameraFace, List<TakeResultBean>> shareResults = new EnumMap<>(Const.CameraFace.class);

    public TakeCommand(int type, String sessionId, String eventId, int driveType, int uploadLevel, int subLevel) {
        this.sessionId = sessionId;
        this.eventId = eventId;
        this.type = type;
        this.fileType = type == TAKE_TYPE_PHOTO ? Const.FileType.Photo : Const.FileType.Video;
        this.driveType = driveType;
        this.uploadLevel = uploadLevel;
        this.subLevel = subLevel;
        this.gpsInfo = new GpsInfo();

        // 为每个摄像头预建拍摄结果
        for (Const.CameraFace face : Const.CameraFace.values()) {
            TakeResultBean resultBean = TakeResultBean.build(sessionId, eventId, face, fileType, driveType, uploadLevel, this.gpsInfo);
            takeResults.put(face, resultBean);
        }
    }

    public TakeCommand(int type, String sessionId, int driveType, int level) {
        // eventId is set to an empty string, level becomes the upload level, and subLevel is 0.
        this(type, sessionId, "", driveType, level, 0);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isTakePhoto() {
        return type == TAKE_TYPE_PHOTO;
    }

    public boolean isTakeVideo() {
        return type == TAKE_TYPE_VIDEO;
    }

    public boolean isNeedTake() {
        return needTake;
    }

    public void setNeedTake(boolean needTake) {
        this.needTake = needTake;
    }

    public boolean isNeedPlaySound() {
        return needPlaySound;
    }

    public void setNeedPlaySound(boolean needPlaySound) {
        this.needPlaySound = needPlaySound;
    }

    public Const.FileType getFileType() {
        return fileType;
    }

    public int getDriveType() {
        return driveType;
    }

    public int getUploadLevel() {
        return uploadLevel;
    }

    public int getSubLevel() {
        return subLevel;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 接收共享的拍摄结果，并过滤无效结果
     */
    public void receiveShare(Const.CameraFace face, TakeResultBean resultBean) {
        List<TakeResultBean> sharers = shareResults.get(face);
        // A new list reaches the map only at the final put, so every early return below leaves
        // shareResults unchanged.
        if (null == sharers) sharers = new ArrayList<>();

        // resultBean is dereferenced without a null check, so callers must pass a non-null result.
        boolean success = resultBean.getResultCode() == 0;
        if (!success) return;

        String filePath = resultBean.getFilePath();
        if (TextUtils.isEmpty(filePath)) return;

        File file = new File(filePath);
        // Existence is checked on the file system at call time, not when the result was produced.
        boolean exists = file.exists();
        if (!exists) return;

        boolean duplicate = false;
        //去重
        for (TakeResultBean bean : sharers) {
            String path = bean.getFilePath();
            if (TextUtils.equals(path, filePath)) {
                duplicate = true;
                break;
            }
        }

        // The stored bean carries this command's own session, event and levels; only the path and
        // resolution come from the incoming result. It is built even for duplicates and then
        // dropped.
        TakeResultBean outBean = TakeResultBean.build(sessionId, eventId, face, fileType, driveType, uploadLevel, gpsInfo);
        outBean.setSharedValue(filePath, resultBean.getResolution());

        if (!duplicate) {
            sharers.add(outBean);
        }

        // The put is needed for a newly created list; for an existing list it stores the same
        // reference again.
        shareResults.put(face, sharers);
    }

    public EnumMap<Const.CameraFace, TakeResultBean> getTakeResults() {
        return takeResults;
    }

    public EnumMap<Const.CameraFace, List<TakeResultBean>> getShareResults() {
        return shareResults;
    }

    public String desc() {
        StringBuilder builder = new StringBuilder();
        builder.append("[sessionId=").append(sessionId).append("]");
        builder.append("[eventId=").append(eventId).append("]");
        builder.append("[fileType=").append(fileType.toString()).append("]");
        builder.append("[driveType=").append(Const.DriveType.getDriveTypeName(driveType)).append("]");
        return builder.toString();
    }

    @Override
    public String toString() {
        return "TakeCommand" + desc();
    }


    /**
     * A lower number ranks higher: uploadLevel is compared first and subLevel breaks ties. For
     * example, (1,3) against (2,0) gives true, and equal pairs give false. Neither argument may be
     * null.
     */
    public static boolean leftHigherThanRight(TakeCommand left, TakeCommand right) {
        int leftUpload = left.getUploadLevel();
        int rightUpload = right.getUploadLevel();
        if (leftUpload < rightUpload) return true;
        if (rightUpload < leftUpload) return false;
        int leftSub = left.getSubLevel();
        int rightSub = right.getSubLevel();
        return leftSub < rightSub;

    }
}
