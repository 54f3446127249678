package com.synedex.common.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 有数量上限的队列，先进先出，超出上限时丢弃最早的数据. Safe to offer and iterate from several
 * threads.
 */
public class LimitQueue<E> extends ConcurrentLinkedQueue<E> {

    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        boolean added = super.offer(e);
        while (size() > limit) {
            poll();
        }
        return added;
    }
}
