package unnamed;

import java.util.Vector;

/**
 * Rows kept for an overlay: the overlay that takes this as its listener gets them when it is first
 * shown.
 */
public final class CommandRegistry implements OverlayListener {
	private final Vector commands = new Vector();

	public final void addCommand(Command command) {
		commands.addElement(command);
	}

	public final void onShown(MapOverlay overlay, boolean build) {
		if (build) {
			for (int i = 0; i < commands.size(); i++) {
				overlay.addChild((Command) commands.elementAt(i));
			}
		}
	}

	public final void onHidden(MapOverlay overlay, boolean closed) {
	}
}
