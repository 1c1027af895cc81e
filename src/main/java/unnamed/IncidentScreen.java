package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the list of incidents received from the server and, when one is
 * selected, requests its details and shows them in a popup.
 */

public final class IncidentScreen implements Callback, ResultListener,
		MessageHandler {
	final TrafficTVApp app;
	final ServerClient server;
	private final IncidentStore store;
	private final Command parent;
	MapScreen renderer;
	private Image incidentImage;
	private byte[] data;
	Request dataRequest;
	private Request imageRequest;

	public IncidentScreen(TrafficTVApp app_, Command parent_,
			MapScreen renderer_) {
		this.app = app_;
		this.parent = parent_;
		this.renderer = renderer_;
		this.server = ServerClient.getInstance();
		this.store = IncidentStore.getInstance();
	}
	
	/**
	 * Adds one indented row per incident, keyed by the hash of its name. onResult finds the
	 * incident again by the same hash, so if two names share a hash, selecting either row opens
	 * the first of them in the list.
	 */
	private void addRows(ByteBuffer reader) {
		Incident incident;

		while (reader.hasNext()) {
			incident = reader.next();

			// Must stay the same key that onResult compares against.
			int id = incident.name.hashCode();
			String description = incident.description;
			TileSheet icons = ((TrafficTVApp) AppConfig.getInstance()).canvas.getMapScreen().getMapView()
					.getExtentIcons();

			FocusableItem item = new FocusableItem(id, this);
			item.setAlignCenter(1);
			item.addChild(new PaintableItem(icons, MapCanvas.iconFrame(incident.iconId)));
			item.addChild(new TextLabel(Settings.bodyFont, description));
			item.setChildWeights(new short[] {(short) (icons.getFrameWidth() + 8), 0});

			parent.addChild(item);
		}
		
		// Layout runs once, after all rows are added, rather than once per row.
		parent.relayout();
		
		if (parent instanceof MainScreen) {
		    ((MainScreen)parent).refresh(true);
		}
	}

	/*
	 * Callback from GUI framework
	 */
	public final void onResult(final FocusableItem item) {
		int id = item.getId();
		
		ByteBuffer reader = newReader();

		Incident selectedIncident = null;
		Incident incident;

		// Stops at the first incident whose name hash matches, or at the end of the list when
		// next() returns null.
		while ((incident = reader.next()) != null) {
			if (id == incident.name.hashCode()) {
				selectedIncident = incident;
				break;
			}
		}

		if (null != selectedIncident) {
			/* Create Incident Icon */

			TileSheet icons = ((TrafficTVApp) AppConfig.getInstance()).canvas.getMapScreen().getMapView()
					.getExtentIcons();
			// The icon is drawn into its own image so the case 20 response can pass it to
			// makeImage. That response clears it after use.
			Image incidentIcon = Image.createImage(icons.getFrameWidth(), icons.getFrameHeight());
			Graphics graphics = incidentIcon.getGraphics();
			icons.drawFrame(graphics, MapCanvas.iconFrame(selectedIncident.iconId), 0, 0);
			incidentImage = incidentIcon;

			/* Request Incident image/data */

			try {
				server.addListener(20, this);
				server.addListener(30, this);

				BlockOutputStream out = ServerClient.newMessage(
						true, true, false);
				DataOutput output = out.dataOut;

				// PageRecord incidents are requested with block 29 and all others with block 19.
				// The name written inside the block identifies the incident.
				if (selectedIncident instanceof PageRecord) {
					out.beginBlock(29);
				} else {
					out.beginBlock(19);
				}
				output.writeUTF(selectedIncident.name);
				out.endBlock();

				imageRequest = server.getIncident(out.toByteArray(),
						this);
			} catch (IOException e) {
				server.removeListener(20, this);
				server.removeListener(30, this);
			}
		}
	}

	/*
	 * Callback from GUI framework
	 */
	public final void onOpened(Object resource) {
	}

	/*
	 * Callback from server response
	 */
	public final void onRequestDone(Object resource, Job job) {
		// Requests are matched by identity. Each finished request removes only its own pair of
		// listeners.
		if (resource == dataRequest) {
			server.removeListener(18, this);
			server.removeListener(28, this);
			dataRequest = null;
		}
		if (resource == imageRequest) {
			server.removeListener(20, this);
			server.removeListener(30, this);
			imageRequest = null;
		}
	}

	/*
	 * Callback from server response
	 */
	public final boolean handleResponse(DataInputStream dataIn, int id,
			int length) {
		try {
			Image incidentImage = null;
			String messageText = null;

			int flags = 0;
			// For 18 and 28, length is that of the list block that follows. For 20 and 30, a
			// positive length means details follow.
			switch (id) {
			case 18:
				// Must be assigned before addRows, because newReader reads from this field.
				data = readBlock(dataIn, length);

				addRows(newReader());

				break;

			case 20:
				// A zero or negative length means no details follow, so nothing more is read from
				// the stream.
				if (0 < length) {
					short cameraId = dataIn.readShort();

					// read the incident id
					short incidentId = dataIn.readShort();

					Rect bounds = PanelUtil.createBox();

					// The local incidentImage hides the field, so "this." is what selects the icon
					// drawn in onResult.
					Image incidentPage = renderer.makeImage(
									cameraId,
									incidentId,
									bounds.width,
									bounds.height / 2,
									this.incidentImage, 
									cameraId, 
									incidentId);

					// Drop the incident icon
					this.incidentImage = null;

					incidentImage = incidentPage;
					messageText = stripTags(dataIn.readUTF());
					flags = 68;
				} else {
					// No Incident information available
					incidentImage = null;
					messageText = "Incident information not available!";
					flags = 65;
				}
				showPopup(incidentImage, messageText, flags);
				break;

			case 28:
				data = readBlock(dataIn, length);

				addRows(newReader());

				break;

			case 30:
				messageText = "Incident information not available!";
				incidentImage = null;
				if (0 < length) {
					int segmentCount;

					// read the Name
					dataIn.readUTF();

					// read the map centre x
					int centerX = dataIn.readInt();

					// read the map centre y
					int centerY = dataIn.readInt();

					// read in the Incident text
					messageText = stripTags(dataIn.readUTF());

					// read in the incident segments count, an unsigned byte
					segmentCount = dataIn.readUnsignedByte();
					
					// With no segments, the type and coordinates are not read, and the popup
					// shows text only.
					if(segmentCount > 0) {
						Point[] incidentCoords = new Point[segmentCount];
						
						for(int i=0;i<segmentCount;i++) {
							incidentCoords[i] = new Point(dataIn.readInt(),dataIn.readInt());
						}
						
						byte type = dataIn.readByte();
						
						Rect bounds = PanelUtil.createBox();
						
						// The map image is half the box height. A 240x320 box gives a 240x160
						// image.
						incidentImage = Image.createImage(bounds.width, bounds.height/2);
						
						renderer.drawMap(incidentImage.getGraphics(), 
								centerX, centerY, bounds.width, bounds.height/2);

						renderer.drawOverlay(incidentImage.getGraphics(), 
								type, centerX, centerY, incidentCoords, true, bounds.width, bounds.height/2);
					} else {
						messageText = "Incident unavailable\nTraffic conditions are "
								+ "always changing, for the latest information please refresh from the main menu.";
					}
				}
				showPopup(incidentImage, messageText, 65);
				break;
			}

			return false;
		} catch (Throwable thrown) {
			// The original throwable is propagated unwrapped, even when it is a checked exception.
			throw rethrow(thrown);
		}
	}

	/*
	 * Pops up a dialog containing the incidents
	 */
	private static void showPopup(Image incidentImage, String text, int flags) {
		Image closeButton = UiPainter.getCloseImage();

		ImageItem closeItem = new ImageItem(closeButton);

		CommandRegistry buttonGroup = new CommandRegistry();

		if (null != incidentImage)
			buttonGroup.addCommand(new ImageItem(incidentImage));
		if (null != text)
			buttonGroup
					.addCommand(new TextLabel(Settings.bodyFont, text,
							flags));

		MapOverlay dialog = new MapOverlay(UiPainter
				.getPaddedBounds(), 4, true, false, true,
				closeItem, buttonGroup, 300);

		dialog.show();
	}
	
	/*
	 * Removes markup tags from the text, turning <br> tags into line breaks.
	 */
	private static String stripTags(String text) {
		// Tags are removed in place by shifting the rest of the array left. For example,
		// "a<b>c<br>d" becomes "ac\nd".
		char [] chars = text.toCharArray();
		int len = chars.length;
		for(int i=0;i<len;i++) {
			int start = i;
			if(chars[i] == '<') {
				while(start < len && chars[start] != '>') {
					start++;
				}
				// A '<' with no closing '>' is kept as plain text.
				if(start < len) {
					int smallDiff = 0;
					
					// a <br> tag leaves one line break character behind
					int tagLen = start - i - 1;
					// Only the exact lowercase "<br>" becomes a line break. "<BR>" and "<br/>" are
					// removed like any other tag.
					if(tagLen == 2 && chars[i+1] == 'b' && chars[i+2] == 'r') {
						chars[i] = '\n';
						smallDiff = 1;
					}
					System.arraycopy(chars, start+1, chars, i + smallDiff, len - start - 1);
					len -= (start - i + 1 - smallDiff);
					// After a plain tag, position i now holds the character that followed the tag,
					// which may itself be '<'. After "<br>", it holds the '\n', which needs no
					// second look.
					if(smallDiff == 0) {
						// check the character that moved into this position
						i--;
					}
				}	
			}
		}
		return new String(chars,0,len);
	}

	private ByteBuffer newReader() {
		return store.createReader(this.data);
	}

	/*
	 * Reads a block of the given length in chunks, so memory only grows as
	 * the data actually arrives.
	 */
	private static byte[] readBlock(DataInputStream dataIn, int length) throws IOException {
		// A negative length is rejected before anything is allocated.
		if (length < 0) {
			throw new IOException("Invalid block length: " + length);
		}
		// Memory grows only with bytes actually read. A length of 10000 is read in chunks of 4096,
		// 4096 and 1808.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		int remaining = length;
		while (remaining > 0) {
			byte[] chunk = new byte[Math.min(remaining, 4096)];
			ResourceUtil.readFully(dataIn, chunk);
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	/*
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so the throwable is rethrown unchanged. The return type lets
		// callers write "throw rethrow(x)".
		throw (T) thrown;
	}
}
