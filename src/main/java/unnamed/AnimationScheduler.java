package unnamed;

import java.util.Vector;

/**
 * Calls every scheduled Animatable back, once per frame at most, when its period has elapsed.
 */
public final class AnimationScheduler
{
	private static final Vector records = new Vector();

	private AnimationScheduler()
	{
	}

	/**
	 * Period 0 calls back on every step. Scheduling an object again replaces its period.
	 */
	public static void schedule(Animatable owner, long period)
	{
		synchronized (records)
		{
			cancel(owner);
			TimingRecord record = new TimingRecord(owner, System.currentTimeMillis());
			// minTime holds the period: the least time between two calls.
			record.minTime = period;
			records.addElement(record);
		}
	}

	public static void cancel(Animatable owner)
	{
		synchronized (records)
		{
			for (int i = records.size() - 1; i >= 0; --i)
			{
				if (((TimingRecord) records.elementAt(i)).owner == owner)
					records.removeElementAt(i);
			}
		}
	}

	public static boolean isScheduled(Animatable owner)
	{
		synchronized (records)
		{
			for (int i = 0; i < records.size(); ++i)
			{
				if (((TimingRecord) records.elementAt(i)).owner == owner)
					return true;
			}
		}
		return false;
	}

	/**
	 * Runs once a frame. Works on a copy, since callbacks cancel or schedule objects.
	 */
	public static void step()
	{
		TimingRecord[] due;
		synchronized (records)
		{
			due = new TimingRecord[records.size()];
			records.copyInto(due);
		}
		long now = System.currentTimeMillis();
		for (int i = 0; i < due.length; ++i)
		{
			TimingRecord record = due[i];
			if (now - record.startTime >= record.minTime && records.contains(record))
			{
				record.startTime = now;
				record.owner.onTimer();
			}
		}
	}
}
