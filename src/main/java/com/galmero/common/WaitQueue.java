/*
 * Lets a thread block until another thread delivers a result for a key, or have a callback run
 * when it arrives. A caller registers a pooled wait entry with submit or asyncCallback, and
 * submit's handle must go back to waitResult, which blocks on the entry's event. A producer calls
 * notifyComplete with an equal key to store the reply, set the complete flag and wake waiters or
 * run callbacks. Entries live in a copy-on-write list shared across threads. Finished, timed-out
 * or invalidated entries are removed and returned to a small free pool.
 */
package com.galmero.common;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaitQueue<Key,Result>{

    private static final String TAG = "Synchronization";

    private boolean log = false;

    /**
     * Pool of reusable entries; entries taken from it are also recorded in activatedWaitObjects
     * until recycled.
     */
    private final ArrayList<WaitObject> freeWaitObjects = new ArrayList<>();
    private final ArrayList<WaitObject> activatedWaitObjects = new ArrayList<>();
    /**
     * Copy-on-write, so the loops in notifyComplete, cleanWaitQueue and notifyAll walk a snapshot
     * and do not fail while other threads add or remove entries.
     */
    private final CopyOnWriteArrayList<WaitObject> waitQueue = new CopyOnWriteArrayList<>();

    /**
     * Used when waitResult gets a negative timeout; -1 means wait with no limit.
     */
    private int defaultTimeout = -1;

    /**
     * Reuses the most recently freed entry or builds one with its own event, then clears every
     * field so no key, reply, callback or flag from a previous use leaks into the new one.
     */
    private WaitObject obtainWaitObj(){
        final WaitObject obj;
        synchronized (freeWaitObjects){
            if(freeWaitObjects.isEmpty()){
                obj = new WaitObject();
                obj.event = new AutoResetEvent();
            }else{
                obj = freeWaitObjects.get(freeWaitObjects.size() - 1);
                freeWaitObjects.remove(freeWaitObjects.size() - 1);

                synchronized (activatedWaitObjects){
                    activatedWaitObjects.add(obj);
                }
            }
        }

        obj.callback = null;
        obj.submitTime = 0;
        obj.timeout = defaultTimeout;
        obj.reply = null;
        obj.key = null;
        obj.flag = 0;

        return obj;
    }

    private void recycleWaitObj(WaitObject obj){
        synchronized (freeWaitObjects){
            synchronized (activatedWaitObjects){
                activatedWaitObjects.remove(obj);
            }
            // The pool holds at most 20 entries; recycled entries beyond that are simply dropped.
            if(freeWaitObjects.size() < 20){
                freeWaitObjects.add(obj);
            }
        }
    }

    public void setLogEnabled(boolean logEnabled){
        log = logEnabled;
    }

    public boolean isWaiting(Key key){
        boolean res = false;
        for (WaitObject o : waitQueue){
            if(o.key.equals(key) && !o.isComplete()){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Returns the entry as an opaque Object handle that must be passed back to waitResult, which
     * removes and recycles it.
     */
    public Object submit(Key key){
        WaitObject obj = obtainWaitObj();
        obj.key = key;
        obj.submitTime = SystemClock.uptimeMillis();
        obj.setComplete(false);
        waitQueue.add(obj);
        return obj;
    }

    /**
     * No handle is returned, so the entry leaves the queue only when notifyComplete invalidates it
     * after running the callback and cleanWaitQueue removes it.
     */
    public void asyncCallback(Key key, CompletionCallback callback){
        WaitObject obj = obtainWaitObj();
        obj.key = key;
        obj.submitTime = SystemClock.uptimeMillis();
        obj.setComplete(false);
        obj.callback = callback;
        waitQueue.add(obj);
    }

    public Result waitResult(Object waitObject){
        return waitResult(waitObject, -1);
    }

    /**
     * A negative timeout falls back to defaultTimeout. For example, -1 with a default of 500 waits
     * 500 ms. The timeout actually used is stored on the entry so cleanWaitQueue can judge
     * staleness.
     */
    public Result waitResult(Object waitObject, int timeout){
        final boolean done;

        WaitObject obj = (WaitObject)waitObject;
        done = obj.isComplete();
        // If notifyComplete already ran, the wait is skipped entirely.
        if(!done){
            if(timeout < 0){
                if(defaultTimeout < 0){
                    obj.timeout = -1;
                    obj.event.await();
                }else{
                    obj.timeout = defaultTimeout;
                    obj.event.await(defaultTimeout);
                }
            }else{
                obj.timeout = timeout;
                obj.event.await(timeout);
            }
        }

        Result result = null;
        // The reply is read only when the complete flag is set; on timeout the result is null and
        // the time since submit is logged.
        if(obj.isComplete()){
            result = obj.reply;
        }else {
            final  long duration = SystemClock.uptimeMillis() - obj.submitTime;
            LogUtil.LOGE(TAG, "waitResult isComplete == false >>> timeout:" + duration);
        }

        // remove returns false when cleanWaitQueue already took and recycled this entry, so the
        // entry is recycled only once.
        if(waitQueue.remove(obj)){
            recycleWaitObj(obj);
        }

        return result;
    }

    public Result submitAndWait(Key key){
        Object object = submit(key);
        return waitResult(object);
    }

    public Result submitAndWait(Key key, int timeout){
        Object object = submit(key);
        return waitResult(object, timeout);
    }

    /**
     * Every entry with an equal key gets the same reply, so several threads that submitted the
     * same key are all released. Returns whether any entry matched.
     */
    public boolean notifyComplete(Key key, Result rep){

        boolean notified = false;
        boolean need2Clean = false;

        WaitObject obj;

        // 这个过程调waitResult也可以插队 不需要加锁
        Iterator<WaitObject> iter = waitQueue.iterator();
        while (iter.hasNext()){
            obj = iter.next();

            if(key.equals(obj.key)){

                obj.reply = rep;
                obj.setComplete(true);
                notified = true;

                if(obj.callback != null){
                    need2Clean = true;
                    // Marked invalid before the callback runs, so the later cleanWaitQueue pass
                    // removes it even if the callback throws nothing back.
                    obj.invalidate();
                    obj.callback.completion(key, rep);
                }

                obj.event.signalAll();
            }
        }

        // Cleanup runs only after serving a callback entry or when no entry matched.
        if(need2Clean){
            cleanWaitQueue();
        }

        if(!notified){
            /* 有可能waitresult已经超时不再侦听 但是后面又回调回来notifyComplete */
            if(log){
                LogUtil.LOGW(TAG, "notifyComplete >>> 没有找到相应的等待线程，可能已经超时");
            }
            cleanWaitQueue();
        }

        return notified;
    }

    private void removeIfInvalidate(WaitObject obj){
        if(obj.isInvalidated()){
            waitQueue.remove(obj);
        }
    }

    /**
     * Gathers entries first and removes them afterwards, waking each removed entry's waiters so
     * they return null. Entries with timeout -1 are never aged out.
     */
    private void cleanWaitQueue(){

        ArrayList<WaitObject> removeList = null;
        final long now = SystemClock.uptimeMillis();

        WaitObject obj ;
        Iterator<WaitObject> iter = waitQueue.iterator();
        while (iter.hasNext()){
            obj = iter.next();
            if(obj.isInvalidated()){
                obj.event.signalAll();
                if(removeList == null) removeList = new ArrayList<>();
                removeList.add(obj);
            }else{
                if(obj.timeout == -1) continue;

                // objects waiting longer than twice their timeout are dropped
                final long waited = now - obj.submitTime;
                // For example, timeout 1000 and submitted 2500 ms ago: waited 2500 ≥ 2000, so the
                // entry is dropped.
                final long timeoutThreshold = obj.timeout * 2L;
                if(waited >= timeoutThreshold){
                    obj.event.signalAll();
                    if(removeList == null) removeList = new ArrayList<>();
                    removeList.add(obj);
                }
            }
        }

        if(removeList != null){
            for (WaitObject o:removeList){
                if(waitQueue.remove(o)){
                    recycleWaitObj(o);
                }
            }
            removeList.clear();
        }
    }

    /**
     * Completes every queued entry with the same reply regardless of key. It neither runs
     * callbacks nor removes entries.
     */
    public void notifyAll(Result rep){
        WaitObject obj;

        // 这个过程调waitResult也可以插队 不需要加锁
        Iterator<WaitObject> iter = waitQueue.iterator();
        while (iter.hasNext()){
            obj = iter.next();

            obj.setComplete(true);
            obj.reply = rep;
            obj.event.signalAll();
        }
    }

    public void setDefaultTimeout(int timeout){
        defaultTimeout = timeout;
    }

    /**
     * Non-static, so it shares the outer Key and Result types. The state is held as bits in flag.
     */
    private class WaitObject{

        public static final int FLAG_INVALIDATE = 0x0002;
        public static final int FLAG_COMPLETE = 0x0004;

        public AutoResetEvent event;
        public Key key;
        public long submitTime;
        public long timeout;
        public CompletionCallback callback;
        public Result reply;
        public int flag;

        public boolean isComplete(){
            return (flag & FLAG_COMPLETE) == FLAG_COMPLETE;
        }

        public void setComplete(boolean complete){
            if(complete){
                flag |= FLAG_COMPLETE;
            }else {
                flag &= ~FLAG_COMPLETE;
            }
        }

        public boolean isInvalidated(){
            return (flag & FLAG_INVALIDATE) == FLAG_INVALIDATE;
        }

        public void invalidate(){
            flag |= FLAG_INVALIDATE;
        }
    }

    public interface CompletionCallback<Key,Result>{
        void completion(Key key, Result rep);
    }

}
