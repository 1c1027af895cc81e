package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog box over the screen: a scrolling list of rows in a frame. show() puts it on top of the
 * root and lets the listener fill it; close() takes it off and tells the listener. While shown it
 * takes every key, so nothing behind it reacts.
 */
public class MapOverlay extends MainScreen implements CommandListener {
	/** Rectangle the box is placed in. */
	private final Rect area;
	/** The frame around the rows, computed by relayout. */
	private final Rect box = new Rect();
	/** Dims the screen behind the box. */
	private final boolean dimmed;
	/** The box keeps the whole area; otherwise it shrinks to its rows and is centred. */
	private final boolean fillsArea;
	/** Draws the frame. */
	private final boolean framed;
	/** Row added after the listener's rows; selecting it closes the overlay. */
	private final TargetedView closeItem;
	private OverlayListener listener;

	public MapOverlay(Rect area, int space, boolean dimmed, boolean fillsArea, boolean framed,
			TargetedView closeItem, OverlayListener listener, int holdTime) {
		super(space, holdTime);
		this.area = new Rect(area);
		this.bounds.copyFrom(area);
		this.dimmed = dimmed;
		this.fillsArea = fillsArea;
		this.framed = framed;
		this.closeItem = closeItem;
		this.listener = listener;
		if (null != closeItem) {
			closeItem.setTarget(this);
		}
	}

	public final void setListener(OverlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Puts the overlay on top. The listener builds the rows when it was not shown yet (build
	 * true); showing it again only lays it out.
	 */
	public void show() {
		boolean build = getRoot().addChild(this);
		if (null != listener) {
			listener.onShown(this, build);
		}
		if (build && null != closeItem) {
			addChild(closeItem);
		}
		relayout();
		// The next paint gives the selection to the first visible row.
		scrollToStart();
	}

	/**
	 * Drops the rows and takes the overlay off the screen; the listener is told only when it
	 * was shown.
	 */
	public void close() {
		boolean shown = null != parent;
		super.close();
		if (shown && null != listener) {
			listener.onHidden(this, true);
		}
	}

	/** The close item closes the overlay; anything else is left to subclasses. */
	public boolean handleCommand(TargetedView sender) {
		if (null != closeItem && sender == closeItem) {
			close();
			return true;
		}
		return false;
	}

	/** Lays the rows out in the area and places the frame around them. */
	public void relayout() {
		Rect rows = new Rect(area);
		if (fillsArea) {
			layout(rows, true);
			box.copyFrom(area);
			return;
		}
		rows.inset(4, 4);
		layout(rows, false);
		int height = 0;
		for (int i = 0; i < children.size(); ++i) {
			Command child = (Command) children.elementAt(i);
			if (child.isVisible() && child.bounds.y + child.bounds.height - rows.y > height) {
				height = child.bounds.y + child.bounds.height - rows.y;
			}
		}
		if (height < rows.height) {
			// Short content: the box shrinks to it and sits in the middle of the area.
			rows.y += rows.height - height >> 1;
			rows.height = height;
			layout(rows, false);
		}
		box.copyFrom(rows);
		box.inset(-4, -4);
	}

	public void onResize(int width, int height) {
		super.onResize(width, height);
		relayout();
	}

	public void paint(Graphics g) {
		if (dimmed) {
			UiPainter.drawOverlay(g);
		}
		if (framed) {
			UiPainter.drawFrame(g, box.x, box.y, box.width - 1, box.height - 1, false);
		}
		paintChildren(g);
	}

	/** Modal: the keys and taps no row uses are still taken. */
	public boolean handleKey(GameLoop input, int delta) {
		super.handleKey(input, delta);
		return true;
	}
}
