package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The traffic cameras page: one row per camera in the map view, with its on/off state (message 2)
 * and name (message 31) as DataStore keeps them. Selecting a row opens the camera's feed, whose
 * image is asked for (block 21, answer 22) when it opens and on each refresh interval.
 */
public final class CctvPage implements Callback, MessageHandler, CommandListener, KeyListener {
	// Seconds between two requests for the image of the open feed
	private static final int REFRESH_SECONDS = 60;

	private final TrafficTVApp app;
	private final MapScreen renderer;
	private final MapOverlay page;
	private final ServerClient server = ServerClient.getInstance();
	private Request listRequest;
	private Request imageRequest;
	private CctvFeedForm feed;
	private CameraEntry camera;

	/**
	 * Asks the server for the cameras; the page shows when the answer is in. Without a page nothing
	 * is asked: a bookmarked camera's feed is opened with openFeed.
	 */
	public CctvPage(TrafficTVApp app, MapScreen renderer, MapOverlay page) {
		this.app = app;
		this.renderer = renderer;
		this.page = page;
		if (null != page)
			listRequest = server.getCameras(ServerClient.newMessage(true, true, false).toByteArray(), this);
	}

	//--------------------------------------------------------------------------
	// The list: the states read within the view, each named from the camera list
	private void fill() {
		DataStore store = DataStore.getInstance();
		FilteredRecordReader reader = store.openReader(renderer.getViewport());
		int index = 0;
		for (CameraEntry state = reader.readNext(); null != state; state = reader.readNext()) {
			CameraEntry named = store.findEntry(state.getId());
			if (null != named) {
				page.addChild(new CameraToggleItem(++index, new CameraEntry(named.getId(), named.getName(),
						named.getFlags(), named.getChannel(), state.isActive(), null), this));
			}
		}
		page.show();
	}

	/**
	 * Opens the feed of the camera of the selected row; its flags pick the provider logo.
	 */
	public final void openFeed(CameraEntry camera) {
		this.camera = camera;
		feed = new CctvFeedForm(camera.getName(), camera.getFlags(), REFRESH_SECONDS,
				-1 != BookmarkRegistry.getInstance().nextFreeId(), this, this);
		feed.show();
		requestRefresh(feed);
	}

	public final void requestRefresh(CctvFeedForm form) {
		BlockOutputStream out = ServerClient.newMessage(true, true, false);
		try {
			out.beginBlock(21);
			out.dataOut.writeInt(camera.getId());
			out.endBlock();
			server.addListener(22, this);
			imageRequest = server.getCameras(out.toByteArray(), this);
		} catch (IOException e) {
		}
	}

	// No image came within the form's wait: the form goes and a note says so
	public final void onFeedUnavailable() {
		feed.close();
		new ConfirmDialog2("Camera image not available!", (byte) 1, Settings.bodyFont, Settings.buttonFont,
				null, 300).show();
	}

	//--------------------------------------------------------------------------
	// Message 22: the camera's current image; an empty one is no image
	public final boolean handleResponse(DataInputStream in, int id, int length) {
		if (0 < length && null != feed.parent) {
			feed.refresh(in);
		}
		return false;
	}

	public final void onOpened(Object resource) {
	}

	public final void onRequestDone(Object resource, Job job) {
		if (resource == listRequest) {
			listRequest = null;
			fill();
		}
		if (resource == imageRequest) {
			server.removeListener(22, this);
			imageRequest = null;
		}
	}

	//--------------------------------------------------------------------------
	// "Set CCTV Bookmark" on the feed: a name and a key for the camera
	public final boolean handleCommand(TargetedView sender) {
		new NameKeyForm(app, "Set CCTV Bookmark", camera.getName(), this).show();
		return true;
	}

	public final void onKeyEntered(String name, int keyIndex) {
		BookmarkRegistry.getInstance().addBookmark(new CameraBookmark(name, camera, keyIndex));
		try {
			app.getState().save();
		} catch (CommandException e) {
		}
	}
}
