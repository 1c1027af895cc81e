/*
 * Drives a splash canvas from its own thread, which is started the first time the canvas is shown.
 * run loads the logo images and offsets, then loops: it ticks the timer, advances a staged logo
 * build-up and repaints at the subclass's frame delay. While phase is 0, paint draws a bottom logo
 * and a top logo that fades in and is then uncovered segment by segment through moving clip
 * rectangles. Reaching stage 8 frees these resources and sets phase to 1. Each paint refreshes
 * width, height and landscape, and calls onSizeChanged when the size has changed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen that plays a staged logo animation, then hands painting to render() and timing to
 * update() once phase becomes 1.
 */
public abstract class LogoScreen extends ViewVisibility implements VisibilityListener, Runnable {
	public int phase;
	private Thread thread;
	public boolean running;
	private LogoScreen canvas;
	public long lastTime;
	public int width;
	public int height;
	public boolean landscape;
	public static LogoScreen instance;
	private boolean animating;
	private Image[] images;
	private int[] offsetX;
	private int[] offsetY;
	private int[] logoPixels;
	private int[][] clipRects;
	public int stage;
	public int elapsed;
	/**
	 * Length of each stage in milliseconds; stage i runs while elapsed is below the sum of entries
	 * 0 through i.
	 */
	private int[] stageDurations;
	/**
	 * Milliseconds spent inside the current stage, used as the progress argument of interpolate.
	 */
	public int stageProgress;
	public boolean finished;
	private Image logoImage;

	public LogoScreen() {
		instance = this;
		setFullScreenMode(true);
		this.height = getHeight();
		this.width = getWidth();
		this.running = true;
		this.canvas = this;
		this.phase = 0;
		addListener(this);
	}

	public final void onCanvasShown() {
		animating = true;
		// The thread is created once; later shows only set animating again, and hiding pauses the
		// stage clock while the loop keeps repainting.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void onCanvasHidden() {
		animating = false;
	}

