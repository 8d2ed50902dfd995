package com.fenvato.smarthome.common.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps a backing factory and applies name, exception handler, priority and daemon state to each
 * new thread. Null settings leave the backing factory's values.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory backingFactory;

    private final Boolean daemon;
    private final String namePattern;
    private final Integer priority;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * For naming pattern.
     */
    private final AtomicLong threadCount;

    private NamedThreadFactory(Builder builder) {
        // Without a supplied factory, Executors.defaultThreadFactory is used, so backingFactory is
        // never null.
        if (builder.threadFactory == null) {
            this.backingFactory = Executors.defaultThreadFactory();
        } else {
            this.backingFactory = builder.threadFactory;
        }
        this.namePattern = builder.namePattern;
        this.priority = builder.priority;
        this.daemon = builder.daemon;
        this.uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        // The counter belongs to this factory. AtomicLong keeps the numbers unique across
        // concurrent newThread calls.
        this.threadCount = new AtomicLong();
    }

    /**
     * Get the backing thread factory.
     *
     * @return The thread factory that will be used to actually create the thread, never null.
     */
    public final ThreadFactory getBackingFactory() {
        return backingFactory;
    }

    /**
     * Get the naming pattern for this factory. Note that his factory will hand a format
     * <code>String</code> a long as argument one, which represents the running count of
     * created threads.
     *
     * @return A naming conform to the format syntax rules of {@link String#format},
     * maybe <code>null</code>.
     */
    public final String getNamePattern() {
        return namePattern;
    }

    /**
     * Returns the daemon state.
     *
     * @return The daemon state, maybe <code>null</code>.
     */
    public final Boolean getDaemon() {
        return daemon;
    }

    /**
     * Return the priority of newly created threads.
     *
     * @return An integer containing the priority which will be set on newly created {@link Thread}s.
     */
    public final Integer getPriority() {
        return priority;
    }

    /**
     * Get the uncaught exception handler.
     *
     * @return The exception handler, maybe <code>null</code>.
     */
    public final Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread result = this.getBackingFactory().newThread(r);
        this.configureThread(result);
        return result;
    }

    /**
     * Applies the configured name, exception handler, priority and daemon state.
     *
     * @param t The freshly create thread, must not be <code>null</code>.
     */
    private void configureThread(Thread t) {
        if (this.getNamePattern() != null) {
            // The count is incremented before formatting and only when a pattern is set. For
            // example, "worker-%d" yields "worker-1", then "worker-2".
            Long count = this.threadCount.incrementAndGet();
            t.setName(String.format(this.getNamePattern(), count));
        }
        if (this.getUncaughtExceptionHandler() != null) {
            t.setUncaughtExceptionHandler(this.getUncaughtExceptionHandler());
        }
        if (this.getPriority() != null) {
            // Thread.setPriority throws IllegalArgumentException for values outside
            // MIN_PRIORITY..MAX_PRIORITY.
            t.setPriority(this.getPriority());
        }
        if (this.getDaemon() != null) {
            // setDaemon must run before the thread is started, so it is applied here, before the
            // thread is returned.
            t.setDaemon(this.getDaemon());
        }
    }

    public static class Builder {
        private ThreadFactory threadFactory;
        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        private Integer priority;
        private String namePattern;
        private Boolean daemon;

        /**
         * Define the naming pattern.
         *
         * @param namePattern The name pattern, must not be <code>null</code>.
         * @throws NullPointerException If the argument is <code>null</code>.
         */
        public Builder setNamePattern(String namePattern) {
            if (namePattern == null) {
                throw new NullPointerException("Naming pattern must not be null!");
            } else {
                this.namePattern = namePattern;
                return this;
            }
        }

        /**
         * Define the new thread's daemon state.
         *
         * @see Thread#isDaemon()
         * @see Thread#setDaemon(boolean)
         */
        public Builder setDaemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public void reset() {
            this.threadFactory = null;
            this.uncaughtExceptionHandler = null;
            this.namePattern = null;
            this.priority = null;
            this.daemon = null;
        }

        /**
         * build resets the builder, so one Builder can make several factories without carrying
         * settings over.
         */
        public NamedThreadFactory build() {
            NamedThreadFactory result = new NamedThreadFactory(this);
            this.reset();
            return result;
        }
    }
}
