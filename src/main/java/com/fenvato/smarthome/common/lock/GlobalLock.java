/*
 * Wraps one process-wide ReentrantLock behind static acquire and release calls. Release unlocks
 * only when the calling thread holds the lock, so an unmatched release does nothing instead of
 * throwing.
 */
package com.fenvato.smarthome.common.lock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 全局锁
 *
 */
public class GlobalLock {
    public static ReentrantLock lock = new ReentrantLock();

    /**
     * 锁定
     */
    public static void acquire() {
        lock.lock();
    }

    /**
     * 释放锁
     */
    public static void release() {
        // Each call drops one hold, so a thread that acquired twice must release twice.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
