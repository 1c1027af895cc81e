package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Persisted root object holding registration info, user options, bookmarks, map data and resume progress.
public final class SaveGame extends PersistentStore {
	/**
	 * readState fills these objects in place, so all four must be non-null before it runs, which
	 * resetDefaults guarantees.
	 */
	public RegistrationInfo info;
	public Options options;
	public ByteHolder mapData;
	public Slot progress;

	// Initializes every settings component to its default state.
	public final void resetDefaults() {
		info = new RegistrationInfo();
		options = new Options();
		// The returned registry is not kept here; readState and writeState fetch it again through
		// getInstance.
		BookmarkRegistry.getInstance();
		mapData = new ByteHolder();
		ColorSchemes.getInstance().reset();
		progress = new Slot();
	}

	/**
	 * Loads and reconstructs the saved state from the provided binary
	 * stream.
	 *
	 * It restores registration details, user preferences, bookmarks, map data,
	 * color scheme settings, and the current progress slot.
	 *
	 * <p>
	 * The loading order is strictly sequential and must remain consistent with
	 * {@link #writeState(DataOutputStream)} to ensure correct reconstruction of
	 * the state.
	 * </p>
	 *
	 * @param stream the input stream containing persisted data
	 * @throws IOException if an I/O error occurs during reading
	 */
	public final void readState(final DataInputStream stream) throws IOException {
		// Fields are read in exactly the order writeState writes them. Any change to one method
		// must be mirrored in the other, or every later field is misread.
		RegistrationInfo r = info;
		r.accountId = stream.readUTF();
		r.accountCode = stream.readUTF();
		r.accountName = stream.readUTF();
		// The stream order is versionMajor, status, versionMinor, not the field declaration order.
		r.versionMajor = stream.readInt();
		r.status = stream.readInt();
		r.versionMinor = stream.readInt();
		r.createdTime = stream.readUTF();

		Options o = options;
		o.soundEnabled = stream.readBoolean();
		o.vibrationEnabled = stream.readBoolean();
		o.notificationsEnabled = stream.readBoolean();
		o.fullScreen = stream.readBoolean();
		o.showLabels = stream.readBoolean();
		o.autoRefresh = stream.readBoolean();
		o.highContrast = stream.readBoolean();
		o.showTraffic = stream.readBoolean();
		o.nightMode = stream.readBoolean();
		o.refreshInterval = stream.readInt();
		o.gpsTracking = stream.readBoolean();
		o.kilometres = stream.readBoolean();
		o.hideMenu = stream.readBoolean();
		o.keepScreenOn = stream.readBoolean();
		o.detectNetwork = stream.readBoolean();
		o.displayOption = stream.readBoolean();
		o.optionC = stream.readBoolean();
		o.showIncidents = stream.readBoolean();
		o.showRoads = stream.readBoolean();
		o.showStatus = stream.readBoolean();

		BookmarkRegistry.getInstance().load(stream);

		ByteHolder h = mapData;
		// The map data is stored as an int length followed by that many raw bytes. A negative
		// length throws NegativeArraySizeException.
		h.data = new byte[stream.readInt()];
		stream.read(h.data, 0, h.data.length);

		ColorSchemes.getInstance().readState(stream);

		Slot s = progress;
		s.index = stream.readInt();
		// Java evaluates arguments left to right, so x is read before y, matching the x-then-y
		// order in writeState.
		s.coord = new Point(stream.readInt(), stream.readInt());
		s.active = stream.readBoolean();
		s.done = stream.readBoolean();
		s.startTime = stream.readLong();
		s.lastIndex = stream.readInt();
	}

	/**
	 * Writes the persisted state into a storage stream.
	 *
	 * The serialized data order must match exactly with the
	 * {@link #readState(DataInputStream)} method to ensure correct restoration
	 * of the data.
	 *
	 * @param stream output stream used to persist the state
	 * @throws IOException if an I/O error occurs
	 */
	public final void writeState(final DataOutputStream stream) throws IOException {
		RegistrationInfo r = info;
		stream.writeUTF(r.accountId);
		stream.writeUTF(r.accountCode);
		stream.writeUTF(r.accountName);
		stream.writeInt(r.versionMajor);
		stream.writeInt(r.status);
		stream.writeInt(r.versionMinor);
		stream.writeUTF(r.createdTime);

		Options o = options;
		stream.writeBoolean(o.soundEnabled);
		stream.writeBoolean(o.vibrationEnabled);
		stream.writeBoolean(o.notificationsEnabled);
		stream.writeBoolean(o.fullScreen);
		stream.writeBoolean(o.showLabels);
		stream.writeBoolean(o.autoRefresh);
		stream.writeBoolean(o.highContrast);
		stream.writeBoolean(o.showTraffic);
		stream.writeBoolean(o.nightMode);
		stream.writeInt(o.refreshInterval);
		stream.writeBoolean(o.gpsTracking);
		stream.writeBoolean(o.kilometres);
		stream.writeBoolean(o.hideMenu);
		stream.writeBoolean(o.keepScreenOn);
		stream.writeBoolean(o.detectNetwork);
		stream.writeBoolean(o.displayOption);
		stream.writeBoolean(o.optionC);
		stream.writeBoolean(o.showIncidents);
		stream.writeBoolean(o.showRoads);
		stream.writeBoolean(o.showStatus);

		BookmarkRegistry.getInstance().save(stream);

		ByteHolder h = mapData;
		// mapData.data must be non-null; an empty array writes only the length 0.
		stream.writeInt(h.data.length);
		stream.write(h.data, 0, h.data.length);
		ColorSchemes.getInstance().writeState(stream);

		Slot s = progress;
		// Capture the current map zoom and center when a map view is shown.
		TrafficTVApp app = (TrafficTVApp) AppConfig.getInstance();
		MapScreen mapScreen = app.canvas.getMapScreen();
		// This also updates progress in memory, not just the written copy. With no map view, the
		// loaded or default values are written unchanged.
		if (mapScreen != null) {
			s.index = mapScreen.getZoomLevel();
			s.coord = mapScreen.getCenter();
		}
		stream.writeInt(s.index);
		// coord must be non-null here; x and y are written in the order readState passes them to
		// Point.
		stream.writeInt(s.coord.x);
		stream.writeInt(s.coord.y);
		stream.writeBoolean(s.active);
		stream.writeBoolean(s.done);
		stream.writeLong(s.startTime);
		stream.writeInt(s.lastIndex);
	}
}
