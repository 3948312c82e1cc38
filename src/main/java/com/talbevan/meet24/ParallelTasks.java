/*
 * Starts each task on the shared thread pool, so several downloads run at once instead of one
 * after another as plain execute runs them.
 */
package com.talbevan.meet24;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks in parallel, on the thread pool.
 */
public class ParallelTasks {
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
