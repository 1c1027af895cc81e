/*
 * Drives start-up as a state machine that update advances once per frame, and then keeps ticking
 * the map. enterState does the one-time work for a state and records it, and update checks the
 * recorded state and moves on. The path runs through the saved-state load, splash, icons, licence
 * dialog, import and a three-second wait, then UPGRADE or LOADING, then MAP. setMapStore and the
 * LOADING branch share loadLock, and exceptions in most steps are caught and ignored.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the application start-up through a sequence of states, from the splash
 * screen to the map, and then keeps updating the map screen.
 */

public final class StartupController extends LogoScreen {
	/**
	 * Names indexed by the state constants below, 11 entries for states 0 to 10.
	 */
	private final static String[] StateNames = {"[startup]", "[splash]", "[loadImages]", "[eula]", "[import]",
		"[splashTimeout]", "[upgrade]", "[loading]", "[map]", "[exitSplash]", "[exit]" };

	private static final int STARTUP                   = 0;
	private static final int SPLASH                    = 1;
	private static final int LOAD_IMAGES               = 2;
	private static final int EULA                      = 3;
	private static final int IMPORT                    = 4;
	private static final int SPLASH_TIMEOUT            = 5;
	private static final int UPGRADE                   = 6;
	private static final int LOADING                   = 7;
	private static final int MAP                       = 8;
	private static final int EXIT_SPLASH               = 9;
	private static final int EXIT                      = 10;

	/**
	 * Zoom key codes and their flag words, recomputed by refreshFlags when SPLASH is entered and
	 * on every resize.
	 */
	private int zoomInKey;
	private int zoomOutKey;
	private int zoomInFlags;
	private int zoomOutFlags;

	private int state;

	/**
	 * Set only when SPLASH_TIMEOUT is entered, and read by both SPLASH_TIMEOUT and LOADING, so the
	 * LOADING wait also counts from that moment.
	 */
	private long stateStartTime;

	private EulaController menu;
	private LegacyDataImporter importer;
	private HttpRequestQueue task;
	private Thread worker;

	private TileSheet smallIcons;
	private TileSheet largeIcons;

	private MapScreen mapScreen;

	private boolean loaded;

	private TrafficTVApp app;

	private WorkerThread loader;
	private MapData mapStore;

	/**
	 * Guards mapStore and loaded, which setMapStore writes and the LOADING branch of update reads.
	 */
	private final Object loadLock = new Object();

	private MainMenuController mainMenu;
	private AlertPresenter alertPresenter;

	public StartupController(TrafficTVApp app) {
		super();

		this.app = app;

		Rect bounds = new Rect(0, 0, this.width, this.height);

		UiPainter.setContentBounds(bounds.x, bounds.y, bounds.width,
				bounds.height);

		// The root command tree is sized to the whole screen before the first state runs.
		Command.getRoot().bounds.copyFrom(bounds);

		addListener(this);

		enterState(STARTUP);
	}

	/**
	 * Starts from keys 21 and 22. If zoomInFlags has both 1 and 0x20, zoomInKey becomes 23 and bit
	 * 1 is cleared. Bit 8 is then set when zoomOutFlags is exactly 4, and bit 4 otherwise.
	 */
	public void refreshFlags() {
		this.zoomInKey = 21;
		this.zoomOutKey = 22;

		this.zoomInFlags = getKeyFlags(this.zoomInKey, this.landscape);
		this.zoomOutFlags = getKeyFlags(this.zoomOutKey,
				this.landscape);

		if (0 != (1 & this.zoomInFlags)) {
			if (0 != (0x20 & this.zoomInFlags)) {
				this.zoomInKey = 23;

				this.zoomInFlags &= ~1;

				// For example, zoom-in flags of 0x21 become 0x28 when the zoom-out flags equal 4,
				// and 0x24 otherwise.
				if (4 == this.zoomOutFlags) {
					this.zoomInFlags |= 8;
				} else {
					this.zoomInFlags |= 4;
				}
			}
		}

		layoutSplash();
	}

