/*
 * Blocks uploads according to the vehicle's ACC power state, checked both when a task is created
 * and when it starts. Returning this stops the chain, while super passes the bean on. Rescue-type
 * sessions first seen while ACC is on are remembered, so their later uploads continue after ACC
 * goes off. With ACC off, only a fixed set of drive types whose priority is in range may pass.
 */
package com.synedex.helper.upload.responsibility;

import com.synedex.common.utils.LimitQueue;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.priority.UploadPriority;
import com.synedex.helper.utils.Const;

public class AccFilterUploadChainItem extends UploadChainItem {
    /**
     * Holds the session ids of rescue uploads accepted while ACC was on; the queue is created with
     * a limit of 100.
     */
    private final LimitQueue<String> uploadingCollision = new LimitQueue<>(100);

    @Override
    public UploadChainItem onCreate(UploadBean uploadBean) {
        if (interrupt(uploadBean)) {
            return this;
        }

        return super.onCreate(uploadBean);
    }

    @Override
    public UploadChainItem onStart(UploadBean uploadBean) {
        if (interrupt(uploadBean)) {
            return this;
        }

        return super.onStart(uploadBean);
    }

    private boolean interrupt(UploadBean uploadBean) {
        // The collision check runs first, so an unrecorded rescue session under ACC off is
        // rejected before the drive-type whitelist is consulted.
        return interruptCollision(uploadBean)
                || interruptUploadAfterAccOff(uploadBean);
    }

    // 救援类型上传：ACC_ON 时记录会话，ACC_OFF 时拦截未记录过的会话
    private boolean interruptCollision(UploadBean uploadBean) {
        boolean accOn = ExternalHelperProxy.getInstance().isAccOn();

        if (!Const.DriveType.isRescueType(uploadBean.getDriveType())) {  // 不是救援类型上传
            return false;
        }

        String sessionId = uploadBean.getSessionId();
        if (uploadingCollision.contains(sessionId)) {  // 已经触发了
            String msg = "uploading, accOn ? " + accOn + ", 继续执行";
            LoggerProxy.d(TAG, msg);
        } else {
            if (!accOn) {  // acc off, 不执行, 不记录
                String msg = "ACC_OFF状态下收到了碰撞上传, 上传列表中不包含[" + sessionId + "], 不执行上传操作";
                LoggerProxy.d(TAG, msg);
                return true;
            }

            String msg = "ACC_ON时收到碰撞上传, 列表中不包含[" + sessionId + "], 添加到列表中";
            LoggerProxy.d(TAG, msg);
            uploadingCollision.offer(sessionId);
        }

        return false;
    }

    // ACC_OFF 时只放行部分类型，且不上传离线数据
    private boolean interruptUploadAfterAccOff(UploadBean uploadBean) {
        boolean accOn = ExternalHelperProxy.getInstance().isAccOn();
        if (accOn) {  // 当前是开启状态，不做拦截
            return false;
        }

        int driveType = uploadBean.getDriveType();
        boolean interrupt = true;
        // Under ACC off, only the WeChat, rescue, collision, vibration, ACC-off and log drive
        // types escape interruption; all others are blocked.
        switch (driveType) {
            case Const.DriveType.DRIVETYPE_WECHAT:
            case Const.DriveType.DRIVETYPE_RESCUE:
            case Const.DriveType.DRIVETYPE_COLLISION:
            case Const.DriveType.DRIVETYPE_VIBRATE:
            case Const.DriveType.DRIVETYPE_ACC_OFF:
            case Const.DriveType.DRIVETYPE_LOG:
                interrupt = false;
                break;
            default:
                break;
        }

        if (interrupt) {
            String msg = "ACC_OFF下只允许微信抓拍,熄火抓拍,震动抓拍,抓取LOG";
            LoggerProxy.d(TAG, msg);
            return true;
        }

        int priority = uploadBean.getPriority();
        // With priority_size at 9, priority 8 passes and 9 or higher is blocked.
        if (priority >= UploadPriority.priority_size) {  // 所有的离线数据在 acc off 状态下都不上传
            String msg = "ACC_OFF 离线数据(" + priority + ")在acc off状态下不上传";
            LoggerProxy.d(TAG, msg);
            return true;
        }

        return false;
    }

    @Override
    public String name() {
        return "ACC状态";
    }
}
