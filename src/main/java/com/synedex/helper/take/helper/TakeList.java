/*
 * Holds the pending take commands in an ArrayList, together with a size-50 LimitQueue of cancelled
 * sessionIds. TakeHelper and the strategies share one instance: commands are inserted with an
 * optional re-sort and later popped, searched or removed, and cancelled ids are checked against
 * arriving results.
 */
package com.synedex.helper.take.helper;

import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.utils.LimitQueue;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TakeList implements ReadOnlyTakeList{

    private final List<TakeCommand> commands;
    private final LimitQueue<String> cancelled;

    public TakeList() {
        this.commands = new ArrayList<>();
        this.cancelled = new LimitQueue<>(50);
    }


    /**
     * Returns the live list, so changes made by the caller affect this TakeList.
     */
    public List<TakeCommand> getCommands() {
        return commands;
    }

    /**
     * With a comparator the whole list is re-sorted after each insert, so pop returns the
     * comparator's first element; a null comparator keeps insertion order.
     */
    public void insertAndSortTakeCommand(TakeCommand take, Comparator<TakeCommand> comparator) {
        commands.add(take);
        if (comparator != null) {
            Collections.sort(commands, comparator);
        }
    }

    public void removeTakeCommand(TakeCommand take) {
        commands.remove(take);
    }


    /**
     * Returns a new list, so callers may remove commands from this TakeList while iterating the
     * result.
     */
    public List<TakeCommand> filter(Predicate<TakeCommand> predicate) {
        List<TakeCommand> ret = new ArrayList<>();
        for (TakeCommand take : commands) {
            if (take == null) {
                continue;
            }
            if (predicate.test(take)) {
                ret.add(take);
            }
        }
        return ret;
    }

    public void insertCancelledSessionId(String sessionId) {
        cancelled.offer(sessionId);
    }

    public boolean isTakeCancelled(String sessionId) {
        return cancelled.contains(sessionId);
    }

    /**
     * Matches by sessionId only and calls getSessionId on every entry, so a null entry or null id
     * throws here.
     */
    @Override
    public boolean contains(TakeCommand command) {
        String sessionId = command.getSessionId();
        for (TakeCommand cmd : commands) {
            if (cmd.getSessionId().equals(sessionId)) {
                LoggerProxy.d("Take", "列表中已存在" + cmd + ", 重复的抓拍" + command + "忽略掉.");
                return true;
            }
        }
        return false;
    }

    @Override
    public TakeCommand findTakeCommandBySessionId(String sessionId) {
        for (TakeCommand take : commands) {
            if (TextUtils.equals(take.getSessionId(), sessionId)) {
                return take;
            }
        }
        return null;
    }


    /**
     * Picks the lowest uploadLevel and breaks ties by the lowest subLevel; on a full tie the
     * earlier entry stays. For example, (2,1), (1,3), (1,2) selects (1,3) over (2,1), then (1,2)
     * over (1,3).
     */
    @Override
    public TakeCommand highestPriorityCommand() {
        if (commands.size() <= 0) {
            return null;
        }
        TakeCommand retTake = null;
        for (TakeCommand take : commands) {
            if (retTake == null) {
                retTake = take;
            }

            // Skips null entries; the first entry seeds the candidate, so a leading null leaves it
            // null until a later command sets it.
            if(retTake == null || take == null){
                continue;
            }

            int uploadLevel1 = retTake.getUploadLevel();
            int uploadLevel2 = take.getUploadLevel();
            if (uploadLevel1 > uploadLevel2 || (uploadLevel1 == uploadLevel2 && retTake.getSubLevel() > take.getSubLevel())) {
                retTake = take;
            }
        }
        return retTake;
    }


    @Override
    public TakeCommand pop() {
        if (isEmpty()) {
            return null;
        }
        return commands.remove(0);
    }


    @Override
    public void updateAll(Consumer<TakeCommand> consumer) {
        for(TakeCommand take : commands){
            if(consumer != null){
                consumer.apply(take);
            }
        }
    }


    @Override
    public boolean isEmpty() {
        return commands.isEmpty();
    }

    @Override
    public int size() {
        return commands.size();
    }
}