	public final void paint(Graphics graphics) {
		boolean changed = false;
		if (width != getWidth()) {
			width = getWidth();
			changed = true;
		}
		if (height != getHeight()) {
			height = getHeight();
			changed = true;
		}
		landscape = width > height;
		if (changed) onSizeChanged(width, height);
		// With phase at 1 the subclass draws everything and the logo code below is skipped.
		if (phase == 1) {
			if (canvas == null) {
				return;
			}
			canvas.render(graphics);
			return;
		}
		int showTopLogo = 1;
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, width, height);
		if (logoImage == null) {
			return;
		}
		Image logoImage = this.logoImage;
		// Places the top logo's bottom edge at the screen's vertical middle.
		int yOffset = height / 2 - logoImage.getHeight();
		// Shift binds more loosely than minus, so this is (width - logo width) / 2.
		int xOffset = width - logoImage.getWidth() >> 1;
		Image image = images[0];
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int fontHeight = font.getHeight();
		int logoHeight = logoImage.getHeight();
		// the top logo is only drawn when it fits in the upper half with room to spare
		if (logoHeight > height / 2 || (height / 2 - image.getHeight()) / 2 < (fontHeight << 1)) {
			// With showTopLogo 0 the bottom image is centred on the whole screen and the top logo
			// and its segments are never drawn.
			showTopLogo = 0;
		}
		int yPos;
		if (showTopLogo == 0) {
			yPos = (height - image.getHeight()) >> 1;
		} else {
			// Centres the bottom image in the lower half: height 320 and image height 60 give 160
			// + 50 = 210.
			yPos = (height / 2) + ((height / 2 - image.getHeight()) >> 1);
		}
		// Anchor 0x14 is Graphics.TOP | Graphics.LEFT, so every position given is a top-left
		// corner.
		graphics.drawImage(image, (width - image.getWidth()) >> 1, yPos, 0x14);
		if (showTopLogo != 0) {
			switch (stage) {
				case 1: {
					// During the fade, logoImage is the copy that run rebuilds with a rising alpha
					// on each tick.
					graphics.drawImage(logoImage, (width - logoImage.getWidth()) >> 1, yOffset, 0x14);
					break;
				}
				case 2: {
					graphics.drawImage(logoImage, xOffset, yOffset, 0x14);
					// Over stage 2's 650 ms the clip widens from zero at the logo's right edge to
					// the whole upper half, uncovering the first large segment from right to left.
					int[] clipParams = interpolate(clipRects[0], clipRects[1], stageProgress, 650);
					graphics.setClip(xOffset + clipParams[0], yOffset + clipParams[1], clipParams[2], clipParams[3]);
					graphics.drawImage(images[1], xOffset + offsetX[1], yOffset + offsetY[1], 0x14);
					break;
				}
				case 3: {
					graphics.drawImage(logoImage, xOffset, yOffset, 0x14);
					// Over 200 ms the clip grows downward from the upper half to the full logo,
					// uncovering the rest of the first segment.
					int[] clipParams = interpolate(clipRects[1], clipRects[3], stageProgress, 200);
					graphics.setClip(xOffset + clipParams[0], yOffset + clipParams[1], clipParams[2], clipParams[3]);
					graphics.drawImage(images[1], xOffset + offsetX[1], yOffset + offsetY[1], 0x14);
					break;
				}
				case 4: {
					graphics.drawImage(logoImage, xOffset, yOffset, 0x14);
					int[] clipParams = interpolate(clipRects[4], clipRects[5], stageProgress, 250);
					// The first segment is drawn before the clip is set, so it stays whole while
					// the second segment is uncovered from a third of the width.
					graphics.drawImage(images[1], xOffset + offsetX[1], yOffset + offsetY[1], 0x14);
					graphics.setClip(xOffset + clipParams[0], yOffset + clipParams[1], clipParams[2], clipParams[3]);
					graphics.drawImage(images[2], xOffset + offsetX[2], yOffset + offsetY[2], 0x14);
					break;
				}
				case 5: {
					graphics.drawImage(logoImage, xOffset, yOffset, 0x14);
					graphics.drawImage(images[1], xOffset + offsetX[1], yOffset + offsetY[1], 0x14);
					graphics.drawImage(images[2], xOffset + offsetX[2], yOffset + offsetY[2], 0x14);
					// Over 200 ms the clip grows down from a fifth of the logo height to three
					// fifths of it, revealing the first small segment.
					int[] clipParams = interpolate(clipRects[6], clipRects[7], stageProgress, 200);
					graphics.setClip(xOffset + clipParams[0], yOffset + clipParams[1], clipParams[2], clipParams[3]);
					graphics.drawImage(images[3], xOffset + offsetX[3], yOffset + offsetY[3], 0x14);
					break;
				}
				case 6:
				case 7: {
					graphics.drawImage(logoImage, xOffset, yOffset, 0x14);
					graphics.drawImage(images[1], xOffset + offsetX[1], yOffset + offsetY[1], 0x14);
					graphics.drawImage(images[3], xOffset + offsetX[3], yOffset + offsetY[3], 0x14);
					graphics.drawImage(images[2], xOffset + offsetX[2], yOffset + offsetY[2], 0x14);
					int[] clipParams;
					// Stage 7 reuses the final rectangle of stage 6, so the finished picture holds
					// still for its 2000 ms.
					if (stage == 6) {
						clipParams = interpolate(clipRects[8], clipRects[9], stageProgress, 250);
					} else {
						clipParams = clipRects[9];
					}
					graphics.setClip(xOffset + clipParams[0], yOffset + clipParams[1], clipParams[2], clipParams[3]);
					graphics.drawImage(images[4], xOffset + offsetX[4], yOffset + offsetY[4], 0x14);
					break;
				}
			}
		}
		if (stage == 7) {
			// Resets the clip left by the logo stages so the title is not cut off; the title is
			// centred two font heights above the bottom.
			graphics.setClip(0, 0, width, height);
			graphics.setColor(0x211184);
			graphics.setFont(font);
			int textWidth = graphics.getFont().stringWidth(AppConfig.getInstance().getTitle());
			String title = AppConfig.getInstance().getTitle();
			int textXPos = (width - textWidth) >> 1;
			graphics.drawString(title, textXPos, height - (graphics.getFont().getHeight() << 1), 0x14);
		}
	}

	public abstract void onSizeChanged(int width, int height);

	public void run() {
		// The staged animation only runs while phase is 0, which loadResources sets on success.
		loadResources();
		lastTime = System.currentTimeMillis();
		while (running) {
			SystemTimer.tick();
			updateVisibility();
			int frameTime = getFrameDelay();
			updateFrame(frameTime);
			// Real time taken by this pass; it only shortens the sleep, because the stage clock
			// advances by frameTime.
			int elapsedMs = (int) (System.currentTimeMillis() - lastTime);
			lastTime = System.currentTimeMillis();
			if (animating) {
				if (phase != 1) {
					elapsed += frameTime;
					stageProgress = 0;
					// find the current stage and the time spent in it
					int total = 0;
					// Example with durations {0, 350, 650, ...}: elapsed 500 passes totals 0 and
					// 350 and stops at 1000, so stage 2 with progress 500 - 350 = 150. Stage 0 has
					// zero length and is never picked here.
					for (int i = 0; i < stageDurations.length; i++) {
						total += stageDurations[i];
						if (elapsed >= total) continue;
						stage = i;
						int prev = 0;
						for (int prevI = i - 1; prevI >= 0; --prevI) {
							prev += stageDurations[prevI];
						}
						stageProgress = elapsed - prev;
						break;
					}
					switch (stage) {
						case 1: {
							// Alpha climbs from at least 1 to nearly 255 over stage 1's 350 ms;
							// progress 175 gives 175 * 255 / 350 = 127.
							int alpha = Math.max(1, (stageProgress * 0xff) / stageDurations[stage]);
							int[] pixels = logoPixels;
							int len = pixels.length;
							for (int j = 0; j < len; ++j) {
								// Only the alpha byte is replaced and the colour bits are kept, so
								// the fade does not compound across ticks.
								int px = pixels[j] & 0xffffff;
								pixels[j] = px | (alpha << 24);
							}
							logoImage = Image.createRGBImage(logoPixels, images[5].getWidth(), images[5].getHeight(), true);
							break;
						}
						case 8: {
							finished = true;
							break;
						}
					}
					if (finished) {
						phase = 1;
						releaseResources();
					}
				} else {
					update(frameTime);
				}
			}
			repaint();
			serviceRepaints();
			try {
				// Sleeps for the rest of the frame delay, but at least 10 ms: delay 50 with 15 ms
				// spent gives 35.
				Thread.sleep(Math.max(10, frameTime - elapsedMs));
			} catch (Exception ignored) {
			}
		}
	}

	public abstract int getFrameDelay();

	public abstract void update(int deltaTime);

	public abstract void render(Graphics graphics);

	/**
	 * Any failure while loading images skips the logo and goes straight to phase = 1.
	 */
	public void loadResources() {
		try {
			images = new Image[6];
			clipRects = new int[10][];
			// The first eight stages sum to 3900 ms; the large last entry lets the loop pick stage
			// 8, which sets finished.
			stageDurations = new int[]{0, 350, 650, 200, 250, 200, 250, 2000, 99000};
			images[5] = Image.createImage("/topLogoEmpty.png");
			Image topLogo = images[5];
			int logoWidth = topLogo.getWidth();
			int logoHeight = topLogo.getHeight();
			int[] pixels = new int[logoWidth * logoHeight];
			// The empty top logo's pixels are kept so that stage 1 can refade them on each tick.
			topLogo.getRGB(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
			logoPixels = pixels;
			images[0] = Image.createImage("/bottomLogo.png");
			images[1] = Image.createImage("/largeCircleSegment01.png");
			images[2] = Image.createImage("/largeCircleSegment02.png");
			images[3] = Image.createImage("/smallCircleSegment01.png");
			images[4] = Image.createImage("/smallCircleSegment02.png");
			Image topLogoRef = images[5];
			logoWidth = topLogoRef.getWidth();
			logoHeight = topLogoRef.getHeight();
			// Each rectangle is {x, y, width, height} relative to the top logo's corner;
			// interpolate moves between pairs of them.
			clipRects[0] = new int[]{logoWidth, 0, 0, logoHeight >> 1};
			clipRects[1] = new int[]{0, 0, logoWidth, logoHeight >> 1};
			clipRects[3] = new int[]{0, 0, logoWidth, logoHeight};
			clipRects[4] = new int[]{logoWidth / 3, logoHeight >> 1, 0, logoHeight >> 1};
			clipRects[5] = new int[]{logoWidth / 3, logoHeight >> 1, (logoWidth / 3) << 1, logoHeight >> 1};
			clipRects[6] = new int[]{0, logoHeight / 5, logoWidth, 0};
			clipRects[7] = new int[]{0, logoHeight / 5, logoWidth, (logoHeight * 3) / 5};
			clipRects[8] = new int[]{logoHeight / 5, 0, 0, logoHeight};
			clipRects[9] = new int[]{topLogoRef.getHeight() / 5, 0, logoWidth - (logoWidth / 5), logoHeight};
			try {
				// The resource is read as x and y pairs for six images, twelve lines in all; any
				// failure here is ignored and does not skip the logo.
				String[] lines = ResourceUtil.readLines("/offsets");
				offsetX = new int[6];
				offsetY = new int[6];
				int idx = 0;
				for (int i = 0; i < 6; i++) {
					offsetX[i] = Integer.parseInt(lines[idx++].trim());
					offsetY[i] = Integer.parseInt(lines[idx++].trim());
				}
			} catch (Exception ignored) {
			}
			phase = 0;
		} catch (Exception ex) {
			phase = 1;
			releaseResources();
		}
	}

	/**
	 * Linear step per field: start 100, end 0, progress 325 of 650 gives 100 + (-100 * 325) / 650
	 * = 50, with integer division truncating toward zero.
	 */
	private static final int[] interpolate(int[] start, int[] end, int progress, int total) {
		int[] result = new int[4];
		for (int i = 0; i < 4; i++) {
			int s = start[i];
			result[i] = s + ((end[i] - s) * progress) / total;
		}
		return result;
	}

	private void releaseResources() {
		// Drops every logo array and image so they can be collected; it is called after stage 8 or
		// after a failed load.
		stageDurations = null;
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i] = null;
			}
		}
		if (clipRects != null) {
			for (int i = 0; i < clipRects.length; i++) {
				clipRects[i] = null;
			}
		}
		images = null;
		clipRects = null;
		logoPixels = null;
		offsetX = null;
		offsetY = null;
		logoImage = null;
	}
}
