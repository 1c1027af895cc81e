package unnamed;

/**
 * The map's digit keys: a digit pressed on the map brings back the map view bookmarked in that
 * slot.
 */
public final class KeyBookmarkHandler {
	private final MapScreen map;

	public KeyBookmarkHandler(MapScreen map) {
		this.map = map;
	}

	public final void updateKeyStates(GameLoop canvas, int action) {
		// While the menu is open the map ignores its keys.
		if (map.app.canvas.getMapView().busy)
			return;
		for (int i = 0; i < MapScreen.DIGITS.length; ++i) {
			if (canvas.isKeyPressed(MapScreen.DIGITS[i])) {
				PersistentSetting bookmark = BookmarkRegistry.getInstance().find(MapScreen.DIGITS[i]);
				// Camera bookmarks (RoadSegment) are not views of the map.
				if (bookmark instanceof SlotRecord)
					map.applyState((SlotRecord) bookmark);
			}
		}
	}
}
