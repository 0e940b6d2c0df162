package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Runs each queued task on a new WorkerThread, with at most maxThreads running at once.
 */
public final class TaskScheduler extends Thread {
	private int maxThreads;
	private Object lock;
	private ThreadGroup group;
	private Queue pending = new LinkedList();
	List running = new LinkedList();

	/**
	 * Creates a task scheduler with 20 slots
	 */
	public TaskScheduler() {
		this(20);
	}

	/**
	 * Creates a task scheduler with specified number of slots
	 * 
	 * @param max
	 *            max number of slots
	 */
	public TaskScheduler(int max) {
		maxThreads = max;
		lock = new Object();
		group = new ThreadGroup("worker");
		// The loop runs on a separate Thread that wraps this object.
		new Thread(this).start();
	}

	/**
	 * dispatch a 读取 task to the queue of pending tasks. should make sure that
	 * the task is not dispatched repeatedly.
	 * 
	 * @param task
	 *            the task to append
	 */
	public boolean submit(DownloadTask2 task) {
		boolean b = false;
		synchronized (pending) {
			// A task already queued, compared by equals, is not queued again, and false is
			// returned.
			if (!pending.contains(task)) {
				b = pending.offer(task);
				pending.notify();
			}
			return b;
		}
	}

	/**
	 * main loop: it uses two synchronized objects running
	 * and pending to maintain states running object holds for all running
	 * worker threads pending object holds for tasks to be processed
	 */
	@Override
	public void run() {
		while (true) {
			synchronized (running) {
				// Blocks while every slot is taken.
				while (running.size() >= getMaxThreads()) {
					try {
						running.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			DownloadTask2 a_task;
			synchronized (pending) {
				while (pending.size() == 0) {
					try {
						pending.wait();
					} catch (InterruptedException e1) {
					}
				}
				a_task = (DownloadTask2) pending.poll();
			}
			// Polled under the lock, so cancel or clear cannot empty the queue in between;
			// the null check is kept.
			if (a_task != null) {
				WorkerThread w = new WorkerThread(this, group, a_task);
				synchronized (running) {
					running.add(w);
				}
				w.start();
			}
		}
	}

	/**
	 * remove a task and stop it if its started
	 */
	public void cancel(DownloadTask2 task) {
		// A queued task is simply dropped. Otherwise the workers are asked in turn, stopping at
		// the first that accepts the cancel.
		boolean found = false;
		synchronized (pending) {
			found = pending.remove(task);
		}
		if (!found) {
			synchronized (running) {
				for (Iterator itr = running.iterator(); itr.hasNext();) {
					WorkerThread wthread = (WorkerThread) itr.next();
					if (wthread.cancelTask(task)) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Forgets workers without calling anything on them.
	 */
	public void clear() {
		synchronized (pending) {
			pending.clear();
		}
		synchronized (running) {
			running.clear();
		}
	}

	public int getMaxThreads() {
		synchronized (lock) {
			return maxThreads;
		}
	}

	/** The "mtt://update" link of a page asks for the update check. */
	public void checkUpdate() {
		AppEngine2.getInstance().getUpdateChecker().checkUpdate();
	}
}
