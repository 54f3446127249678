/*
 * Keeps a list of floating tail configs, built from the terminal self-check config plus the stored
 * SuspensionBean rows, and tells floatTailListener which single entry should be shown now. init
 * fills the list and refresh chooses one active entry. The update overloads add or replace entries
 * and then call refresh again. release empties all state without notifying the listener.
 * onSysTimeUpdated removes expired pushes from the database only.
 */
package com.synedex.assistantnew.widget.floatview

import com.synedex.assistantnew.log.SOSLogUtil
import com.synedex.assistantnew.receiver.MultiReceiver
import com.synedex.assistantnew.register.CheckBean
import com.synedex.assistantnew.register.CheckUtil
import com.synedex.assistantnew.register.SuspensionBean
import com.synedex.common.utils.JavaClassUtil
import com.synedex.helper.log.LoggerProxy
import org.litepal.LitePal

object FloatTailHelper {

    /**
     * Listener used until a caller assigns floatTailListener, so refresh can always call it.
     */
    private val defaultListener = JavaClassUtil.createDefaultImplementation(
        FloatTailListener::class.java
    )

    private val tailList: ArrayList<FloatTailConfig> = ArrayList()

    private var currentCheckConfig: CheckBean.TerminalSuspendConfig? = null

    /**
     * Remembers which list entry came from the self-check config, so update can remove exactly
     * that one before adding its replacement.
     */
    private var checkTail: FloatTailConfig? = null

    private var currentTail: FloatTailConfig? = null

    var floatTailListener: FloatTailListener = defaultListener

    fun init() {
        FloatViewManager.getInstance()
        SOSLogUtil.d("FloatViewManager", "FloatTailHelper.init()")
        this.tailList.clear()
        this.currentCheckConfig = CheckUtil.getInstance().checkBean?.terminalSuspendConfig
        this.currentCheckConfig?.let {
            // 添加自检配置
            insertCheckTail(it)
        }
        // 添加数据库存储的浮动窗配置，按 id 从新到旧排序
        LitePal.findAll(SuspensionBean::class.java).apply {
            // Newest id goes first, and insert skips entries equal to ones already present, so
            // among equal configs the newest stored row is kept; the self-check entry, inserted
            // earlier, beats any equal row.
            if (size > 1) sortByDescending { it.id }
        }.filter {
            SuspensionBean.floatTailFilter.test(it)
        }.map {
            FloatTailConfig.adapter(it)
        }.onEach {
            insert(it)
        }


        SOSLogUtil.d("FloatViewManager", "init size = ${tailList.size}")
        tailList.forEach { SOSLogUtil.d("FloatViewManager", "init -> $it") }
        refresh()
    }

    fun release() {
        tailList.clear()
        currentTail = null
        currentCheckConfig = null
        checkTail = null
        SOSLogUtil.d("FloatViewManager", "FloatTailHelper.release() currentTail = $currentTail")
    }

    /**
     * 刷新
     */
    fun refresh() {
        val now = System.currentTimeMillis()
        // Only entries whose time window contains now take part; with none, the result is null.
        var new = tailList.filter {
            now in it.startTime..it.endTime
        }.sortedWith { h1, h2 ->
            if (h1.level != h2.level) {
                // Lower level wins, so levels 1 and 3 give level 1; with equal levels, starts 100
                // and 200 give the one starting at 200.
                h1.level - h2.level
            } else {
                h2.startTime.compareTo(h1.startTime)
            }
        }.firstOrNull()

        // The listener fires only on a change, including a change to null when nothing is active.
        if (new != currentTail) {
            currentTail = new
            floatTailListener.onFloatTailChanged(new)
        }
    }

    /**
     * 终端自检信息更新
     */
    fun update(checkConfig: CheckBean.TerminalSuspendConfig?) {
        // An unchanged config returns early, skipping a needless remove and reinsert.
        if (currentCheckConfig == checkConfig) {
            return
        }
        currentCheckConfig = checkConfig

        // The old self-check entry is removed first, so at most one self-check entry stays in the
        // list.
        checkTail?.let { tailList.remove(it) }
        if (checkConfig == null) {
            checkTail = null
        } else {
            insertCheckTail(checkConfig)
        }

        printTailList("自检尾巴配置有变化")
        refresh()
    }

    /**
     * 添加本地推送过来的浮动配置
     */
    fun update(suspensionBean: SuspensionBean) {
        // Nothing is removed here; a push equal to an existing entry is not added.
        insert(FloatTailConfig.adapter(suspensionBean))
        printTailList("收到新推送悬浮窗")
        refresh()
    }

    /**
     * 插入自检配置到列表中
     */
    private fun insertCheckTail(checkConfig: CheckBean.TerminalSuspendConfig) {
        val tailConfig = FloatTailConfig.adapter(checkConfig)
        insert(tailConfig)
        checkTail = tailConfig
    }

    private fun insert(floatTail: FloatTailConfig) {
        if (!tailList.contains(floatTail)) {
            tailList.add(floatTail)
        }
    }

    private fun printTailList(from: String) {
        val sb = StringBuilder()
        sb.append("$from ->")
        tailList.forEach {
            sb.append(it).append("\n")
        }
        SOSLogUtil.d("FloatViewManager", sb.toString())
    }

    /**
     * 系统时间更新后通知调用，用于清除过期的悬浮窗推送
     */
    fun onSysTimeUpdated(now: Long) {
        // Picks only stored rows (id > 0) that pass the tail filter and ended before now; tailList
        // is left untouched here.
        val list = JavaClassUtil.find(LitePal.findAll(SuspensionBean::class.java)) { t: SuspensionBean ->
            (SuspensionBean.floatTailFilter.test(t)
                    && (t.id > 0 && t.endTime < now))
        }

        if (!JavaClassUtil.isEmpty(list)) {
            val ids = JavaClassUtil.getIds(list)
            val deleteAll =
                LitePal.deleteAll(SuspensionBean::class.java, "id in ($ids)")
            LoggerProxy.d(MultiReceiver.TAG, "清除过期的悬浮窗推送($ids), delete = $deleteAll")
        }
    }


    interface FloatTailListener {
        fun onFloatTailChanged(tailConfig: FloatTailConfig?)
    }
}
