/*
 * Plays frames from a tile sheet, centred in its bounds, advancing one frame per scheduler tick at
 * the given period. layout sizes the bounds to the given width and the frame height, centres the
 * frame rectangle inside them, and starts the schedule if it is idle. Hiding cancels the schedule
 * and rewinds to frame 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimation extends Command implements Animatable, Animation {
	public static byte unlimited = -1;
	private long period;
	private int frameIndex;
	private int frameCount;
	private int[] frameMap;
	private TileSheet sheet;
	private int loops;
	private Rect position;

	public FrameAnimation(long period, int loops, TileSheet sheet, int[] frameMap) {
		// Only counts of zero or more, or the unlimited marker -1, are accepted.
		if (loops < 0 && unlimited != loops) {
			throw new IllegalArgumentException();
		}
		this.frameCount = sheet.getFrameCount();
		this.position = new Rect();
		this.period = period;
		this.loops = loops;
		this.sheet = sheet;
		// When frameMap is present, paint indexes it with values from 0 to frameCount - 1, so it
		// needs at least frameCount entries.
		this.frameMap = frameMap;
		this.position.width = sheet.getFrameWidth();
		this.position.height = sheet.getFrameHeight();
	}

	private void restart() {
		frameIndex = 0;
		AnimationScheduler.cancel(this);
	}

	public final void layout(int areaWidth) {
		bounds.width = areaWidth;
		bounds.height = sheet.getFrameHeight();
		Point offset = new Point();
		bounds.getCenter(offset);
		// position keeps the frame's size and is moved so that its centre matches the centre of
		// the bounds.
		position.centerAt(offset.x, offset.y);
		// Frame 0 is reset only when the animation is idle, so relayouts and resizes do not
		// restart a running animation.
		if (!AnimationScheduler.isScheduled(this)) {
			frameIndex = 0;
			AnimationScheduler.schedule(this, period);
		}
	}

	protected final void onHidden(Command source) {
		restart();
	}

	public final void paint(Graphics graphics) {
		sheet.drawFrame(graphics, frameMap != null ? frameMap[frameIndex] : frameIndex, position.x, position.y);
	}

	public final void onResize(int x, int y) {
		layout(x);
	}

	/**
	 * frameIndex wraps at frameCount. For a positive loops count, one loop is used per wrap, so
	 * loops 2 stops after the second full pass; 0, or loops already used up, stops after one.
	 */
	public final void onTimer() {
		frameIndex++;
		frameIndex %= frameCount;
		if (0 == frameIndex && unlimited != loops && (0 == loops || 0 == --loops)) {
			restart();
		}
		invalidate();
	}
}
