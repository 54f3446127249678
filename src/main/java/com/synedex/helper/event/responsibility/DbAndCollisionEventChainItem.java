/*
 * Stores EventBean events and gates them on the collision verdict for their eventId, inside an
 * event chain of responsibility. onCreate asks Bridge for the verdict. Suspect events are saved
 * and parked in waitingCollisionResultBeans, events with a NO verdict stop there, and confirmed
 * events are saved and passed on to the base item. updateCollisionResult later drains the parked
 * beans for an eventId: on a YES verdict it hands them to EventManager, and otherwise it deletes
 * their saved rows. Each successful save runs checkLimit, which trims the table by deleting whole
 * sessions.
 */
package com.synedex.helper.event.responsibility;

import androidx.core.util.Predicate;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.event.EventManager;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

public class DbAndCollisionEventChainItem extends EventChainItem {
    /**
     * Upper bound on the number of distinct sessionId values kept in the EventBean table;
     * checkLimit compares it with the session count, not the row count.
     */
    private static final int MAX_COUNT = 300;
    /**
     * Beans parked with a SUSPECT verdict, keyed by eventId. onCreate appends to these lists, and
     * updateCollisionResult removes a whole list before acting on it, so each parked list is
     * handled at most once.
     */
    private final Map<String, List<EventBean>> waitingCollisionResultBeans = new HashMap<>();

    @Override
    public EventChainItem onCreate(EventBean eventBean) {
        boolean isShutdown = false;
        String eventId = eventBean.getEventId();
        boolean needPersist = false;
        // The verdict picks the branch below. A value matching none of the listed statuses neither
        // saves the bean nor stops it, so the bean still reaches super.onCreate.
        int collisionResult = Bridge.getInstance().collisionCheckResult(eventId);
        if (collisionResult == CollisionStatus.SUSPECT) {
            LoggerProxy.d("Collision", LogContent.desc_Collision(eventBean, "事件上报等待确认"));
            List<EventBean> waitingCollisionResultBeanList = waitingCollisionResultBeans.get(eventId);
            if (waitingCollisionResultBeanList == null){
                waitingCollisionResultBeanList = new ArrayList<>();
                waitingCollisionResultBeans.put(eventId, waitingCollisionResultBeanList);
            }
            waitingCollisionResultBeanList.add(eventBean);
            needPersist = true;
            // Setting isShutdown makes the method return this without calling super.onCreate, so
            // the bean waits in the map until updateCollisionResult supplies the verdict.
            isShutdown = true;
        }else if (collisionResult == CollisionStatus.NO){
            LoggerProxy.d(TAG, LogContent.desc_Collision(eventBean, "不是碰撞&忽略任务"));
            isShutdown = true;
        }else if (collisionResult == CollisionStatus.YES ||
                  collisionResult == CollisionStatus.COMPLETED ||
                  collisionResult == CollisionStatus.TAKE_VALID) {

            if (collisionResult == CollisionStatus.YES) {
                LoggerProxy.d("Collision", LogContent.desc_Collision(eventBean, "已经确认&继续上报"));
            }
            needPersist = true;
        }

        // Only beans with id 0, not yet stored by LitePal, are saved, and only when
        // EventBean.saveToDb allows it; a bean that already has a row id is not written a second
        // time.
        if (eventBean.getId() == 0 && needPersist && EventBean.saveToDb(eventBean)){
            boolean isSaveSuccess = eventBean.save();
            if (isSaveSuccess){
                // The limit check runs only after a row was actually added.
                checkLimit();
            }
            LoggerProxy.d(TAG, LogContent.desc_EventBean(eventBean, "事件对象保存" + (isSaveSuccess ? "成功" : "失败")));
        }

        if (isShutdown) {
            return this;
        } else {
            return super.onCreate(eventBean);
        }
    }

