/*
 * Starts each incoming command at once, without checking for or waiting on other running commands.
 * helper inserts it with no comparator and then starts it. Lookups search the whole list by
 * session id.
 */
package com.synedex.helper.take.strategy;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.helper.ReadOnlyTakeList;
import com.synedex.helper.take.helper.TakeHelper;

/**
 * description: 并行拍照, 就是每个任务都会执行
 */

public class ParallelTakeStrategy extends TakeStrategy {

    public ParallelTakeStrategy(TakeHelper helper, ReadOnlyTakeList readOnlyTakeList) {
        super(helper, readOnlyTakeList);
    }

    @Override
    public void onReceiveTakeCommand(TakeCommand takeCommand) {
        //优先级排序插入
        helper.insertAndSort(takeCommand, null);
        //开始任务
        helper.startTake(takeCommand);
    }

    @Override
    public TakeCommand findTakeCommand(String sessionId) {
        // The whole list is searched here, while SequentialTakeStrategy only matches the command
        // that is running.
        return readOnlyTakeList.findTakeCommandBySessionId(sessionId);
    }

    @Override
    public int highestPriority() {
        // Fixed at Integer.MAX_VALUE, the same value the sequential strategy reports for an empty
        // queue.
        return Integer.MAX_VALUE;
    }

}
