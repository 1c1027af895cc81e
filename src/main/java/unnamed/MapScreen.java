package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map screen controller. It owns the map canvas and zoom buttons, runs the age and blink timers,
 * and requests traffic data.
 */
public final class MapScreen
	implements GpsListener, MessageHandler, ValueProvider, Callback
{
	public static final int [] DIGITS =
	{
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9
	};
	
	protected TrafficTVApp app;
	private MapData mapStore;
	private boolean flagged;
	private Point gpsPosition = new Point (0, 0);
	private long startTime;
	private long dataTime;
	private long lastBlinkTime;
	private boolean blinkPhase;
	private GpsFix lastLocation;
	private int minutes;
	private int state;
	private KeyBookmarkHandler inputHandler;
	protected MapCanvas mapView;
	private boolean firstUpdate = true;
	// Display mode controls
	private ImageItem zoomInButton = null;
	private ImageItem zoomOutButton = null;
	private Image zoomInImage = null;
	private Image zoomOutImage = null;
	private boolean toggled;


	// Constructor
	public MapScreen (TrafficTVApp app, MapData store)
	{
		this.app = app;
		mapStore = store;
		mapView = new MapCanvas (app, this);
		mapView.bounds.copyFrom (UiPainter.getContentBounds ());
		final Command display = Command.getRoot ();
		display.addChild (mapView);
		// A session scale of -1 means no saved view, so the map starts at the canvas center at
		// scale 1600.
		if (app.getSession ().index == -1)
		{
			mapView.setCenterPoint (mapView.getBoundsCenter ());
			mapView.setScale (1600);
		}
		else
		{
			mapView.setCenterPoint (app.getSession ().coord);
			mapView.setScale (app.getSession ().index);
		}
		gpsPosition = new Point (0, 0);
		blinkPhase = true;
		lastBlinkTime = System.currentTimeMillis ();
		minutes = 0;
		startTime = System.currentTimeMillis ();
		dataTime = startTime;
		// Data is requested at startup only when the app is not ready and the timeout is nonzero.
		if (!app.ready && 0 != app.getSettings ().refreshInterval)
		{
			requestData ();
		}
		state = 0;
		inputHandler = new KeyBookmarkHandler (this);
		NetworkService.prepare ();
		// Load zoom images
		try
		{
			// A failed image load is ignored and leaves that image null.
			zoomInImage = Image.createImage ("/zoom-in.png");
		}
		catch (IOException e)
		{
		}
		try
		{
			zoomOutImage = Image.createImage ("/zoom-out.png");
		}
		catch (IOException e)
		{
		}
		// Add appropriate buttons
		if (null != zoomInImage)
		{
			zoomInButton = new ImageItem (zoomInImage, null);
			mapView.addChild (zoomInButton);
		}
		if (null != zoomOutImage)
		{
			zoomOutButton = new ImageItem (zoomOutImage, null);
			mapView.addChild (zoomOutButton);
		}
		// Runs after both buttons are added because it reads their images.
		layoutZoomButtons ();
		if (null != zoomInButton)
			zoomInButton.setEnabled (mapView.canZoomIn ());
		if (null != zoomOutButton)
			zoomOutButton.setEnabled (mapView.canZoomOut ());
	}
	
	
	// Layout zoom buttons
	public final void layoutZoomButtons ()
	{
		int zoomInPlacement = app.canvas.getZoomInFlags ();
		int zoomOutPlacement = app.canvas.getZoomOutFlags ();
		// Default corner placement unless both placements are configured
		if (0 == zoomInPlacement || 0 == zoomOutPlacement)
		{
			if (null != zoomInButton)
			{
				zoomInButton.bounds.width = zoomInImage.getWidth ();
				zoomInButton.bounds.height = zoomInImage.getHeight ();
				zoomInButton.bounds.x = 0;
				zoomInButton.bounds.y = mapView.bounds.height
					- zoomInImage.getHeight ();
			}
			if (null != zoomOutButton)
			{
				zoomOutButton.bounds.width = zoomOutImage.getWidth ();
				zoomOutButton.bounds.height = zoomOutImage.getHeight ();
				zoomOutButton.bounds.x
					= mapView.bounds.width
					- zoomOutImage.getWidth ();
				zoomOutButton.bounds.y
					= mapView.bounds.height
					- zoomOutImage.getHeight ();
			}
		}
		else
		{
			placeButton (zoomInButton, zoomInImage, zoomInPlacement);
			placeButton (zoomOutButton, zoomOutImage, zoomOutPlacement);
		}
	}
	
	
	// Place command button
	private void placeButton (TargetedView button, Image image,
		int position)
	{
		// A zero placement or a missing button leaves the button as it was.
		if (0 == position || null == button)
			return;
		int x = 0;
		int y = 0;
		// Layout horizontal axis
		if ((position & Graphics.LEFT) != 0)
		{
			x = mapView.bounds.x + 4;
		}
		else if ((position & Graphics.RIGHT) != 0)
		{
			x = mapView.bounds.getRight () - 4 - image.getWidth ();
		}
		else
		{
			x = mapView.bounds.x
				+ ((mapView.bounds.width - image.getWidth ()) >> 1);
		}
		// Layout vertical axis
		if ((position & Graphics.BOTTOM) != 0)
		{
			y = mapView.bounds.getBottom () - 4 - image.getHeight ();
		}
		else if ((position & Graphics.TOP) != 0)
		{
			y = mapView.bounds.y + 4;
		}
		else
		{
			y = mapView.bounds.y
				+ ((mapView.bounds.height - image.getHeight ()) >> 1);
		}
		// Set image position
		button.bounds.setBounds (x, y,
			image.getWidth (), image.getHeight ());
	}
	
	
	// Store accessor
	public final MapData getStore ()
	{
		return mapStore;
	}
	
	
	// Map accessor
	public final MapCanvas getMapView ()
	{
		return mapView;
	}
	
	
	// Reset timer
	public final void resetTimer (long time)
	{
		startTime = time;
		dataTime = time;
		minutes = 0;
		mapView.invalidate ();
	}
	
	
	// Return Blink State
	public final boolean isBlinkOn ()
	{
		return blinkPhase;
	}
	
	
	// Set flag
	public final void setFlagged (boolean flagged)
	{
		this.flagged = flagged;
	}
	
	
	// Test for flagged state
	public final boolean isFlagged ()
	{
		return flagged;
	}
	
	
	// Test for display option
	public final boolean isDisplayOption ()
	{
		return app.getSettings ().displayOption;
	}
	
	
	// Test for low zoom level
	public final boolean isLowZoom ()
	{
		boolean lowZoom = false;
		// Low zoom needs both scale 750 or less and the display option.
		if (mapView.getScale () <= 750)
		{
			lowZoom = isDisplayOption ();
		}
		return lowZoom;
	}
	
	
	// Test for support of some feature
	public final boolean isSupported ()
	{
		return false;
	}
	
	
	// Test for option 'C'
	public final boolean isOptionC ()
	{
		return app.getSettings ().optionC;
	}
	
	
	// Test if zooming in is feasible
	public final boolean canZoomIn ()
	{
		boolean zoomable = false;
		// Requires scale of at least 4 and option C. The buttons use mapView.canZoomIn instead.
		if (4 <= mapView.getScale ())
		{
			zoomable = isOptionC ();
		}
		return zoomable;
	}
	
	
	// Test for enabled option 'E'
	public final boolean isEnabledOption ()
	{
		return false;
	}
	
	
	// Test for zoom-in support
	public final boolean isZoomable ()
	{
		boolean isZoomable = false;
		if (4 <= mapView.getScale ())
		{
			isZoomable = true;
		}
		return isZoomable;
	}
	
	
	// Image creation method
	public final Image makeImage (short x, short y, int i, int j, Image img, int m, int n)
	{
		return null;
	}
	
	
	// Layer bounds accessor
	public final Bounds getViewport ()
	{
		return mapView.getViewport ();
	}
	
	
	// Style config accessor
	public final StyleConfig getStyle ()
	{
		return mapView.getStyle ();
	}
	
	
	// Zoom-level accessor
	public final int getZoomLevel ()
	{
		return mapView.getScale ();
	}
	
	
	// Zoom-level setter
	public final void setZoom (int scale)
	{
		mapView.setScale (scale);
	}
	
	
	// State setter
	public final void setState (int state)
	{
		this.state = state;
	}
	
	
	// GPS status callbacks
	public final void onGpsError (int error)
	{
		setState (4);
	}
	public final void onGpsOn ()
	{
		setState (1);
	}
	public final void onGpsOff ()
	{
		setState (0);
	}
	public final void onSuspend ()
	{
		setState (4);
	}
	public final void onResume ()
	{
		setState (1);
	}
	
	
	
	// State accessor
	public final int getState ()
	{
		return state;
	}
	
	
	// Zoom-in availability of the map
	public final boolean isRoadsOn ()
	{
		return mapView.canZoomIn ();
	}
	
	
	// Zoom-out availability of the map
	public final boolean isLabelsOn ()
	{
		return mapView.canZoomOut ();
	}
	
	
	// Return last bearing
	public final double getLastBearing ()
	{
		double bearing = 0.0D;
		if (null != lastLocation)
		{
			// Stays 0 until a location is accepted.
			bearing = lastLocation.course;
		}
		return bearing;
	}


	// Minutes accessor
	public final int getMinutes ()
	{
		return minutes;
	}


	// GPS position accessor
	public final Point getGpsPosition ()
	{
		return gpsPosition;
	}
	
	
	// Center accessor
	public final Point getCenter ()
	{
		return mapView.getViewCenter ();
	}
	
	
	// Pan to point
	public final void panTo (int x, int y)
	{
		mapView.setCenter (x, y);
		refreshMap ();
	}
	
	
	// Update underlying map
	public final void refreshMap ()
	{
		mapView.refresh ();
		mapView.invalidate ();
	}
	
	
	// Method called on every tick
	public final void updateZoomImages ()
	{
		// Does nothing unless both buttons exist. It invalidates only on a change, so a steady
		// state costs nothing per tick.
		if (null == zoomInButton || null == zoomOutButton)
			return;
		boolean zoomIn = zoomInButton.isEnabled ();
		boolean zoomOut = zoomOutButton.isEnabled ();
		if (zoomIn != mapView.canZoomIn ())
		{
			zoomInButton.setEnabled (mapView.canZoomIn ());
			zoomInButton.invalidate ();
		}
		if (zoomOut != mapView.canZoomOut ())
		{
			zoomOutButton.setEnabled (mapView.canZoomOut ());
			zoomOutButton.invalidate ();
		}
	}

	
	// State update
	public final void updateState ()
	{
		if (app.getSettings ().gpsTracking)
		{
			// Update in tracking mode
			if (mapView.getViewport ().contains (gpsPosition))
			{
				state = 2;
			}
			// Update in unknown mode
			else if (state != 1)
			{
				state = 3;
			}
		}
	}
	
	
	// Request traffic data
	public final void requestData ()
	{
		ByteArrayOutputStream out = ServerClient.newMessage
			(true, true, true);
		{
			ServerClient client = ServerClient.getInstance ();
			// Install listeners
			client.addListener (1, this);
			client.addListener (2, this);
			client.addListener (16, this);
			client.addListener (26, this);
			client.addListener (31, this);
			// Send request
			client.refresh (out.toByteArray (), this);
		}
	}
	
	
	// Request callbacks
	public final void onOpened (Object resource)
	{
	}
	public final void onRequestDone (Object resource, Job job)
	{
		// A request that ended without data (failed, or answered with no map data) starts the
		// interval again, so that automatic refresh goes on.
		if (-1L == startTime)
		{
			startTime = System.currentTimeMillis ();
		}
	}
	
	
	// Accessor for nearest location string
	public final String getLocationName ()
	{
		Point center = mapView.getViewCenter ();
		// Locate nearest label
		String name = mapStore.getLabels ()
			.nearestName (center.x, center.y);
		if (null == name)
		{
			name = "Unknown";
		}
		return name;
	}
	
	
	// Handle payload packet
	public final boolean handleResponse
		(DataInputStream inStr, int id, int length)
	{
		// Browse packet type
		boolean update = false;
		// id is the packet type. Types 26 and 31 share a case.
		switch (id)
		{
			default:        update = false; break;
			case 1:         update = true; break;
			case 2:         update = true; break;
			case 16:        update = true; break;
			case 26:
			case 31:        update = true; break;
		}
		if (update)
		{
			resetTimer (System.currentTimeMillis ());
			// Only types 1 and 26 mark the map ready.
			if (1 == id || 26 == id)
			{
				mapView.setReady (true);
				mapView.invalidate ();
			}
			mapView.rebuildMarkers ();
		}
		return false;
	}

	
	// Location callback method
	public final void onLocation (GpsFix location)
	{
		// Fixes with accuracy 500 or higher are ignored. Mercator coordinates are truncated to int.
		if (location.accuracy < 500)
		{
			lastLocation = location;
			double [] coords =
				MercatorProjection.latLonToMercator
					(location.source.latitude, location.source.longitude);
			gpsPosition.set
				((int)coords [0], (int)coords [1]);
			boolean timing = false;
			if (System.currentTimeMillis () - location.timestamp > 10000L)
			{
				timing = true;
			}
			if (!timing)
			{
				mapView.setCenterPoint (gpsPosition);
			}
		}
	}
	
	
	// Set parameters
	public final void applyState (SlotRecord state)
	{
		mapView.setScale
			(state.getScale ());
		mapView.setCenterPoint
			(state.getCenter ());
		refreshMap ();
	}
	
	
	// Update map screen
	public final void tick ()
	{
		// Update location tracking after startup
		if (firstUpdate)
		{
			firstUpdate = false;
			// Runs only on the first tick. The tracking flag is cleared and saved first. A
			// failed save is ignored, and the tracker still runs on this thread.
			if (GpsService.isAvailable ()
				&& app.getSettings ().gpsTracking)
			{
				// Establish GPS connection
				app.getSettings ().gpsTracking = false;
				try { app.getState ().save (); }
				catch (CommandException e) { }
				new GpsTracker (app.getState (), this).run ();
			}
		}
		long now = System.currentTimeMillis ();
		// Update age tag
		long delta = now - startTime;
		long since = now - lastBlinkTime;
		// Whole minutes since the last data. For example, 150000 ms gives 2.
		minutes = (int) ((now - dataTime) / 60000L);
		// Update blinking indicator
		if (since > 2000L)
		{
			blinkPhase = !blinkPhase;
			mapView.invalidate ();
			lastBlinkTime = now;
		}
		// Request update
		int timeout = app.getSettings ().refreshInterval;
		// Timeouts of 0 and 1 both disable automatic refresh. Otherwise timeout is in ms; 300000
		// refreshes after 5 minutes.
		if (startTime != -1L && 0 != timeout
			&& 1 != timeout && delta > timeout)
		{
			// -1 stops further requests until a response calls resetTimer or the request ends.
			startTime = -1L;
			requestData ();
		}
	}
	
	
	// Handle key action
	public final void handleKey (GameLoop canvas, int action)
	{
		inputHandler.updateKeyStates (canvas, action);
	}


	// Draw map markers at given point
	public final void drawOverlay (Graphics g, int x, int y, int options,
		Point [] offsetPoints, boolean flag, int startLabel, int endLabel)
	{
		mapView.drawMarkers (g, x, y, options, offsetPoints,
			flag, startLabel, endLabel);
	}


	// Draw map cross
	public final void drawMap
		(Graphics g, int centerX, int centerY, int width, int height)
	{
		mapView.paintPreview (g, centerX, centerY, width, height);
	}

	
	// Handle input
	public final int compute (GameLoop canvas, int i)
	{
		// Handle key action
		updateZoomImages ();
		handleKey (canvas, i);
		int prevKey = app.canvas.getZoomInKey ();
		int nextKey = app.canvas.getZoomOutKey ();
		int prevFlags = app.canvas.getZoomInFlags ();
		int nextFlags = app.canvas.getZoomOutFlags ();
		// Perform service housekeeping operations
		NetworkService.prepare ();
		// Check for zoom button presses
		TouchTracker touch = canvas.getTouch ();
		// Button taps are ignored while the menu is busy, and unless both buttons exist.
		if (null != touch && touch.isTap ()
			&& null != zoomInButton && null != zoomOutButton)
		{
			if (zoomOutButton.contains (touch))
			{
				MainMenuController controller = app.canvas.getMainMenu ();
				if (!controller.busy)
				{
					mapView.zoomOut ();
					// Update zoom button state
					zoomInButton.setEnabled (mapView.canZoomIn ());
					zoomOutButton.setEnabled (mapView.canZoomOut ());
					return 3;
				}
			}
			if (zoomInButton.contains (touch))
			{
				MainMenuController controller = app.canvas.getMainMenu ();
				if (!controller.busy)
				{
					mapView.zoomIn ();
					// Update zoom button state
					zoomInButton.setEnabled (mapView.canZoomIn ());
					zoomOutButton.setEnabled (mapView.canZoomOut ());
					return 3;
				}
			}
		}
		// Lock pan while over zoom buttons
		if (null != touch && null != zoomInButton && null != zoomOutButton)
		{
			if (zoomOutButton.contains (touch)
				|| zoomInButton.contains (touch))
			{
				MainMenuController controller = app.canvas.getMainMenu ();
				if (!controller.busy)
				{
					return 3;
				}
			}
		}
		// Check touches
		if (null != touch)
		{
			MainMenuController controller = app.canvas.getMainMenu ();
			if (!controller.busy)
			{
				MapCanvas map = mapView;
				// Trace line to new pointer position
				if (touch.pressed && touch.moved)
				{
					toggled = true;
					map.setPointer (touch);
					map.setGridVisible (true);
					map.invalidate ();
					return 3;
				}
				// Pan to pointer position
				if (toggled)
				{
					toggled = false;
					map.setPointer (null);
					map.setGridVisible (false);
					// Pan by the pointer drag distance
					map.pan (touch.downX - touch.x, touch.y - touch.downY);
					return 3;
				}
			}
		}
		// Check controller panel state
		MainMenuController controller = app.canvas.getMainMenu ();
		if (!controller.busy)
		{
			// Zoom out
			if (canvas.isKeyPressed (11))
			{
				mapView.zoomOut ();
				return 3;
			}
			// Zoom in
			if (canvas.isKeyPressed (60))
			{
				mapView.zoomIn ();
				return 3;
			}
			// Pad commands
			if (canvas.isKeyReleased (17))
			{
				mapView.panLeft ();
				return 3;
			}
			if (canvas.isKeyReleased (18))
			{
				mapView.panRight ();
				return 3;
			}
			if (canvas.isKeyReleased (15))
			{
				mapView.panDown ();
				return 3;
			}
			if (canvas.isKeyReleased (16))
			{
				mapView.panUp ();
				return 3;
			}
			// Zoom controls
			if (0 != nextFlags)
			{
				if (canvas.isKeyPressed (nextKey))
				{
					mapView.zoomOut ();
					return 3;
				}
			}
			if (0 != prevFlags)
			{
				if (canvas.isKeyPressed (prevKey))
				{
					mapView.zoomIn ();
					return 3;
				}
			}
		}
		// Return zero
		return 0;
	}
	
	
}
