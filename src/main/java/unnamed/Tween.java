package unnamed;

/**
 * Moves a set of values from start to end over a time, telling the listener each step and at
 * the end.
 */
public final class Tween implements Animation, Animatable
{
	private int[] from;
	private int[] to;
	private int[] values;
	private long duration;
	private long startTime;
	private byte easing;
	private TweenListener listener;
	private boolean running;

	/**
	 * Easing 1 slows down towards the end; any other value moves linearly.
	 */
	public synchronized void start(int[] from, int[] to, long duration, long step, byte easing, TweenListener listener)
	{
		this.from = from;
		this.to = to;
		this.values = new int[from.length];
		this.duration = duration;
		this.easing = easing;
		this.listener = listener;
		this.startTime = System.currentTimeMillis();
		this.running = true;
		AnimationScheduler.schedule(this, step);
	}

	public synchronized boolean isRunning()
	{
		return running;
	}

	/**
	 * Stops without the end callback.
	 */
	public synchronized void stop()
	{
		running = false;
		AnimationScheduler.cancel(this);
	}

	public void onTimer()
	{
		TweenListener l;
		boolean done;
		synchronized (this)
		{
			if (!running)
				return;
			long t = System.currentTimeMillis() - startTime;
			done = t >= duration;
			// progress in 1/1024ths
			int p = done ? 1024 : (int) ((t << 10) / duration);
			if (1 == easing)
				p = 1024 - ((1024 - p) * (1024 - p) >> 10);
			for (int i = 0; i < values.length; ++i)
				values[i] = from[i] + ((to[i] - from[i]) * p >> 10);
			l = listener;
			if (done)
				stop();
		}
		l.onTweenStep(this, values);
		if (done)
			l.onTweenFinished(this);
	}
}
