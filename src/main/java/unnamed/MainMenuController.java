package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * The main menu over the map: a "Menu" button (select key or tap) that slides open into the list
 * of entries. While the list is open the menu is busy and the map ignores its keys.
 */
public final class MainMenuController extends Command implements CommandListener, TweenListener
{
	public boolean busy;
	public Tween tween = new Tween();
	public int extent;

	private final TrafficTVApp app;
	private final MapScreen mapScreen;
	private final SlidingPanel panel;
	private final TargetedView menuButton;
	private final String[] labels = { "Refresh", "Incidents", "Bookmark this view", "Help", "Local Info", "Settings", "Delays", "My Account", "Cameras", "Go To Location", "GPS Tracking", "Exit" };
	private final TargetedView[] entries = new TargetedView[labels.length];

	public MainMenuController(TrafficTVApp app, TileSheet smallIcons, TileSheet largeIcons, MapScreen mapScreen)
	{
		this.app = app;
		this.mapScreen = mapScreen;
		Rect content = UiPainter.getContentBounds();
		bounds.copyFrom(content);
		// The closed bar is as high as a menu icon plus padding
		extent = (content.width > 176 ? largeIcons : smallIcons).getFrameHeight() + 8;
		menuButton = new TextLabel2(Settings.buttonFont, "Menu", 1, this);
		panel = new SlidingPanel(menuButton, content.width, content.width - 16, content.height - 16,
				content.x + (content.width >> 1), content.getBottom(), 32, 10, content.height,
				new TextLabel2(Settings.buttonFont, "Close", 1, null), this, true, 300);
		addChild(panel);
		Command.getRoot().addChild(this);
	}

	public boolean handleKey(GameLoop input, int delta)
	{
		if (super.handleKey(input, delta)) return true;
		if (!busy && input.isKeyPressed(14))
		{
			open();
			return true;
		}
		return false;
	}

	public final boolean handleCommand(TargetedView command)
	{
		if (command == menuButton)
		{
			open();
			return true;
		}
		for (int i = 0; i < entries.length; i++)
		{
			if (command == entries[i])
			{
				panel.animateClose();
				select(labels[i]);
				return true;
			}
		}
		return false;
	}

	private void open()
	{
		busy = true;
		panel.animateOpen();
	}

	private void select(String entry)
	{
		if ("Refresh".equals(entry))
		{
			mapScreen.requestData();
		}
		else if ("Incidents".equals(entry))
		{
			MapOverlay page = newPage();
			IncidentScreen incidents = new IncidentScreen(app, page, mapScreen);
			ServerClient client = ServerClient.getInstance();
			client.addListener(18, incidents);
			client.addListener(28, incidents);
			incidents.dataRequest = client.getIncidents(ServerClient.newMessage(true, true, false).toByteArray(), incidents);
			page.show();
		}
		else if ("Bookmark this view".equals(entry))
		{
			// Ok keeps the current zoom and centre under the name in the chosen key slot
			new NameKeyForm(app, "Bookmark this view", mapScreen.getLocationName(), new KeyListener()
			{
				public void onKeyEntered(String name, int keyIndex)
				{
					BookmarkRegistry.getInstance().addBookmark(new SlotRecord(name, mapScreen.getZoomLevel(), mapScreen.getCenter(), keyIndex));
					try { app.getState().save(); }
					catch (CommandException e) { }
				}
			}).show();
		}
		else if ("Help".equals(entry))
		{
			new HelpScreen(app, newPage());
		}
		else if ("Local Info".equals(entry))
		{
			new LocalInfoScreen(app, newPage(), mapScreen);
		}
		else if ("Settings".equals(entry))
		{
			// One row per refresh interval; the chosen one is saved and read by the map's refresh timer
			final MapOverlay page = newPage();
			ValueListener chosen = new ValueListener()
			{
				public void onValueChanged(int value)
				{
					app.getSettings().refreshInterval = value;
					try { app.getState().save(); }
					catch (CommandException e) { }
					page.close();
				}
			};
			page.addChild(new TextLabel(Settings.titleFont, "Refresh traffic data", 17));
			int[] intervals = { 0, 1, 300000, 600000, 900000, 1800000 };
			for (int i = 0; i < intervals.length; i++) page.addChild(new PollingIntervalItem(intervals[i], chosen));
			page.show();
		}
		else if ("Delays".equals(entry))
		{
			new DelaysScreen(this, mapScreen, app.getState());
		}
		else if ("My Account".equals(entry))
		{
			// The account (name or "Not Registered"); Yes sends the unsubscribe request
			new ConfirmDialog2(app.getDescription() + "\n\nUnsubscribe?", (byte) 6, Settings.textFont, Settings.buttonFont, new StateListener()
			{
				public void onDialogShown(ConfirmDialog2 dialog) { }
				public void onDialogClosed(ConfirmDialog2 dialog, byte pressed)
				{
					if (2 == pressed)
					{
						try { ServerClient.getInstance().unsubscribe(null); }
						catch (java.io.IOException e) { }
					}
				}
			}, 300).show();
		}
		else if ("Cameras".equals(entry))
		{
			// The page shows itself once the cameras are in
			new CctvPage(app, mapScreen, newPage());
		}
		else if ("Go To Location".equals(entry))
		{
			MapOverlay page = newPage();
			new PlaceSearcher(app, page, mapScreen, this);
			page.show();
		}
		else if ("GPS Tracking".equals(entry))
		{
			new GpsTracker(app.getState(), mapScreen).run();
		}
		else if ("Exit".equals(entry))
		{
			app.exit();
		}
	}

	// A full-screen page with a Back row, for the screens the menu opens
	private MapOverlay newPage()
	{
		return new MapOverlay(UiPainter.getBaseBounds(), 4, true, true, true,
				new TextLabel2(Settings.buttonFont, "Back", 1, null), null, 300);
	}

	public final void onPanelOpened(SlidingPanel opened)
	{
		for (int i = 0; i < labels.length; i++)
		{
			// Local info is offered only with its URL, GPS tracking only with a GPS
			if ("Local Info".equals(labels[i]) && null == AppConfig.getProperty("localInfoUrl")
					|| "GPS Tracking".equals(labels[i]) && !GpsService.isAvailable()) continue;
			entries[i] = new TextLabel2(Settings.buttonFont, labels[i], 1, this);
			opened.addChild(entries[i]);
		}
	}

	public final void onPanelClosed(SlidingPanel closed)
	{
		busy = false;
	}

	public void onTweenFinished(Animation component)
	{
	}

	public void onTweenStep(Animation component, int[] values)
	{
	}
}
