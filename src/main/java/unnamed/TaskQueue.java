package unnamed;

import java.util.Timer;
import java.util.Vector;

/**
 * Queue management class that fetches from queue then executes all operations
 * FIFO style sequentially on its own thread.
 *
 */
public final class TaskQueue implements Runnable {

	private boolean closed = false;
	private Timer timer;
	private Vector queue;

	public TaskQueue() {
		// create a unique queue
		queue = new Vector();
		timer = new Timer();

		// The worker thread starts in the constructor, so calls can be enqueued right away.
		new Thread(this).start();
	}

	public final void run()
	{
        PendingCall pending;
		while(!closed)
		{
			pending = null;
            synchronized (queue)
			{
				if (queue.size() > 0)
				{
					// retrieve the first item from the queue.
					pending = (PendingCall)queue.elementAt(0);
					// remove the first item from the queue.
					queue.removeElementAt(0);
				}
				else
				{
					try {
						// wait releases the lock so enqueue and shutdown can add items and notify;
						// after an interrupt the loop checks again.
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			if(pending != null)
			{
                // Runs outside the lock, so enqueue is not blocked while a call executes.
                pending.run();
			}
		}
	}

	/**
	 * Enqueues the requesting listener; queued calls are executed sequentially.
	 *
	 * @return false if the queue has been shut down.
	 */
	public final boolean enqueue(TickListener tickListener, Object param)
	{
		synchronized (queue) {
			// After shutdown, calls are rejected with false.
			if(!closed)
			{
	            PendingCall pending = new PendingCall(tickListener, param);
	            queue.addElement(pending);
	            queue.notify();

	            return true;
			}
			return false;
		}
	}

	/**
	 * Stops the queue execution.
	 */
	public final void shutdown()
	{
		synchronized (queue)
		{
	        // Cancelled and cleared under the queue lock, and scheduleAfter checks closed under
	        // the same lock, so it never uses a null timer.
	        timer.cancel();
	        timer = null;
			closed = true;
			// Wakes the worker so it exits; calls still in the queue are never run.
			queue.notify();
		}
	}

    public final void scheduleAfter(final TickListener tickListener, final int time)
	{
		synchronized (queue)
		{
			if(!closed)
				timer.schedule(new RefreshTask(this, tickListener), time);
		}
	}
}
