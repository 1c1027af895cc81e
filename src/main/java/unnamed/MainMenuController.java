package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * The main menu over the map: a "Menu" button (select key or tap) that slides open into the list
 * of entries. While the list is open the menu is busy and the map ignores its keys.
 */
public final class MainMenuController extends Command implements CommandListener, ComponentListener
{
	public boolean busy;
	public Tween tween = new Tween();
	public int extent;

	private final TrafficTVApp app;
	private final MapScreen renderer;
	private final SlidingPanel panel;
	private final TargetedView menuButton;
	private final String[] labels = { "Refresh", "Exit" };
	private final TargetedView[] entries = new TargetedView[labels.length];

	public MainMenuController(TrafficTVApp app, TileSheet smallIcons, TileSheet largeIcons, MapScreen renderer)
	{
		this.app = app;
		this.renderer = renderer;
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
			renderer.requestData();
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
			entries[i] = new TextLabel2(Settings.buttonFont, labels[i], 1, this);
			opened.addChild(entries[i]);
		}
	}

	public final void onPanelClosed(SlidingPanel closed)
	{
		busy = false;
	}

	public void onComponentShown(Positionable component)
	{
	}

	public void onComponentInput(Positionable component, int[] values)
	{
	}
}
