/*
 * A panel that grows from a collapsed rect holding owner to an expanded rect holding target, and
 * shrinks back. fromRect is fitted to owner's laid-out bounds and toRect comes from the requested
 * size. The tween interpolates curWidth and curHeight between them while paint draws only the
 * frame. An optional anchor menu tween runs alongside each transition, and a close Indicator is
 * placed on the root while the open panel is focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * state: 0 closed, 1 opening, 2 open, 3 closing. The tween drives each transition and
 * onTweenFinished completes it.
 */
public final class SlidingPanel extends MainScreen implements
		CommandListener {
	private byte state;
	private Command owner;
	private Tween tween;
	private MainMenuController anchor;
	private Rect fromRect;
	private Rect toRect;
	private int x;
	private int y;
	private int mode;
	private int step;
	private int curWidth;
	private int curHeight;
	private boolean framed;
	private TargetedView target;
	private boolean focused;
	private Indicator indicator;

	public SlidingPanel(Command owner, int reservedWidth, int inWidth, int inHeight, int anchorX, int anchorY, int mode,
			int step, int maxHeight, TargetedView target, MainMenuController anchor, boolean chroming, int holdTime) {
		super(6, holdTime);
		this.state = 0;
		this.tween = new Tween();
		this.fromRect = new Rect();
		this.toRect = new Rect();
		this.owner = owner;
		this.x = anchorX;
		this.y = anchorY;
		this.mode = 32;
		this.step = 10;
		this.anchor = anchor;
		this.target = target;
		this.framed = true;
		// target reports its commands to this panel, and handleCommand closes the panel on them.
		target.setTarget(this);
		setRect(this.toRect, inWidth, inHeight);
		fitTo(this.fromRect, owner, reservedWidth);
		reset();
	}

	private void stepRect(Rect rect) {
		bounds.copyFrom(rect);

		// Modes 4 and 8 grow the width by step, with mode 4 also pinning x to the anchor; other
		// modes grow the height, with mode 16 pinning y.
		if (mode == 4 || mode == 8) {
			bounds.width += step;

			if (mode == 4)
				bounds.x = x;
		} else {
			bounds.height += step;

			if (mode == 16) {
				bounds.y = y;
			}
		}

	}

	private void setRect(Rect rect, int inWidth, int inHeight) {
		UiPainter.computeAnchor(x, y, inWidth, inHeight, step, mode,
				rect);
	}

	private void fitTo(Rect rect, Command content, int reservedWidth) {
		content.layout(reservedWidth);

		rect.copyFrom(content.bounds);
		rect.insetDefault(8, 24);

		UiPainter.computeAnchor(x, y, rect.width, rect.height,
				step, mode, rect);
	}

	/**
	 * Returns to the closed layout with owner. curWidth/curHeight take the collapsed size so the next
	 * opening starts from it.
	 */
	private synchronized void reset() {
		state = 0;

		detach();
		// owner is the only child while the panel is closed.
		addChild(owner);
		stepRect(fromRect);

		layout(fromRect, true);

		relayout();

		curWidth = fromRect.width;
		curHeight = fromRect.height;

		invalidate();
	}

	public synchronized void animateOpen() {
		if (!tween.isRunning()
				&& (0 == state || 3 == state)) {
			MainMenuController menu;
			if (null != (menu = this.anchor)
					&& !menu.tween.isRunning()) {
				// The anchor menu slides from 0 to its extent over 500 ms in 10 ms steps,
				// alongside the panel.
				menu.tween.start(new int[] { 0 },
						new int[] { menu.extent }, 500L, 10L, (byte) 1, menu);
			}

			state = 1;
			// Starts from curWidth and curHeight, which reset set to the collapsed size.
			tween.start(new int[] { curWidth, curHeight }, new int[] {
					toRect.width, toRect.height }, 500L, 10L, (byte) 1, this);
		}
	}

	public boolean handleKey(GameLoop input, int delta) {
		boolean result = false;
		if (!super.handleKey(input, delta)
				&& focused && input.isKeyPressed(22)) {
			animateClose();
			result = true;
		}
		return result;
	}

	public synchronized boolean isClosed() {
		boolean result = false;
		if (0 == this.state) {
			result = true;
		}
		return result;
	}

	public synchronized boolean handleCommand(TargetedView wrapper) {
		// Only target and the indicator close the panel; other senders are left to other
		// listeners.
		if (wrapper != this.target && wrapper != this.indicator) {
			return false;
		}
		clearFocus();
		animateClose();
		return true;
	}

	public synchronized void onTweenFinished(Animation component) {
		if (this.tween == component) {
			// Children are cleared first so the finished state attaches exactly the child it
			// needs.
			detach();
			Rect rect = null;

			if (1 == state) {
				state = 2;
				rect = this.toRect;
				if (null != anchor) {
					anchor.onPanelOpened(this);
				}
				addChild(target);
				scrollToStart();

				// focused follows whether a popup is visible, which decides whether
				// updateIndicator places the close indicator.
				focused = UiPainter.isPopupVisible();
				updateIndicator();
			} else {
				state = 0;
				rect = this.fromRect;

				if (null != anchor) {
					anchor.onPanelClosed(this);
				}
				// owner is re-added only when nothing is attached, since animateClose detached
				// everything.
				if (children.isEmpty()) {
					addChild(owner);
				}
				clearFocus();
				resetScroll();
				focused = false;
			}

			if (null != rect) {
				layout(rect, true);
				stepRect(rect);
				relayout();
				invalidate();
			}
		} else {
			super.onTweenFinished(component);
		}
	}

	public void onTweenStep(Animation component, int[] params) {
		if (tween == component) {
			curWidth = params[0];
			curHeight = params[1];
			invalidate();
		} else {
			super.onTweenStep(component, params);
		}
	}

	public void paint(Graphics g) {
		if (!isVisible())
			return;

		if (framed) {
			UiPainter.drawGradientBox(g, x, y, curWidth, curHeight, step,
					mode, true, null);
		}
		// Children are skipped while the tween runs, so only the growing frame is seen.
		if (!tween.isRunning()) { // if tween is not running,
									// draw overlay
			paintChildren(g);
		}
	}

	public synchronized void onHide() {
		removeAll();
	}

	private synchronized void detach() {
		super.removeAll();
	}

	public void reposition(Command owner, int reservedWidth, int width,
			int height, int anchorX, int anchorY, int mode, int step,
			int maxHeight) {
		super.onResize(width, height);
		super.setSpacing(6);
		this.owner = owner;
		this.x = anchorX;
		this.y = anchorY;
		this.mode = 32;
		this.step = 10;
		setRect(this.toRect, width, height);
		fitTo(this.fromRect, owner, reservedWidth);
		// A transition in progress finishes at once: opening jumps to open, and closing is forced
		// to state 0 and completed as closed.
		if (this.state == 1) {
			this.tween.stop();
			onTweenFinished(this.tween);
		} else if (this.state == 3) {
			this.tween.stop();
			this.state = 0;
			onTweenFinished(this.tween);
		}
		if (this.state == 0) {
			reset();
		} else {
			// For an open panel the frame takes the given size directly, and bounds becomes a new
			// Rect built from toRect.
			this.curWidth = width;
			this.curHeight = height;
			layout(this.toRect, true);
			this.bounds = new Rect(this.toRect);
		}
		updateIndicator();
	}

	private void updateIndicator() {
		boolean needRepaint = false;
		if (focused) {
			Image img = UiPainter.getCloseImage();
			// The indicator is created and added to the root only once; later calls just move it
			// to the popup position and size it to the close image.
			if (this.indicator == null) {
				needRepaint = true;
				this.indicator = new Indicator(img, this);
			}
			Point pos = UiPainter.getPopupPosition();
			this.indicator.bounds.x = pos.x;
			this.indicator.bounds.width = img.getWidth();
			this.indicator.bounds.y = pos.y;
			this.indicator.bounds.height = img.getHeight();
			if (needRepaint) {
				Command.getRoot()
						.addChild(this.indicator);
			}
		}
	}

	public synchronized void restart() {
		reset();
	}

	public synchronized void attach(Command owner, int reservedWidth) {
		this.owner = owner;
		fitTo(this.fromRect, owner, reservedWidth);
		if (isClosed()) {
			reset();
		}
	}

	public synchronized void animateClose() {
		if (!tween.isRunning()) {
			if (2 == state || 1 == state) {
				MainMenuController menu = anchor;
				if (null != menu && !menu.tween.isRunning()) {
					menu.tween.start(new int[] { menu.extent },
							new int[] { 0 }, 500L, 10L, (byte) 1, menu);
				}

				detach();

				// The indicator leaves the root before the shrink starts, and focus is cleared
				// with it.
				Command.getRoot().removeChild(indicator);
				indicator = null;

				focused = false;
				state = 3;

				tween.start(new int[] { curWidth, curHeight }, new int[] {
						fromRect.width, fromRect.height }, 500L, 10L, (byte) 1,
						this);
				relayout();
			}
		}
	}

	public boolean addChild(Command component) {
		boolean result = false;
		// Example: with children [a, target], a new child is inserted at index 1, giving [a,
		// child, target].
		if (contains(target)) {
			// keep the target as the last child
			int ubound = children.size();
			if (ubound > 0)
				result = super.insertChild(component, ubound - 1);
			else
				result = super.insertChild(component, ubound);
		} else {
			result = super.addChild(component);
		}
		return result;
	}
}