	private void layoutSplash() {
		// Returns at once until the small icons are loaded, so the refreshFlags call on entering
		// SPLASH lays nothing out.
		if (null == this.smallIcons)
			return;

		int padding = 8;
		// The panel is one small icon tall plus 8 pixels and sits at the bottom of the content.
		// The close image is centred in it, so with 24-pixel icons the panel is 32 tall and a
		// 16-pixel image starts 8 pixels below its top.
		int panelHeight = this.smallIcons.getFrameHeight() + padding;

		Rect bounds = UiPainter.getContentBounds();

		int y = bounds.getBottom() - panelHeight;

		Image buttonIcon = UiPainter.getCloseImage();

		y += (panelHeight - buttonIcon.getHeight()) / 2;

		/* Work out the positions of the buttons */
		int flags = getKeyFlags(22, this.landscape);

		// Bits 4 and 8 of key 22's flags become the two visibility switches passed to
		// setPopupVisible, and bit 32 suppresses network detection.
		boolean showA = 0 != (flags & 4);
		boolean showB = 0 != (flags & 8);
		boolean hide = 0 != (flags & 32);

		if (showA || showB) {
			if (!hide) {
				NetworkService.detect();
			}

			UiPainter.setPopupVisible(showA, showB, 16,
					y, true, 4);
		}
	}

	public int getZoomInKey() {
		return this.zoomInKey;
	}

	public int getZoomOutKey() {
		return this.zoomOutKey;
	}

	public int getZoomInFlags() {
		return this.zoomInFlags;
	}

	public int getZoomOutFlags() {
		return this.zoomOutFlags;
	}

	/**
	 * Milliseconds since lastTime, which EXIT_SPLASH resets, cast to int.
	 */
	public int getFrameDelay() {
		long now = System.currentTimeMillis();

		return (int) (now - this.lastTime);
	}

	public MapScreen getMapScreen() {
		return this.mapScreen;
	}

	public MainMenuController getMainMenu() {
		return this.mainMenu;
	}

	/**
	 * Clears the upgrade worker and queue, stamps the session start time and moves to LOADING,
	 * which is the only way out of UPGRADE.
	 */
	public void onLoadDone() {
		this.worker = null;
		this.task = null;
		app.getSession().startTime = System.currentTimeMillis();
		enterState(LOADING);
	}

	/**
	 * Stores the loaded map and marks the loading as done.
	 */

	public void setMapStore(MapData mapStore) {
		// Both fields are written under loadLock, so the LOADING check in update sees mapStore and
		// loaded together.
		synchronized (this.loadLock) {
			this.mapStore = mapStore;
			this.loaded = true;
		}
	}

