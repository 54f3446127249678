package com.galmero.common;

/**
 * A signal that wakes the threads waiting on it, or the next one to wait if none is, and then
 * resets itself.
 */
public class AutoResetEvent {
    private boolean signaled = false;
    private long generation = 0;

    /**
     * Waits without a limit. Returns true once signalled.
     */
    public synchronized boolean await() {
        long gen = generation;
        while (!signaled && gen == generation) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        signaled = false;
        return true;
    }

    /**
     * Returns false when the timeout passes, or the thread is interrupted, before a signal.
     */
    public synchronized boolean await(int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        long gen = generation;
        while (!signaled && gen == generation) {
            long remain = deadline - System.currentTimeMillis();
            if (remain <= 0) {
                return false;
            }
            try {
                wait(remain);
            } catch (InterruptedException e) {
                return false;
            }
        }
        signaled = false;
        return true;
    }

    public synchronized void signalAll() {
        signaled = true;
        generation++;
        notifyAll();
    }
}
