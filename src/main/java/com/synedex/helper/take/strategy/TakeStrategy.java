package com.synedex.helper.take.strategy;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.helper.ReadOnlyTakeList;
import com.synedex.helper.take.helper.TakeHelper;

/**
 * The base for the ways take commands are scheduled. Subclasses share a TakeHelper, which inserts
 * and starts commands, and the ReadOnlyTakeList view of the queue. Each decides how a received
 * command runs, how a session id maps to a command, and which priority it reports.
 */
public abstract class TakeStrategy {

    protected TakeHelper helper;
    protected ReadOnlyTakeList readOnlyTakeList;

    public TakeStrategy(TakeHelper helper, ReadOnlyTakeList readOnlyTakeList) {
        this.helper = helper;
        this.readOnlyTakeList = readOnlyTakeList;
    }

    public abstract void onReceiveTakeCommand(TakeCommand takeCommand);

    public abstract TakeCommand findTakeCommand(String sessionId);

    /**
     * Empty by default, so a strategy that does not override it, such as ParallelTakeStrategy,
     * ignores completion.
     */
    public void onTakeDone(TakeCommand doneCommand) {

    }

    //返回最高优先级
    public abstract int highestPriority();

}
