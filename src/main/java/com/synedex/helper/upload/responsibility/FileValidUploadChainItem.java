/*
 * Checks, before an upload starts, that its bean has a session id and an existing file of positive
 * size, and frees storage when that file's disk is low. A failed check writes an error code and
 * message onto the bean and stops the chain by returning this; otherwise the space check runs and
 * the chain continues. When usable space is 100 MB or less, the qualifying stored beans of one
 * session whose files sit on the same disk are handed to UploadManager for deletion.
 */
package com.synedex.helper.upload.responsibility;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 文件合法性检查及存储空间检查
 */
public class FileValidUploadChainItem extends UploadChainItem {
    /**
     * Threshold in MB: cleanup runs when usable space is at or below this value.
     */
    private static final int MAX_FREE_SPACE = 100;

    /**
     * 上传前检查文件是否有效
     *
     * @param uploadBean 当前上传任务对象
     */
    @Override
    public UploadChainItem onStart(UploadBean uploadBean) {
        if (!checkUploadBean(uploadBean)) {
            return this;
        }

        // 上传前检查内部存储空间
        String filePath = uploadBean.getFilePath();
        // The space check never blocks the upload; it only triggers cleanup.
        checkUsableSpace(filePath);
        return super.onStart(uploadBean);
    }

    private boolean checkUploadBean(UploadBean uploadBean) {
        String sessionId = uploadBean.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            String msg = "参数不合法 sessionId is isEmpty";
            LoggerProxy.e(TAG, msg);
            uploadBean.setFailedCode(Const.UploadErrorCode.UPLOAD_SESSIONID_ISEMPTY);
            uploadBean.setFailedMsg("参数不合法 sessionId=" + sessionId);
            return false;
        }

        int code;
        String filePath = uploadBean.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            String msg = "文件路径为空";
            LoggerProxy.e(TAG, msg);
            code = Const.UploadErrorCode.UPLOAD_FILE_URL_NULL;
            uploadBean.setFailedCode(code);
            uploadBean.setFailedMsg("机器抓拍失败");
            return false;
        }

        File file = new File(filePath);
        boolean exists = file.exists();
        // An existing path that is not a regular file still reaches the size check rather than
        // being reported missing.
        if (file.isFile() || exists) {
            double fileSize = FilesUtil.getFileOrFilesSize(filePath, 2);
            if (fileSize <= 0) {
                code = Const.UploadErrorCode.UPLOAD_FILE_ISEMPTY;
                uploadBean.setFailedCode(code);
                uploadBean.setFailedMsg("抓拍文件出错");
                return false;
            }
        } else {
            code = Const.UploadErrorCode.UPLOAD_FILE_NOT_EXISTS;
            uploadBean.setFailedCode(code);
            uploadBean.setFailedMsg("文件不存在");
            return false;
        }

        return true;
    }

    /**
     * 检测可用内部存储空间
     */
    private void checkUsableSpace(String filePath) {
        File file = new File(filePath);
        // The check is skipped unless the path is a regular file, so getParentFile is only used
        // for an existing file.
        if (!file.isFile()) {
            return;
        }

        File fileParent = file.getParentFile();

        // 检测可用内部存储空间，单位 MB
        long diskSpace = fileParent.getUsableSpace();
        // Converts bytes to MB: 104857600 bytes give 100.0, which is not above the limit and so
        // triggers cleanup.
        double freeSize = diskSpace / (1024.0f * 1024.0f);
        LoggerProxy.i(TAG, "***剩余内存空间 freeSize = " + freeSize);

        if (freeSize > MAX_FREE_SPACE) {
            return;
        }

        LoggerProxy.e(TAG, "***[警告]：内存空间不足有些功能可能无法使用！");

        String clearCharacter = FilesUtil.getDiskCharacter(ExternalHelperProxy.getInstance().getContext(), file);
        List<UploadBean> beanList = deleteOldResource(clearCharacter);

        if (JavaClassUtil.isEmpty(beanList)) {
            return;
        }

        int code = Const.UploadErrorCode.STORAGE_INSUFFICIENT;
        String msg = Const.UploadErrorCode.getErrorMsg(code);
        // The affected beans are removed through UploadManager with the insufficient-storage code
        // and its message.
        UploadManager.getInstance().deleteUploadBeans(beanList, true, code, msg);
    }

    /**
     * 删除旧的资源文件
     *
     * @param clearCharacter 清理文件的 盘符
     * @return UploadBeans 实例
     */
    private List<UploadBean> deleteOldResource(String clearCharacter) {
        LoggerProxy.e(TAG, "删除老旧资源文件 from 盘符 : " + clearCharacter);

        if (TextUtils.isEmpty(clearCharacter)) {
            LoggerProxy.e(TAG, "*** CosFileSQLiteDataBase.deleteOldResource() " +
                    "未检测到盘符，可能文件不存在！");
            // Returns null here and when the table has no rows, but an empty list when rows exist
            // and none qualify.
            return null;
        }

        // Candidates are every UploadBean row in findAll order; beans with no session id, or whose
        // file is gone, are skipped.
        List<UploadBean> uploadBeans = LitePal.findAll(UploadBean.class);
        if (null == uploadBeans || uploadBeans.size() <= 0) {
            return null;
        }

        Context context = ExternalHelperProxy.getInstance().getContext();

        List<UploadBean> deleteBeans = new ArrayList<>();
        String clearSessionId = "";
        for (UploadBean uploadBean : uploadBeans) {
            if (null == uploadBean) {
                continue;
            }

            String sessionId = uploadBean.getSessionId();
            String filePath = uploadBean.getFilePath();
            File file = new File(filePath);
            if (TextUtils.isEmpty(sessionId) || !file.exists()) {
                continue;
            }

            // 只清理同一个会话的文件
            if (!TextUtils.isEmpty(clearSessionId) && !TextUtils.equals(clearSessionId, sessionId)) {
                continue;
            }

            if (filterDeleteFile(context, clearCharacter, file)) {
                clearSessionId = sessionId;
                deleteBeans.add(uploadBean);
                LoggerProxy.e(TAG, "【删除最老会话的文件】 ："
                        + "clearSessionId = " + clearSessionId + ",filePath = " + filePath);
            }
        }

        return deleteBeans;
    }

    private boolean filterDeleteFile(Context context, String clearCharacter, File file) {
        // A bean qualifies only if its path is a regular file whose disk character equals the one
        // being cleared.
        if (file.isFile()) {
            String fileCharacter = FilesUtil.getDiskCharacter(context, file);
            if (clearCharacter.equals(fileCharacter)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String name() {
        return "文件在效性检查";
    }
}
