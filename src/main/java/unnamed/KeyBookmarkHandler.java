package unnamed;

/**
 * The map's digit keys: a digit pressed on the map brings back the map view bookmarked in that
 * slot, or opens the feed of the camera bookmarked there.
 */
public final class KeyBookmarkHandler {
	private final MapScreen map;

	public KeyBookmarkHandler(MapScreen map) {
		this.map = map;
	}

	public final void updateKeyStates(GameLoop canvas, int action) {
		// While the menu is open the map ignores its keys.
		if (map.app.canvas.getMainMenu().busy)
			return;
		for (int i = 0; i < MapScreen.DIGITS.length; ++i) {
			if (canvas.isKeyPressed(MapScreen.DIGITS[i])) {
				PersistentSetting bookmark = BookmarkRegistry.getInstance().find(MapScreen.DIGITS[i]);
				if (bookmark instanceof SlotRecord)
					map.applyState((SlotRecord) bookmark);
				// A camera bookmark opens that camera's feed.
				else if (bookmark instanceof CameraBookmark) {
					CameraBookmark camera = (CameraBookmark) bookmark;
					new CctvPage(map.app, map, null).openFeed(new CameraEntry(camera.getCameraId(),
							camera.getName(), camera.getFlags(), camera.getChannel()));
				}
			}
		}
	}
}
