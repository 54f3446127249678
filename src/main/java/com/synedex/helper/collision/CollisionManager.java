/*
 * Singleton that stores collision results in the database through LitePal and caches them by event
 * id in insertion order. Callers save a new result, then report progress through
 * updateCollisionResultMap or increaseUploaded. Once the event is marked uploaded and exactly four
 * files are uploaded, the record is deleted from both database and cache. query checks the cache
 * first and falls back to the database, caching what it finds. When the cache holds more than 50
 * entries, the oldest ids are passed to Bridge, and delete removes given ids from cache and
 * database.
 */
package com.synedex.helper.collision;

import android.text.TextUtils;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.log.LoggerProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

//碰撞数据保存和状态维护
public class CollisionManager {
    public static final String TAG = "Collision";
    private static final CollisionManager instance = new CollisionManager();

    private CollisionManager() {
    }

    public static CollisionManager getInstance() {
        return instance;
    }

    /**
     * Cache size above which the oldest event ids are handed to Bridge.
     */
    private static final int EVENT_LIMIT_COUNT = 50;

    //key - EventId
    //value - CollisionResult
    private final LinkedHashMap<String, CollisionResult> collisionResultMap = new LinkedHashMap<>();

    public void init() {

    }

    public synchronized void saveCollision(CollisionResult collisionResult) {
        // A failed save is only logged; the result is not cached here.
        boolean isSaveSucceed = collisionResult.save();
        LoggerProxy.d(TAG, "碰撞数据保存" + (isSaveSucceed ? "成功" : "失败") + " : eventId = " + collisionResult.getEventId());
    }

    public synchronized void updateCollisionResultMap(CollisionResult collisionResult, String msg) {
        if (collisionResult == null) return;
        String eventId = collisionResult.getEventId();
        if (TextUtils.isEmpty(eventId)) return;

        // Writes the object's current fields to the row with its id, then stores it in the cache.
        // Putting an existing key keeps its original position, so cache order reflects first
        // caching, not the latest update.
        int updates = collisionResult.update(collisionResult.getId());
        collisionResultMap.put(eventId, collisionResult);
        LoggerProxy.d(TAG, "碰撞数据(" + msg + ")更新成功 : " + updates + " : eventId = " + collisionResult.getEventId());
        // A finished event needs no more tracking, so its row and cache entry are both removed.
        if (isDone(collisionResult)) {
            int deletes = collisionResult.delete();
            LoggerProxy.d(TAG, "删除 " + eventId + " delete = " + deletes);
            collisionResultMap.remove(eventId);
        }

        int size = collisionResultMap.size();
        if (size <= EVENT_LIMIT_COUNT) {
            return;
        }
        //超出上限时，最早加入的记录交给 Bridge 删除
        int deletedCount = size - EVENT_LIMIT_COUNT;
        List<String> deletedKeys = new ArrayList<>();
        Set<String> keys = collisionResultMap.keySet();
        int count = 0;
        for (String key : keys) {
            if (count >= deletedCount) {
                break;
            }
            ++ count;
            deletedKeys.add(key);
        }
        if (JavaClassUtil.isEmpty(deletedKeys)) {
            return;
        }
        // This method removes nothing from the cache itself; it only hands the ids on.
        Bridge.getInstance().delete_exceed_50events(deletedKeys);
    }

    public void increaseUploaded(CollisionResult collisionResult) {
        // Incremented and then persisted, so the update below may also delete the record if this
        // was the fourth file.
        collisionResult.setUploadedFile(collisionResult.getUploadedFile() + 1);
        int uploadedFile = collisionResult.getUploadedFile();
        LoggerProxy.d(TAG, "increaseUploaded eventId = " + collisionResult.getEventId() +
                ", uploadedFile = " + uploadedFile);
        updateCollisionResultMap(collisionResult,"文件上传成功-" + uploadedFile);
    }

    public synchronized CollisionResult query(String eventId) {
        CollisionResult collisionResult = collisionResultMap.get(eventId);
        if (collisionResult != null) {
            return collisionResult;
        }

        // Cache miss: load the first row whose eventId matches, with all columns selected.
        collisionResult = LitePal.select((String[]) null)
                .where("eventId = ?", eventId)
                .findFirst(CollisionResult.class);
        if (collisionResult == null) {
            return null;
        }
        // Caching here does not check the size limit; only updateCollisionResultMap trims.
        collisionResultMap.put(collisionResult.getEventId(), collisionResult);
        return collisionResult;
    }

    public boolean isEventUploaded(CollisionResult collisionResult) {
        return collisionResult.getIsEventUpload() == 1;
    }

    private boolean isAllFileUploaded(CollisionResult collisionResult) {
        // Compared exactly, so a count above four never counts as done.
        return collisionResult.getUploadedFile() == 4;
    }

    private boolean isDone(CollisionResult collisionResult) {
        return isEventUploaded(collisionResult) && isAllFileUploaded(collisionResult);
    }

    public synchronized void delete(List<String> eventIds) {
        //清理缓存和数据库
        for (String eventId : eventIds) {
            collisionResultMap.remove(eventId);
        }
        // Cache entries go first, then all matching rows are removed in one deleteAll with an IN
        // condition built from the ids.
        String eventIdsIn = JavaClassUtil.buildSqlConditionIn(eventIds);
        int deletes = LitePal.deleteAll(CollisionResult.class, "eventId in (" + eventIdsIn + ")");
        LoggerProxy.d(TAG, "collision 删除 eventIds : " + eventIds + ", deletes : " + deletes);
    }
}
