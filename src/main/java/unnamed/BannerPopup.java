/*
 * Shows a single modal banner with an activity spinner and an optional message, centered over the
 * content area. The static show and hide keep at most one instance attached to the root, so hide
 * must run before another banner can appear. layout sizes a box around the spinner frame and text,
 * then places the spinner and text inside it. paint draws a dimming overlay, the box, the spinner
 * and then the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BannerPopup extends Command {
	private static BannerPopup instance;
	private Command spinner;
	
	private TextFont font;
	private String message;
	private Rect box;
	private Point textOffset;
	
	private int state;

	/**
	 * Returns false and leaves the current banner unchanged when one is already showing, so the
	 * new message is dropped.
	 */
	public static synchronized boolean show(String message) {
		boolean result = false;
		if (null == BannerPopup.instance) {
			BannerPopup.instance = new BannerPopup(message);
			Command.getRoot().addChild(BannerPopup.instance);
			result = true;
		}
		return result;
	}
	
	public static synchronized boolean hide() {
		boolean result = false;
		if (null != BannerPopup.instance) {
			BannerPopup.instance.close();
			BannerPopup.instance = null;
			result = true;
		}
		return result;
	}
	
	private BannerPopup(String message) {
		this.message = message;
		
		this.state = 0;
		
		this.font = Settings.bodyFont;
		
		this.textOffset = new Point();
		this.spinner = new OffsetAnimation(100, OffsetAnimation.unlimited, UiPainter.getActivityImage(), null);
		addChild(this.spinner);
		
		relayout();
	}

	protected void layout(int w) {
		super.layout(w);
		
		Rect childBounds = UiPainter.getContentBounds();
		this.bounds.copyFrom(childBounds);
		
		TileSheet image = UiPainter.getActivityImage();
		this.box = UiPainter.getContentBounds();
		this.box.width = image.getFrameWidth() + 8;
		this.box.height = image.getFrameHeight() + 8;
		if (null != this.message) {
			// Example: a 16 px spinner bounds gives a box 24 px wide before the text; the text adds
			// its width plus a 4 px gap.
			this.box.width += this.font.stringWidth(this.message) + 4;
			this.box.height = Math.max(this.box.height, this.font.getHeight() + 8);
		}
		childBounds = UiPainter.getContentBounds();
		// Shift binds looser than subtraction, so this is half of content width minus box width: a
		// 240 px area and a 100 px box give x 70.
		this.box.x = childBounds.width - this.box.width >> 1;
		this.box.y = childBounds.height - this.box.height >> 1;
		
		this.spinner.bounds.x = this.box.x + 4;
		this.spinner.bounds.y = this.box.y + 4;
		
		image = UiPainter.getActivityImage();
		this.textOffset.x = this.spinner.bounds.x + image.getFrameWidth() + 4;
		// Centers the text against the spinner frame: a 16 px frame and a 12 px font give an
		// offset of 2.
		this.textOffset.y = this.spinner.bounds.y + (image.getFrameHeight() - this.font.getHeight() >> 1);
	}

	public boolean handleKey(GameLoop input, int evt) {
		boolean result;
		// Any key the spinner does not consume is still reported as handled, so input never
		// reaches views beneath the banner.
		if (!(result = super.handleKey(input, evt))) {
			result = true;
		}
		return result;
	}
	
	public void paint(Graphics graphics) {
		UiPainter.drawOverlay(graphics);
		UiPainter.drawFrame(graphics, this.box.x, this.box.y, this.box.width, this.box.height, false);
		super.paint(graphics);
		if (null != this.message)
			this.font.drawString(graphics, this.message, this.textOffset.x, this.textOffset.y, Graphics.TOP | Graphics.LEFT);
	}

	public void onResize(int w, int h) {
		// Lays out the shared instance rather than this one, and does nothing once hide has
		// cleared it.
		if (null != BannerPopup.instance)
			BannerPopup.instance.layout(w);
	}

	protected boolean isOpaque() {
		return true;
	}
}
