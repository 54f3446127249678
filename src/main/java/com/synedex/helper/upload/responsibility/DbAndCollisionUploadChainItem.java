/*
 * Persists upload beans and holds back those whose event still awaits a collision verdict.
 * onCreate asks the Bridge for the event's collision status. Suspect beans are saved and parked by
 * event id, non-collisions are marked handled and dropped, and confirmed ones are saved and passed
 * down the chain. When the verdict arrives, updateCollisionResult releases the parked beans to
 * UploadManager or deletes their database rows.
 */
package com.synedex.helper.upload.responsibility;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 保存对象，碰撞结果处理
 */
public class DbAndCollisionUploadChainItem extends UploadChainItem {
    /**
     * Holds the beans parked per event id until updateCollisionResult is called for that event.
     */
    private final Map<String, List<UploadBean>> waitingCollisionResultBeans = new HashMap<>();

    @Override
    public UploadChainItem onCreate(UploadBean uploadBean) {
        String eventId = uploadBean.getEventId();
        boolean interrupt = false;
        boolean save = false;
        int collision = Bridge.getInstance().collisionCheckResult(eventId);
        if (collision == CollisionStatus.SUSPECT) {  // 还没有碰撞结果
            String msg = LogContent.desc_UploadBean(uploadBean, "文件上传等待确认");
            LoggerProxy.d("Collision", msg);
            List<UploadBean> list = waitingCollisionResultBeans.get(eventId);
            if (null == list) {
                list = new ArrayList<>();
                waitingCollisionResultBeans.put(eventId, list);
            }
            list.add(uploadBean);
            interrupt = true;
            save = true;
        } else if (collision == CollisionStatus.NO) {  // 不是碰撞，忽略
            String msg = LogContent.desc_Collision(uploadBean, "不是碰撞&忽略任务");
            LoggerProxy.d(TAG, msg);
            interrupt = true;
            // Non-collision beans are not saved; they are only reported to the Bridge as uploaded.
            updateCollisionResult(uploadBean); // 不是碰撞也要记录
        } else if (collision == CollisionStatus.YES
                || collision == CollisionStatus.COMPLETED
                || collision == CollisionStatus.TAKE_VALID
        ) {  // 是碰撞, 不要中断，按照原先的优先级上传
            if (collision == CollisionStatus.YES) {
                String msg = LogContent.desc_Collision(uploadBean, "已经确认&继续上传");
                LoggerProxy.d("Collision", msg);
            }
            save = true;
        }

        // Only beans not yet stored (id 0) are saved, so a bean that already has a database id is
        // not saved again. A status other than the listed ones leaves save false, and the bean
        // continues down the chain unsaved.
        if (uploadBean.getId() == 0 && save) {
            boolean result = uploadBean.save();
            String msg = "上传对象保存" + (result ? "成功" : "失败") + " : " + uploadBean.getDesc();
            LoggerProxy.d(TAG, msg);
        }

        if (interrupt) {
            return this;
        }

        return super.onCreate(uploadBean);
    }

    public void updateCollisionResult(String eventId, int collisionResult) {
        // Because the list is removed, a repeated call for the same event finds nothing and
        // returns. Any verdict other than YES, not only NO, deletes the parked beans.
        List<UploadBean> list = waitingCollisionResultBeans.remove(eventId);
        if (JavaClassUtil.isEmpty(list)) {
            return;
        }

        boolean isCollision = collisionResult == CollisionStatus.YES;
        if (isCollision) {  // true 保持原样
            UploadManager.getInstance().onCollisionChecked(list);
        } else {   // 确定不是碰撞的文件，删除记录
            String ids = JavaClassUtil.getIds(list);
            // Rows are deleted in one statement using the id list from JavaClassUtil.getIds, and
            // then each bean's event is reported to the Bridge as uploaded.
            int delete = LitePal.deleteAll(UploadBean.class, "id in (" + ids + ")");
            LoggerProxy.d(TAG, "不是碰撞, 清除记录(" + ids + "), delete = " + delete);
            for (UploadBean uploadBean : list) {
                LoggerProxy.d("Collision", LogContent.desc_Collision(uploadBean, "不是碰撞&移出列表"));
                updateCollisionResult(uploadBean);
            }
        }
    }

    private void updateCollisionResult(UploadBean uploadBean) {
        Bridge.getInstance().updateUploadedFile(uploadBean.getEventId(), "DbAndCollisionUploadChainItem");
    }

    @Override
    public String name() {
        return "数据库存储和碰撞过滤";
    }
}
