/*
 * Keeps a bounded key-value cache ordered by recent use, with a listener that can supply missing
 * values and hear about evictions. A HashMap holds the values, and a LinkedList holds the keys
 * from most to least recently used. get is the only public entry: it refreshes a hit, loads a
 * miss, or returns null.
 */
package com.galmero.common;

import java.util.HashMap;
import java.util.LinkedList;

public class KeyedLRU <K,V> {
    Listener<K,V> listener;
    private HashMap<K,V> hashMap = new HashMap<>();
    private LinkedList<K> LRU = new LinkedList<>();
    private int MaxCacheNum = 100;
    public KeyedLRU(int maxNum) {
        MaxCacheNum = maxNum;
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    private void put(K key, V value) {
        // indexOf scans the list, so each access takes time linear in the cache size. A key
        // already at the front stays in place.
        int index = LRU.indexOf(key);
        if (index != 0) {
            if (index != -1) {
                LRU.remove(index);
            }
            LRU.add(0, key);
        }
        hashMap.put(key, value);
        // At most one key is evicted per put. With a limit of 2, getting a, b, then c orders the
        // keys c, b, a, then drops a and calls onRemove(a, its value).
        if (LRU.size() > MaxCacheNum) {
            K eldestKey = LRU.get(LRU.size() - 1);
            V eldestValue = hashMap.get(eldestKey);
            LRU.remove(LRU.size() - 1);
            hashMap.remove(eldestKey);
            if(listener!=null)
                listener.onRemove(eldestKey, eldestValue);
        }

    }

    public V get(K key) {
        V v = hashMap.get(key);
        // A stored null cannot be told apart from a miss. With no listener, a miss returns null
        // and nothing is cached.
        if (v == null) {
            if (listener != null) {
                v = listener.onNotFound(key);
                if (v != null) {
                    put(key, v);
                    return v;
                } else {
                    return null;
                }
            }
        } else {
            put(key, v);
            return v;
        }
        return null;
    }
    public interface Listener<KK,VV> {
        void onRemove(KK key,VV value);
        VV onNotFound(KK key);
    }


}
