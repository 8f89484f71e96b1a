/*
 * Builds executors that run tasks one at a time on threads made by NamedThreadFactory. Each
 * factory takes a pool number from a static counter and names its threads from it, and every
 * thread is set to non-daemon with normal priority.
 */
package com.qihoo360.ld.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static ExecutorService newThreadPool() {
        // With core size 0 and an unbounded queue, the executor starts one worker when a task
        // arrives and none are running; max size 1 keeps tasks in submission order, and an idle
        // worker exits after 60 milliseconds.
        return new ThreadPoolExecutor(0, 1, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
    }

    public static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each factory gets a distinct number: the first uses prefix
         * "1-thread-" and the second "2-thread-".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            this.namePrefix = "" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // Threads are named like "1-thread-1", "1-thread-2"; a stack size of 0 means the
            // platform default.
            Thread localThread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset here.
            if (localThread.isDaemon()) {
                localThread.setDaemon(false);
            }
            if (localThread.getPriority() != Thread.NORM_PRIORITY) {
                localThread.setPriority(Thread.NORM_PRIORITY);
            }
            return localThread;
        }
    }
}
