/*
 * Modal overlay that shows a camera title, a provider notice and the refresh period, then swaps
 * the notice for a live feed image once data arrives. onShown builds the children and starts a 2 s
 * timer; if no feed has come by then, onTimer tells the page the feed is unavailable. Each refresh
 * decodes a new image and schedules the next request after refreshInterval seconds. state records
 * whether the first image has arrived.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class CctvFeedForm extends MapOverlay implements OverlayListener,
		Animatable {
	private static Image[] feedImages;

	static {
		// Images that fail to load stay null, since loadImage returns null on IOException.
		CctvFeedForm.feedImages = new Image[9];
		for (int i = 0; i < 9; ++i)
			CctvFeedForm.feedImages[i] = loadImage("/feed" + (i + 1) + ".png");
	}

	private static Image loadImage(String path) {
		Image result = null;
		try {
			result = Image.createImage(path);
		} catch (IOException ex) {
			result = null;
		}
		return result;
	}

	private CommandListener bookmarkListener;

	private CctvPage page;

	private String title;

	private Spacer spacer;

	private TextLabel providerLabel;

	private TextLabel refreshLabel;

	private Image img;

	private ImageItem feedView;

	private TargetedView closeButton;

	private boolean bookmarkEnabled;

	private int state;

	private int refreshInterval;

	public CctvFeedForm(String title, int imageId, int refreshInterval,
			boolean bookmarkEnabled, CctvPage page, CommandListener bookmarkListener) {
		super(UiPainter.getPaddedBounds(), 4, true, false, true, null, null,
				300);
		setListener(this);

		this.title = title;
		this.bookmarkEnabled = bookmarkEnabled;
		try {
			// imageId is 1-based, and any id outside 1 to 9 throws here and leaves img null.
			this.img = CctvFeedForm.feedImages[imageId - 1];
		} catch (Exception ex) {
			this.img = null;
		}
		this.refreshInterval = refreshInterval;
		this.state = 0;
		this.page = page;
		this.bookmarkListener = bookmarkListener;
	}

	public void refresh(DataInputStream inputStream) {
		// The first feed replaces the provider notice. When bookmarking is on, close is removed
		// and re-added so the bookmark button sits before it.
		if (this.state == 0) {
			removeChild(this.spacer);
			removeChild(this.providerLabel);
			removeChild(this.refreshLabel);

			if (this.bookmarkEnabled) {
				removeChild(this.closeButton);
				addChild(new TextLabel2(Settings.buttonFont,
						"Set CCTV Bookmark", 65, this.bookmarkListener));
				addChild(this.closeButton);
				relayout();
			}

			this.state = 1;
		} else {
			// Later refreshes cancel the pending timer so the one scheduled below replaces it.
			AnimationScheduler.cancel(this);
		}

		try {
			Image feed = Image.createImage(inputStream);
			this.feedView.setImage(feed);
			// The box is laid out again around the feed, which is larger than the provider logo.
			relayout();
		} catch (IOException e) {
		}

		// The next request is scheduled even when decoding failed, so a bad image does not stop
		// the cycle.
		AnimationScheduler.schedule(this, this.refreshInterval * 1000);
	}

	protected boolean isModal() {
		return true;
	}

	public void onShown(MapOverlay listener, boolean animated) {
		try {
			TextLabel title = new TextLabel(Settings.titleFont, this.title,
					65);
			addChild(title);

			this.spacer = new Spacer(listener.bounds.width / 4);
			addChild(this.spacer);

			this.providerLabel = new TextLabel(Settings.bodyFont,
					"Image provided by", 65);
			addChild(this.providerLabel);

			feedView = new ImageItem(img);
			addChild(feedView);

			TextFont font = Settings.bodyFont;
			StringBuffer sb = new StringBuffer();
			sb.append("Approximate refresh\n");
			// Formats refreshInterval seconds as HH:MM:SS: 3725 gives 1 hour, 125 s left, 2
			// minutes and 5 seconds, shown as 01:02:05.
			int hours = this.refreshInterval / 3600;
			if (hours < 10)
				sb.append("0");
			sb.append(hours);
			sb.append(":");
			int minutes = (this.refreshInterval - hours * 3600) / 60;
			if (minutes < 10)
				sb.append("0");
			sb.append(minutes);
			sb.append(":");
			int seconds = this.refreshInterval - hours * 3600 - minutes * 60;
			if (seconds < 10)
				sb.append("0");
			sb.append(seconds);
			this.refreshLabel = new TextLabel(font, sb.toString(), 65);
			addChild(this.refreshLabel);

			this.closeButton = new ImageItem(UiPainter.getCloseImage(), this);
			addChild(this.closeButton);
		} catch (Exception ex) {
		}

		AnimationScheduler.schedule(this, 2000);
	}

	public void onHidden(MapOverlay listener, boolean animated) {
		AnimationScheduler.cancel(this);
		Command.getRoot().removeChild(this);
	}

	public void onTimer() {
		// State 0 here means no feed arrived within the 2 s wait started in onShown.
		if (this.state == 0) {
			AnimationScheduler.cancel(this);
			this.page.onFeedUnavailable();
		} else
			this.page.requestRefresh(this);
	}

	public boolean handleCommand(TargetedView sender) {
		if (super.handleCommand(sender))
			return true;
		else if (sender == this.closeButton) {
			close();
			return true;
		} else
			return false;
	}
}
