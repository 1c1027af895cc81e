package unnamed;

import java.util.Vector;

/**
 * Runs queued tasks one at a time, in order, until stopped.
 */
public final class WorkerThread extends Thread
{
	private final Vector tasks = new Vector();
	private boolean stopped;

	public final void enqueueTask(Runnable task)
	{
		synchronized (tasks)
		{
			tasks.addElement(task);
			tasks.notify();
		}
	}

	// Does not wait for the running task to end.
	public final void stopWorker()
	{
		synchronized (tasks)
		{
			stopped = true;
			tasks.notify();
		}
	}

	public final void run()
	{
		while (true)
		{
			Runnable task;
			synchronized (tasks)
			{
				while (!stopped && tasks.isEmpty())
				{
					try
					{
						tasks.wait();
					}
					catch (InterruptedException e)
					{
					}
				}
				if (stopped) return;
				task = (Runnable) tasks.elementAt(0);
				tasks.removeElementAt(0);
			}
			task.run();
		}
	}
}
