package com.alnemex.library.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: one pool for short jobs, one for HTTP requests and one for file downloads
 */
public class ThreadPoolManager {

    private static final ExecutorService cachePool = Executors.newCachedThreadPool();
    private static final ExecutorService httpPool = Executors.newFixedThreadPool(5);
    private static final ExecutorService downloadPool = Executors.newFixedThreadPool(3);

    public static void cacheExecute(Runnable runnable) {
        cachePool.execute(runnable);
    }

    public static void httpExecute(Runnable runnable) {
        httpPool.execute(runnable);
    }

    public static void downloadExecute(Runnable runnable) {
        downloadPool.execute(runnable);
    }
}
