/*
 * A singleton that runs submitted tasks. Tasks wait in an unbounded queue until a consumer loop,
 * started on the pool at construction, takes each one and hands it to the executor. The consumer
 * never exits, so it keeps one pool thread busy. When the executor's threads and its four-slot
 * queue are full, the reject handler puts the task back in the waiting queue for another try.
 * clearTasks drops only tasks still waiting, not those already given to the executor.
 */
package com.hihonor.notes.handwriting;

import logging2.NotePadLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IntelligentDataManager {
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * For example, 8 processors allow up to 17 threads.
	 */
	private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
	private Runnable queueConsumer;
	private LinkedBlockingQueue<Runnable> taskQueue;
	private ThreadPoolExecutor executor;
	private RejectedExecutionHandler rejectHandler;
	private static IntelligentDataManager instance = new IntelligentDataManager();

	private IntelligentDataManager() {
		this.queueConsumer = new Runnable() {
			@Override
			public void run() {
				while (true) {
					Runnable task = null;
					try {
						task = IntelligentDataManager.this.taskQueue.take();
					} catch (InterruptedException e) {
						NotePadLog.error("ReDrawThreadPool", "The runnable is interrupted when take from queue.");
					}
					if (task != null) {
						IntelligentDataManager.this.executor.execute(task);
					}
				}
			}
		};
		this.rejectHandler = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor threadPool) {
				IntelligentDataManager.this.enqueue(r);
			}
		};
		this.taskQueue = new LinkedBlockingQueue<>();
		this.executor = new ThreadPoolExecutor(4, MAX_POOL_SIZE, 15, TimeUnit.SECONDS, new ArrayBlockingQueue(4), this.rejectHandler);
		this.executor.execute(this.queueConsumer);
	}

	public static IntelligentDataManager getInstance() {
		return instance;
	}

	public void enqueue(Runnable dataCollectorTask) {
		if (dataCollectorTask != null) {
			try {
				this.taskQueue.put(dataCollectorTask);
			} catch (InterruptedException e) {
				NotePadLog.error("ReDrawThreadPool", "The runnable is interrupted when put to queue.");
			}
		}
	}

	public void clearTasks() {
		this.taskQueue.clear();
	}
}
