/*
 * Plays frames from a tile sheet, horizontally centred in the available width and drawn at the
 * top-left corner of its bounds. layout positions and sizes the bounds and starts the schedule if
 * it is idle. Each tick advances one frame, and hiding cancels the schedule and rewinds to frame
 * 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OffsetAnimation extends Command implements Animatable, Animation {
	public static byte unlimited = -1;
	private long period;
	private int frameIndex;
	private int frameCount;
	private int[] frameMap;
	private TileSheet sheet;
	private int loops;

	public OffsetAnimation(long period, int loops, TileSheet sheet, int[] frameMap) {
		// Only counts of zero or more, or the unlimited marker -1, are accepted.
		if (loops < 0 && unlimited != loops) {
			throw new IllegalArgumentException();
		}
		this.frameCount = sheet.frameCount;
		this.period = period;
		this.loops = loops;
		this.sheet = sheet;
		this.frameMap = frameMap;
	}

	private void restart() {
		frameIndex = 0;
		AnimationScheduler.cancel(this);
	}

	public final void layout(int areaWidth) {
		int frameWidth = sheet.frameWidth;
		// An area narrower than the frame gives a negative x: area 40 with frame width 60 gives
		// -10.
		bounds.x = (areaWidth - frameWidth) >> 1;
		// The width is clamped to the area, while x still centres the whole frame.
		bounds.width = areaWidth < frameWidth ? areaWidth : frameWidth;
		bounds.height = sheet.frameHeight;
		// Frame 0 is reset only when the animation is idle, so relayouts do not restart a running
		// animation.
		if (!AnimationScheduler.isScheduled(this)) {
			frameIndex = 0;
			AnimationScheduler.schedule(this, period);
		}
	}

	protected final void onHidden(Command source) {
		restart();
	}

	public final void paint(Graphics graphics) {
		sheet.drawFrame(graphics, frameMap != null ? frameMap[frameIndex] : frameIndex, bounds.x, bounds.y);
	}

	public final void onResize(int x, int y) {
		layout(x);
	}

	/**
	 * Wraps at frameCount. A positive loops count loses one per wrap and stops the animation when
	 * it reaches 0; a count already at 0 stops at the first wrap.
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
