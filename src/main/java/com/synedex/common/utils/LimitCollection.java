/*
 * A fixed-capacity ring buffer. insert writes to the slot after tailIndex, and once the buffer is
 * full it moves headIndex forward so the oldest element is overwritten. A headIndex of -1 marks a
 * buffer that has never been written, size stops growing at capacity, and getList copies the
 * elements out oldest first by walking size slots from headIndex.
 */
package com.synedex.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 只能保存有数量上限的集合，默认为先进先出，丢弃最早的数据
 *
 * @param <T>
 */
public class LimitCollection<T> {
    private final T[] dataArray;
    private int headIndex;
    private int tailIndex;
    private final int capacity;
    /** 当前集合内数据数量 */
    private int size = 0;

    public LimitCollection(int capacity) {
        this.capacity = capacity;
        dataArray = (T[]) (new Object[capacity]);
        headIndex = -1;
        tailIndex = -1;
    }

    /**
     * @param capacity 容量
     * @param dataList 初始化数据
     */
    public LimitCollection(int capacity, List<T> dataList) {
        this(capacity, dataList, 0);
    }

    /**
     * @param capacity             容量
     * @param dataList             初始化数据
     * @param tailElementIndexInit 从dataList中指定开始插入的数据位置
     */
    public LimitCollection(int capacity, List<T> dataList, int tailElementIndexInit) {
        this(capacity);
        if (dataList == null) {
            return;
        }
        int initDataSize = dataList.size();
        if (initDataSize <= 0) {
            return;
        }

        if (tailElementIndexInit < 0 || tailElementIndexInit >= initDataSize) {
            tailElementIndexInit = 0;
        }
        for (int i = 0; i < initDataSize; i++) {
            // Insertion is rotated to start at tailElementIndexInit: for [a, b, c] and index 1 the
            // order is b, c, a, which leaves a as the newest.
            T tailElement = dataList.get((tailElementIndexInit + i) % initDataSize);
            insert(tailElement);
        }
    }

    /**
     * 在集合尾部插入元素
     *
     * @return 插入的位置
     */
    public int insert(T element) {
        tailIndex = (tailIndex + 1) % capacity;
        dataArray[tailIndex] = element;
        // With capacity 3, inserting 1, 2, 3, 4 moves tail to 0, 1, 2, 0; on the fourth insert
        // tail meets head at 0, so head moves to 1 and getList returns 2, 3, 4.
        if (isEmpty()) {
            headIndex = 0;
        } else if (tailIndex == headIndex) {
            //丢弃最早的元素
            headIndex = (headIndex + 1) % capacity;
        }
        if (size < capacity) {
            size++;
        }
        return tailIndex;
    }

    private boolean isEmpty() {
        return headIndex == -1;
    }

    public T getLast() {
        // Before the first insert tailIndex is -1, so this returns null.
        if (tailIndex < 0 || tailIndex >= capacity) {
            return null;
        }
        return dataArray[tailIndex];
    }

    public List<T> getList() {
        List<T> result = new ArrayList<>();
        if (isEmpty()) {
            return result;
        }

        for (int i = 0; i < size; i++) {
            int next = (headIndex + i) % capacity;
            result.add(dataArray[next]);
        }
        return result;
    }
}
