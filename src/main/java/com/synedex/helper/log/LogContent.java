/*
 * Builds one-line log strings for take commands, take results, upload tasks and events, mostly as
 * a chain of "[key=value]" segments led by a bracketed tag. Every public method returns an empty
 * string when its bean is null. The public overloads pass a tag to shared private builders, so the
 * Collision variants reuse the upload and event layouts under the tag "Collision". Two private
 * helpers, direction() and append(), keep labels and segments uniform.
 */
package com.synedex.helper.log;

import android.text.TextUtils;

import com.synedex.helper.event.EventConstants;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

/**
 * 日志内容工具类
 */
public class LogContent {

    /**
     * Short form: sessionId and the file type's toString joined by "_". For example, session "s1"
     * gives "s1_" followed by the file type text.
     */
    public static String desc_TakeCommand_Minimalism(TakeCommand command) {
        if (null == command) return "";
        String sessionId = command.getSessionId();
        // The TakeCommand constructor always sets fileType, so this toString cannot meet null.
        String fileTypeDesc = command.getFileType().toString();
        return sessionId + "_" + fileTypeDesc;
    }

    /**
     * 拍摄指令描述
     */
    public static String desc_TakeCommand(TakeCommand command, String action) {
        if (null == command) return "";

        String sessionId = command.getSessionId();
        String eventId = command.getEventId();
        String driveType = Const.DriveType.getDriveTypeName(command.getDriveType());
        String fileType = command.getFileType().toString();
        // Joins the two priority numbers, so upload level 2 with sub level 1 gives "2_1".
        String level = command.getUploadLevel() + "_" + command.getSubLevel();

        StringBuilder builder = new StringBuilder();
        builder.append("[TakeCommand]");//tag
        // action is appended as given, so a null action prints as "[action=null]".
        builder.append("[action=").append(action).append("]");
        builder.append("[sessionId=").append(sessionId).append("]");
        builder.append("[eventId=").append(eventId).append("]");
        builder.append("[fileType=").append(fileType).append("]");
        builder.append("[driveType=").append(driveType).append("]");
        builder.append("[uploadLevel=").append(level).append("]");
        return builder.toString();
    }

    /**
     * 拍摄结果描述
     */
    public static String desc_TakeResultBean(TakeResultBean resultBean) {
        if (null == resultBean) return "";

        StringBuilder builder = new StringBuilder();
        builder.append("[TakeResult]");//tag

        int code = resultBean.getResultCode();
        // Only code 0 counts as success; any other value, negative ones included, takes the
        // failure branch and logs the code and message.
        boolean success = code == 0;
        if (success) {
            append(builder, "action", "成功");
            append(builder, "filePath", resultBean.getFilePath());
        } else {
            append(builder, "action", "失败");
            append(builder, "code", code);
            append(builder, "msg", resultBean.getErrorMsg());
        }
        return builder.toString();
    }

    public static String desc_UploadBean_Minimalism(UploadBean uploadBean) {
        if (null == uploadBean) return "";
        return uploadBean.getSessionId() + "_" + direction(uploadBean.getDirection()) + "_" + uploadBean.getFileType();
    }

    /**
     * 上传任务描述
     */
    public static String desc_UploadBean(UploadBean uploadBean) {
        // Passes an empty action, which the private builder skips, so no action segment appears.
        return desc_UploadBean(uploadBean, "");
    }

    public static String desc_UploadBean(UploadBean uploadBean, String action) {
        return desc_UploadBean(uploadBean, "Upload", action);
    }

    private static String desc_UploadBean(UploadBean uploadBean, String tag, String action) {
        if (null == uploadBean) return "";
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(tag).append("]");//tag
        // The action segment is left out when action is null or empty.
        if (!TextUtils.isEmpty(action)) append(builder, "action", action);

        String sessionId = uploadBean.getSessionId();
        String eventId = uploadBean.getEventId();
        int direction = uploadBean.getDirection();
        String fileType = uploadBean.getFileType();
        int driveType = uploadBean.getDriveType();
        String filePath = uploadBean.getFilePath();

        int code = uploadBean.getFailedCode();
        String msg = uploadBean.getFailedMsg();

        append(builder, "sessionId", sessionId);
        append(builder, "eventId", eventId);
        append(builder, "direction", direction(direction));
        append(builder, "fileType", fileType);
        append(builder, "driveType", Const.DriveType.getDriveTypeName(driveType));
        append(builder, "filePath", filePath);

        // The result segment appears only when there is a failure code or a message. For example,
        // code 0 with msg "timeout" gives "[result=0:timeout]", and code 5 with a null msg gives
        // "[result=5:null]".
        if (code != 0 || !TextUtils.isEmpty(msg)) append(builder, "result", (code + ":" + msg));
        return builder.toString();
    }

    /**
     * 碰撞事件描述
     */
    public static String desc_Collision(EventBean bean, String action) {
        return desc_EventBean(bean, "Collision", action);
    }

    public static String desc_Collision(UploadBean bean, String action) {
        return desc_UploadBean(bean, "Collision", action);
    }

    public static String desc_EventBean(EventBean eventBean, String action) {
        return desc_EventBean(eventBean, "Event", action);
    }

    private static String desc_EventBean(EventBean eventBean, String tag, String action) {
        if (null == eventBean) return "";
        String sessionId = eventBean.getSessionId();
        String eventId = eventBean.getEventId();
        String reqDsc = EventConstants.getEventDsc(eventBean.getReqType());
        String content = eventBean.getDescForLog();

        StringBuilder builder = new StringBuilder();
        // The tag is bracketed here without the key=value form, so it reads like "[Event]" or
        // "[Collision]".
        builder.append("[" + tag + "]");
        if (!TextUtils.isEmpty(action)) append(builder, "action", action);

        append(builder, "sessionId", sessionId);
        append(builder, "eventId", eventId);
        append(builder, "reqType", reqDsc);
        // The bean's own log text is appended raw after reqType, without brackets; a null value
        // would print "null".
        builder.append(content);

        return builder.toString();
    }

    /**
     * 上传适配事件描述
     */
    public static String desc_UploadAdaptEvent(UploadBean uploadBean, String content) {
        // Unlike the other builders, this output has no tag, sessionId or eventId and starts
        // directly with direction.
        if (null == uploadBean) return "";

        int direction = uploadBean.getDirection();
        String fileType = uploadBean.getFileType();
        int driveType = uploadBean.getDriveType();
        String filePath = uploadBean.getFilePath();

        StringBuilder builder = new StringBuilder();
        builder.append("[direction=").append(direction(direction)).append("]");
        builder.append("[fileType=").append(fileType).append("]");
        builder.append("[driveType=").append(Const.DriveType.getDriveTypeName(driveType)).append("]");
        builder.append("[filePath=").append(filePath).append("]");
        builder.append("[content=").append(content).append("]");
        return builder.toString();
    }

    /**
     * Maps 1 to "前" and 2 to "后"; any other value is printed as its number, so 0 gives "0".
     */
    private static String direction(int direction) {
        switch (direction) {
            case 1:
                return "前";
            case 2:
                return "后";
            default:
                return String.valueOf(direction);
        }

    }

    private static void append(StringBuilder sb, String key, Object value) {
        // The value goes through StringBuilder.append(Object), so numbers print as digits and null
        // prints "null".
        sb.append("[").append(key).append("=").append(value).append("]");
    }


}