	/**
	 * Runs the entry action for the given state and records the state afterwards, so code inside
	 * the switch still sees the old state. STARTUP and EXIT have no entry action and are only
	 * recorded.
	 */
	public void enterState(int state) {
		switch (state) {
		case SPLASH:
			refreshFlags();

			try {
				// If loading any image fails, the splash stays unshown but the state still becomes
				// SPLASH.
				UiPainter.loadImages();

				Image splashImage = Image.createImage("/splash.png");

				Command imageView = new ImageItem(splashImage);

				Command commandTree = Command.getRoot();

				Rect bounds = UiPainter.getContentBounds();

				commandTree.bounds.copyFrom(bounds);
				// The tree is hidden while the splash image is added and is shown again before
				// relayout.
				commandTree.setVisible(false);

				imageView.bounds.copyFrom(bounds);

				// Centres the image vertically, for example a 320-pixel content area and a
				// 200-pixel image give y = 60. x stays at the content's left edge.
				imageView.bounds.y = (imageView.bounds.height - splashImage.getHeight()) >> 1;

				imageView.bounds.width = splashImage.getWidth();
				imageView.bounds.height = splashImage.getHeight();

				commandTree.addChild(imageView);
				commandTree.setVisible(true);
				commandTree.relayout();
			} catch (Exception e) {
			}
			break;

		case LOAD_IMAGES:
			try {
				this.smallIcons = loadIconSheet("/small-icons.png");
				this.largeIcons = loadIconSheet("/large-icons.png");
			} catch (Exception e) {
			}

			layoutSplash();

			/*
			 * Take the credentials from the application properties when none
			 * are stored yet
			 */
			{
				// Copies the serialNumber and securityKey properties into the profile only when no
				// account id is stored yet, and a missing securityKey becomes an empty code.
				RegistrationInfo profile = this.app.getProfile();
				String oldNum = profile.accountId;

				if (0 == oldNum.length()) {
					oldNum = AppConfig.getProperty("serialNumber");

					if (null != oldNum) {
						String mc = AppConfig.getProperty("securityKey");

						if (null == mc)
							mc = "";

						profile.accountCode = mc;
						profile.accountId = oldNum;

						try {
							this.app.getState().save();
						} catch (Exception e) {
							// Do nothing here.
						}
					}
				}
			}
			break;

		case EULA:
			this.menu = new EulaController(this.app);
			break;

		case IMPORT:
			this.importer = new LegacyDataImporter(this.app.getState());

			break;

		case SPLASH_TIMEOUT:
			this.stateStartTime = System.currentTimeMillis();
			break;

		case UPGRADE:
			// The queue runs on its own thread and is handed to UpgradeChecker, which reports back
			// through this object.
			this.task = new HttpRequestQueue();
			this.worker = new Thread(this.task);

			this.worker.start();

			UpgradeChecker checker = new UpgradeChecker(false,
					false, Settings.bodyFont,
					Settings.titleFont, 300, this.task);

			checker.setListener(this);
			
			break;

		case LOADING:
			// A new worker thread runs MapLoadTask, and update stops this thread once loaded is
			// set.
			this.loader = new WorkerThread();

			this.loader.start();

			this.loader.enqueueTask(new MapLoadTask(this.app, this));

			break;

		case MAP:
			try {
				Command.getRoot().removeAll();
				AppConfig.getProperty("mapsdkbased");

				this.mapScreen = new MapScreen(this.app,
						this.mapStore);
				this.mainMenu = new MainMenuController(this.app,
						this.smallIcons, this.largeIcons, this.mapScreen);
				this.alertPresenter = new AlertPresenter(this.app);

				// The handler registers itself with the server in its constructor, so no reference
				// to it is kept here.
				new PushHandler();

				Command.getRoot().relayout();
			} catch (Exception e) {
			}

			break;

		case EXIT_SPLASH:
			// Resets the frame counters and clock so frame timing starts again from now.
			this.frameCount = 0;
			this.elapsedTime = 0;
			this.frameSkip = 0;
			this.paused = false;
			super.resetClock();
			this.frameTime = 0;
			this.lastTime = System.currentTimeMillis();
			break;
		}

		this.state = state;
	}