    public void updateCollisionResult(String eventId, int collisionResult) {
        List<EventBean> waitingCollisionResultBeanList = waitingCollisionResultBeans.remove(eventId);
        if (JavaClassUtil.isEmpty(waitingCollisionResultBeanList)){
            return;
        }

        // Only YES counts as a collision here; every other value, including COMPLETED and
        // TAKE_VALID, takes the delete path.
        boolean isCollision = collisionResult == CollisionStatus.YES;
        // Parked beans that got a database row in onCreate; beans whose save was skipped or failed
        // keep id 0 and are left out.
        List<EventBean> saveEventBeans = JavaClassUtil.find(waitingCollisionResultBeanList, new Predicate<EventBean>() {
            @Override
            public boolean test(EventBean item) {
                return item.getId() != 0;
            }
        });
        if (isCollision){
            // The whole parked list is handed on, whether each bean was saved or not.
            EventManager.getInstance().onCollisionChecked(waitingCollisionResultBeanList);
        }else {
            // 没有已保存的记录时无需清除
            if (JavaClassUtil.isEmpty(saveEventBeans)){
                return;
            }
            StringBuilder removedIdsSB = new StringBuilder();
            for (EventBean eventBean : saveEventBeans) {
                removedIdsSB.append(eventBean.getId());
                removedIdsSB.append(",");
                LoggerProxy.d("Collision", LogContent.desc_Collision(eventBean, "不是碰撞&移出列表"));
            }
            // Drops the trailing comma: saved ids 12 and 15 build "12,15," and end as "12,15"
            // inside the id in clause.
            removedIdsSB.deleteCharAt(removedIdsSB.length() -1);
            String removedIds = removedIdsSB.toString();
            int delete = LitePal.deleteAll(EventBean.class, "id in (" + removedIds + ")");
            LoggerProxy.d(TAG, "不是碰撞, 清除记录(" + removedIds + "), delete = " + delete);
        }
    }

    private void checkLimit() {
        // Loads only the sessionId and id columns of every stored event; the groups below keep the
        // order in which the query returns the rows.
        List<EventBean> sessionRows = LitePal.select("sessionId", "id").find(EventBean.class);
        if (JavaClassUtil.isEmpty(sessionRows)){
            return;
        }
        // 按sessionId分组记录id
        Map<CharSequence, List<Long>> groupBySessionIdWithIds = new LinkedHashMap<>();

        for (EventBean eventBean : sessionRows) {
            String sessionId = eventBean.getSessionId();
            long id = eventBean.getId();
            List<Long> ids = groupBySessionIdWithIds.get(sessionId);
            if (ids == null){
                ids = new ArrayList<>();
                groupBySessionIdWithIds.put(sessionId, ids);
            }
            ids.add(id);
        }

        int sessionCount = groupBySessionIdWithIds.size();
        // Returns when the distinct session count is at most MAX_COUNT, so nothing is deleted at
        // 300 sessions or fewer.
        boolean overMaxSize = sessionCount <= MAX_COUNT;
        if (overMaxSize){
            return;
        }

        Set<String> overMaxIds = new HashSet<>();
        // Deletes every row of the first sessionCount - MAX_COUNT groups. With 303 sessions, the
        // loop collects the ids of the first 3 groups and then breaks.
        int deleteSessionCount = sessionCount - MAX_COUNT;
        int currentDeleteCount = 0;
        for (Map.Entry<CharSequence, List<Long>> entry : groupBySessionIdWithIds.entrySet()) {
            List<Long> value = entry.getValue();
            for (Long id : value) {
                overMaxIds.add(String.valueOf(id));
            }
            currentDeleteCount += 1;
            if(currentDeleteCount >= deleteSessionCount){
                break;
            }
        }

        String exposeIds = JavaClassUtil.buildSqlConditionIn(overMaxIds);

        int delete = LitePal.deleteAll(EventBean.class, "id in (" + exposeIds + ")");
        LoggerProxy.d(TAG, "Event超限, 清除记录(" + exposeIds + "), delete = " + delete);
    }
}
