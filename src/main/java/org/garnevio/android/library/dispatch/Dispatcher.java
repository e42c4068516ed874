package org.garnevio.android.library.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Provide an dispatch thread, which will dispatch objects {@code T} to
 * the {@link DispatchListener}. Dispatcher add synchronized guard, so the {@link Dispatcher#dispatchNow}
 * can be control as your wish, it doesn't affect the dispatch thread working, cause
 * the {@link Dispatcher} used the {@link Object#wait()} and {@link Object#notify()} to manage
 * the working flow.
 * 
 */
public class Dispatcher<T> {

	private DispatchThread dispatchThread = null;

	// Store the item come in.
	private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();

	// Synchronized lock, for the guard.
	private Object mLock = new Object();

	/**
	 * Guards creation and replacement of dispatchThread, so add() and resume() never start two
	 * threads at once.
	 */
	private Object threadLock = new Object();

	// Listener, whom will receive the Object which are pull
	// from the queue.
	private DispatchListener<T> listener = null;

	// Control of dispatch.
	private boolean dispatchNow = true;

	// Object which are dispatched now.
	private T current = null;

	// Latch, for waiting the dispatch thread to exit.
	private CountDownLatch exitLatch = null;

	/**
	 * Set together with shutdownFlag; once true, add() drops every new object.
	 */
	private boolean closing = false;

	/* Indicates whether Dispatcher is shutdown, after run. */
	private volatile boolean shutdownFlag = false;

	public Dispatcher(DispatchListener<T> listener, boolean dispatchNow) {
		this.listener = listener;
		this.dispatchNow = dispatchNow;
	}

	/**
	 * Set the dispatch flag. If the param is true, the dispatcher will
	 * dispatch the Object now.
	 * 
	 * @param canDispatch
	 *            param to control the flow of the dispatch.
	 */
	public void setDispatchNow(boolean canDispatch) {
		// After shutdown the flag is frozen, so the exiting thread's final drain cannot be paused.
		if (!shutdownFlag) {
			dispatchNow = canDispatch;
		}
	}

	/**
	 * Get the size of queue.
	 * 
	 * @return the size of queue.
	 */
	public int getQueueSize() {
		return null != queue ? queue.size() : 0;
	}

	public boolean isShutdown() {
		return shutdownFlag;
	}

	public void wakeThread() {
		// notify() only wakes a thread already blocked in wait(); if nothing is waiting the signal
		// is lost, and the run loop rechecks its condition instead.
		if (!shutdownFlag && null != dispatchThread) {
			synchronized (mLock) {
				mLock.notify();
			}
		}
	}

	/**
	 * Restart the dispatcher.
	 */
	public void resume() {
		// A shut-down dispatcher cannot be restarted; shutdown is one-way.
		if (shutdownFlag) {
			return;
		}

		// Clean the current task.
		if (null != current && queue.contains(current)) {
			queue.remove(current);
		}

		synchronized (threadLock) {
			try {
				// A thread that is still running is kept, so only one thread polls the queue.
				if (null != dispatchThread && dispatchThread.isAlive()) {
					wakeThread();
					return;
				}
				dispatchThread = null;
				dispatchThread = new DispatchThread();
				dispatchThread.setName("ObjectDispatchThread");
				dispatchThread.setDaemon(true);
				dispatchThread.start();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Add Objects into the queue, and call the {@link Object#notify()} to wake
	 * the dispatch thread up.
	 * 
	 * @param object
	 *            Object, to be add.
	 */
	public void add(T object) {
		// Null objects are rejected because ConcurrentLinkedQueue throws on null and poll() uses
		// null to mean empty.
		if (shutdownFlag || closing || listener == null || object == null) {
			return;
		}

		synchronized (threadLock) {

			try {
				if (null == dispatchThread) {
					// Create new dispatch thread.
					dispatchThread = new DispatchThread();
					dispatchThread.setName("ObjectDispatchThread");
					dispatchThread.setDaemon(true);
					dispatchThread.start();
				}

			} catch (Exception e) {

			}
		}

		// Wake the blocking thread.
		synchronized (mLock) {
			// Add item.
			queue.offer(object);
			// Offer and notify share mLock with the worker's check-then-wait, so an item cannot
			// slip in between the check and wait() and be left undelivered.
			mLock.notify();
		}
	}

	/**
	 * Shutdown the dispatcher.
	 * 
	 */
	public void shutdown() {
		if (shutdownFlag) {
			return;
		}

		shutdownFlag = true;
		closing = true;

		if (null != dispatchThread) {

			Thread currentThread = Thread.currentThread();

			// Threads are matched by name, and every dispatch thread is named the same; a shutdown
			// called from the listener itself must not wait for its own exit.
			if (null != currentThread
					&& !currentThread.getName().equals(
							dispatchThread.getName())) {
				synchronized (mLock) {
					// The latch is created under mLock before the exit request, so the thread sees
					// it when it counts down.
					exitLatch = new CountDownLatch(1);
					dispatchThread.requestExit(true);
					mLock.notify();
				}

				try {
					// Waits at most three seconds; the remaining queue may still be draining when
					// this returns.
					exitLatch.await(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Thread class, for do the dispatch work, pull object from the list an
	 * deliver it.
	 * 
	 */
	class DispatchThread extends Thread {

		private volatile boolean exitFlag = false;

		public void requestExit(boolean exitFlag) {
			this.exitFlag = exitFlag;
		}

		@Override
		public void run() {
			while (!exitFlag) {
				// Checked once without the lock as a fast path, then again under mLock before
				// waiting, to avoid sleeping after a wake-up already happened.
				if (!exitFlag && (!dispatchNow || queue.isEmpty())) {
					synchronized (mLock) {
						// Do it if it is not exit
						if (!exitFlag && (!dispatchNow || queue.isEmpty())) {
							try {
								// Sleep.
								mLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// When dispatching is paused the loop goes back to wait(), and items stay queued
				// until setDispatchNow(true) and a wake.
				if (dispatchNow) {
					while (!queue.isEmpty()) {
						T object = queue.poll();
						if (null != object) {
							// Set the current task
							current = object;
							// Runs on the dispatch thread; an exception thrown here ends the
							// thread and the rest of the queue stays undelivered.
							listener.onDispatch(object);
							current = null;
						}
					}
				}
			}

			// The thread is about to stop.
			while (!queue.isEmpty()) {
				// On exit every remaining item is delivered, even while dispatchNow is false.
				T object = queue.poll();
				if (null != object) {
					// Set the current task
					current = object;
					listener.onDispatch(object);
					current = null;
				}
			}

			if (null != exitLatch) {
				exitLatch.countDown();
			}
		}
	}
}
