/*
 * Holds three executors: a single-thread executor, a fixed pool of seven threads, and an executor
 * that runs tasks on the Android main thread. The private constructor takes all three, and the
 * public one supplies the default set. Only the pool and the main-thread executor have getters.
 */
package com.milavia.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private final ExecutorService singleExecutor;
    private final ExecutorService poolExecutor;
    private final Executor mainExecutor;

    private ThreadPools(ExecutorService singleExecutor, ExecutorService poolExecutor, Executor mainExecutor) {
        this.singleExecutor = singleExecutor;
        this.poolExecutor = poolExecutor;
        this.mainExecutor = mainExecutor;
    }

    public ThreadPools() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(7), new MainThreadExecutor());
    }

    public ExecutorService getPoolExecutor() {
        return poolExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }


    private static class MainThreadExecutor implements Executor {
        /**
         * The handler is bound to the main Looper, so posted runnables run on the UI thread in the
         * order they are posted, whichever thread calls execute().
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
