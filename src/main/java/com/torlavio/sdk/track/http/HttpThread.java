package com.torlavio.sdk.track.http;

import com.torlavio.sdk.log.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tasks wait in a 5-slot queue. One pooled thread loops forever, taking each task and handing it
 * to the executor.
 */
public class HttpThread {
    private static HttpThread instance;
    private final String TAG = "MARSDK-HttpThread";
    private final ArrayBlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(5);
    private final ThreadPoolExecutor threadPoolExecutor;

    private HttpThread() {
        threadPoolExecutor = new ThreadPoolExecutor(
                4,
                10,
                10,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(5),
                (r, executor) -> {
                    // Runs on the dispatch thread when all 10 threads are busy and the executor's own
                    // 5-slot queue is full. The task goes back on the dispatch queue instead of being
                    // dropped; if callers have refilled that queue, the dispatch thread runs it itself.
                    if (blockingQueue.offer(r)) {
                        Log.d(TAG, "http thread re add");
                    } else {
                        r.run();
                    }
                }
        );
        // The dispatch loop starts here and permanently holds one of the 4 core threads.
        threadPoolExecutor.execute(runnable);
    }

    public static HttpThread getInstance() {
        if (instance == null) {
            instance = new HttpThread();
        }
        return instance;
    }

    /**
     * ArrayBlockingQueue.add throws IllegalStateException when all 5 slots are taken. It does not
     * block.
     */
    public void addTask(Runnable runnable) {
        Log.d(TAG, "http thread:" + Thread.currentThread().getName());
        blockingQueue.add(runnable);
    }

    public Runnable runnable = new Runnable() {
        Runnable r = null;

        @Override
        public void run() {
            Log.d(TAG, "http thread start run:" + Thread.currentThread().getName());
            while (true) {
                try {
                    r = blockingQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                threadPoolExecutor.execute(r);
                Log.d(TAG, "http thread runnable:" + r);
            }
        }
    };
}
