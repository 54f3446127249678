/*
 * Query view of the pending take commands that strategies rely on; pop and updateAll still remove
 * the head entry or act on every entry.
 */
package com.synedex.helper.take.helper;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Consumer;

public interface ReadOnlyTakeList {

    boolean contains(TakeCommand command);

    TakeCommand findTakeCommandBySessionId(String sessionId);

    TakeCommand highestPriorityCommand();

    TakeCommand pop();

    void updateAll(Consumer<TakeCommand> consumer);

    boolean isEmpty();

    int size();
}
