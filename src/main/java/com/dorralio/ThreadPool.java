package com.dorralio;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Static pool with one thread per processor. On a single processor, jobs run at once on the
 * calling thread.
 */
public class ThreadPool {
	private static ExecutorService executor = null;
	private static ArrayList futures = null;
	public final static int processorCount;

	static {
		// Query CPU's for multi-threading
		processorCount = Runtime.getRuntime().availableProcessors();
		if( processorCount>1 ) {
			// Activate multi-threading pool only with more than one processor
			executor = Executors.newFixedThreadPool( processorCount );
			futures = new ArrayList<Future>();
		}
	}

	/**
	 * Await job completion on all sub-processors.
	 * In case of non-parallelism this method does nothing.
	 */
	public static void awaitAll() {
		if( processorCount>1 ) {
			// Waits in submission order. A failed job does not stop the wait for the remaining
			// futures; an interrupt does, and is kept for the caller.
			for( Object f : futures ) {
				try {
					((Future)f).get();
				} catch( InterruptedException e ) {
					Log2.logException( "ThreadPool", e );
					Thread.currentThread().interrupt();
					break;
				} catch( ExecutionException e ) {
					Log2.logException( "ThreadPool", e );
				}
			}
			// Futures are dropped after each wait, so every awaitAll covers only the jobs
			// submitted since the previous call.
			futures.clear();
		}
	}
	
	/**
	 * Execute a specific job in parallel.
	 * @param job Runnable to execute.
	 */
	public static void execute( Runnable job ) {
		if( processorCount>1 ) {
			// Access to futures is not synchronized, so execute and awaitAll are meant to be
			// called from one thread only.
			futures.add( executor.submit( job ) );
		} else {
			job.run();
		}
	}
}
