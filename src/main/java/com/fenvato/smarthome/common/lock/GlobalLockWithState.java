/*
 * Uses the same static acquire and release pattern as GlobalLock, but with its own separate
 * ReentrantLock. It adds isLocked, which reports whether any thread holds this lock.
 */
package com.fenvato.smarthome.common.lock;

import java.util.concurrent.locks.ReentrantLock;

public class GlobalLockWithState {
    public static ReentrantLock lock = new ReentrantLock();

    public static void acquire() {
        lock.lock();
    }

    public static void release() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    public static boolean isLocked() {
        // The answer may already be stale when the caller acts on it, so it suits status checks,
        // not deciding whether to acquire.
        return lock.isLocked();
    }
}