	/**
	 * Each frame first passes input to the root tree, steps the animations and processes one
	 * server event, and only then advances the state machine. Any exception, including the
	 * unknown-state one, is caught and ignored.
	 */
	public void update(int timeStepMillis) {
		try {
			Command.getRoot().handleKey(this,
					timeStepMillis);
			AnimationScheduler.step();
			ServerClient.getInstance().processNextEvent();

			switch (this.state) {
			// The normal sequence is STARTUP, SPLASH, LOAD_IMAGES, EULA, IMPORT, SPLASH_TIMEOUT, then
			// UPGRADE or LOADING, then MAP.
			case STARTUP:
				try {
					this.app.state = new SaveGame();

					this.app.state.load();

					ColorSchemes schemes = ColorSchemes.getInstance();
					schemes.loadSchemes();

					if (app.getState().options.detectNetwork) {
						NetworkService.detect();
					}
				} catch (Exception e) {
				}
				/*
				 * Check whether the version changed since the last run
				 */
				String clientData = new StringBuffer().append(((AppConfig) this.app)
						.getMajorVersion()).append(".").append(((AppConfig) this.app)
						.getMinorVersion()).toString();
				if (clientData != null) {
					RegistrationInfo info = this.app.getProfile();
					// ready becomes true when the stored "major.minor" string differs from this
					// build's, for example stored "1.2" against a current "1.3". The current
					// string is then stored and saved.
					this.app.ready = !clientData.equals(info.accountName);
					info.accountName = clientData;
				}

				// Save in case we updated the info
				try {
					this.app.getState().save();
				} catch (Exception e) {
					// Do nothing here
				}

				enterState(SPLASH);
				break;

			case SPLASH:
				enterState(LOAD_IMAGES);
				break;

			case LOAD_IMAGES:
				enterState(EULA);
				break;

			case EULA:
				// Stays in EULA while a dialog exists and the session is not active, and moves on
				// otherwise.
				if (null != this.menu.dialog) {
					if (!this.menu.app.getSession().active) {
						break;
					}
				}

				this.menu = null;

				enterState(IMPORT);
				break;

			case IMPORT:
				if (this.importer.isImported()) {
					this.importer = null;

					enterState(SPLASH_TIMEOUT);
				}

				break;

			case SPLASH_TIMEOUT:
				// Waits more than 3000 ms, then goes to UPGRADE if the app is expired and to
				// LOADING if not.
				if (3000 < (System.currentTimeMillis() - this.stateStartTime)) {
					if (this.app.isExpired()) {
						enterState(UPGRADE);
					} else {
						enterState(LOADING);
					}
				}
				break;

			case UPGRADE:
				break;

			case LOADING:
				long loadTime;

				// stateStartTime still holds the start of SPLASH_TIMEOUT, which passed 3000 ms
				// before LOADING began. MAP therefore follows on the first frame that sees loaded
				// set under the lock.
				synchronized (this.loadLock) {
					loadTime = System.currentTimeMillis() - this.stateStartTime;

					if (this.loaded) {
						/*
						 * Wait until three seconds have passed since the
						 * splash timeout started
						 */
						if (3000 < loadTime) {
							this.loader.stopWorker();
							this.loader = null;
							enterState(MAP);
						}
					}
				}

				break;

			case MAP:
				this.mapScreen.tick();
				break;

			case EXIT_SPLASH:
				// EXIT_SPLASH lasts one frame, after which EXIT calls app.exit on every later
				// frame.
				enterState(EXIT);

				break;

			case EXIT:
				this.app.exit();
				break;

			default:
				throw new Exception(new StringBuffer().append("Unknown state: ").append(this.state)
						.toString());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every known state handles a resize the same way: new content bounds, recomputed flags and
	 * splash layout, and a resize of the root tree. Any other state value throws.
	 */
	public void onSizeChanged(int width, int height) {
		switch (this.state) {
		case STARTUP:
		case SPLASH:
		case LOAD_IMAGES:
		case EULA:
		case IMPORT:
		case SPLASH_TIMEOUT:
		case UPGRADE:
		case LOADING:
		case MAP:
		case EXIT_SPLASH:
		case EXIT:
			UiPainter.setContentBounds(0, 0, width, height);
			refreshFlags();
			Command command = Command.getRoot();
			if (command != null)
				command.onResize(width, height);
			break;

		default:
			throw new RuntimeException(new StringBuffer().append("Unknown state ").append(
					this.state).toString());
		}
	}

	private static TileSheet loadIconSheet(String name) throws IOException {
		Image iconImage = Image.createImage(name);

		// Tiles are square and as tall as the image, so a 240×24 image gives ten 24×24 tiles, and
		// integer division drops any partial tile.
		int size = iconImage.getHeight();
		int count = iconImage.getWidth() / size;

		return new TileSheet(iconImage, size, size, count);
	}

	/**
	 * Paints only while the root tree is visible, and painting errors are ignored.
	 */
	public void render(Graphics graphics) {
		try {
			Command command = Command.getRoot();

			if (command.isVisible())
				command.paint(graphics);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs the MAP entry to have run, because alertPresenter is created there.
	 */
	public void handleInput(String text) {
		this.alertPresenter.onTextInput(text);

	}
	
	/**
	 * Triggers network detection as a side effect and returns the fixed label "tap".
	 */
	public static String getTapLabel() {
		NetworkService.detect();
		return "tap";
	}
}
