/*
 * Runs repeating tasks on one shared single-thread executor, so runs never overlap; after
 * shutdownScheduler, the next scheduleRepeating call starts a new executor.
 */
package cn.obvomex.recycle.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
	private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
    public static void scheduleRepeating(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
    	if (scheduler.isShutdown() || scheduler.isTerminated()) {
    		scheduler = Executors.newSingleThreadScheduledExecutor();
    	}
    	
    	// At a fixed rate, a run that throws suppresses all later runs of that task, and shutdown
    	// cancels these periodic tasks by default.
    	scheduler.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }
    
    public static void shutdownScheduler() {
    	if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
    		scheduler.shutdown();
    	}
    }
}
