/*
 * Describes a float-window tail entry: a level, a time window, a title and an optional url. The
 * companion builds it from a terminal suspend config (level 1, no url) or from a suspension record
 * (level 2, with url). toString adds readable dates next to the raw times.
 */
package com.synedex.assistantnew.widget.floatview

import com.synedex.assistantnew.register.CheckBean
import com.synedex.assistantnew.register.SuspensionBean
import com.synedex.common.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 浮窗尾标显示/入口配置
 */
data class FloatTailConfig(
    val level: Int,
    val startTime: Long,
    var endTime:Long,
    val title: String,
    val url: String? = null
){
    private val startTimeStr: String = dateFormat.format(Date(startTime))
    /**
     * This string is formatted once, at construction. Later changes to the mutable endTime are not
     * reflected here.
     */
    private val endTimeStr: String = dateFormat.format(Date(endTime))

    companion object {
        private val dateFormat = TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun adapter(suspendConfig: CheckBean.TerminalSuspendConfig) =
            FloatTailConfig(1, suspendConfig.suspendStartTime, suspendConfig.suspendEndTime, suspendConfig.suspendTitle)
        fun adapter(suspension: SuspensionBean): FloatTailConfig {
            return FloatTailConfig(2, suspension.startTime, suspension.endTime, suspension.description, suspension.url)
        }
    }

    override fun toString(): String {
        return "FloatTailConfig(level=$level, startTime=$startTime($startTimeStr), endTime=$endTime($endTimeStr), title='$title', url=$url"
    }
}
