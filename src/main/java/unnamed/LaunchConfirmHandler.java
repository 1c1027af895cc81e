/*
 * Asks the user to confirm before following a launch URL. http, https and tel URLs go to the
 * platform handler and the app exits, while sms URLs are sent as a text message. matches picks the
 * prompt and launch type and shows a dialog, and onDialogClosed acts only when the answer is
 * button value 2.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

public final class LaunchConfirmHandler implements StringPredicate,
		StateListener, Animatable {
	private String url;

	private String browserPrompt;

	private String smsPrompt;

	private String callPrompt;

	private TextFont titleFont;

	private TextFont bodyFont;

	private int launchType;

	private boolean busy;

	private boolean pending;

	public LaunchConfirmHandler() {
		this.pending = false;
		this.browserPrompt = "Do you wish to launch the browser? The application will then shutdown.";
		this.callPrompt = "Press 'Yes' to begin the phonecall.";
		this.smsPrompt = "Do you wish to send an SMS? This may incur a charge.";

		this.bodyFont = FontFactory.createSystemFont(0, 0, 0);
		this.titleFont = FontFactory.createSystemFont(0, 0, 0);
		this.busy = false;
	}

	public boolean matches(String launchUrl) {
		this.url = launchUrl;
		String prompt = null;
		// For any other scheme prompt stays null and launchType keeps its last value.
		if (launchUrl.startsWith("http://")
				|| launchUrl.startsWith("https://")
				|| launchUrl.startsWith("tel:")) {
			if (launchUrl.startsWith("tel:")) {
				prompt = this.callPrompt;
				this.launchType = 1;
			} else {
				prompt = this.browserPrompt;
				this.launchType = 0;
			}
		} else if (launchUrl.startsWith("sms://")) {
			this.launchType = 2;
			prompt = this.smsPrompt;
		}
		new ConfirmDialog2(prompt, 20, (byte) 6,
				false, this.titleFont, this.bodyFont, this, 0).show();
		return true;
	}

	public void onDialogShown(ConfirmDialog2 message) {
	}

	public void onDialogClosed(ConfirmDialog2 message, byte buttons) {
		if (2 == buttons) {
			switch (this.launchType) {
			case 0:
			case 1:
				SystemTimer.openUrl(this.url);
				AppConfig.getInstance().exit();
				break;
			case 2:
				// the sms url carries "sms://<number>|<message text>"
				int sep = this.url.indexOf("|");
				if (sep != -1) {
					String number = this.url.substring("sms://".length(), sep);
					String content = this.url.substring(sep + 1);
					try {
						MessageConnection con = (MessageConnection) Connector
								.open("sms://" + number);
						// Sending runs on its own thread so the dialog callback is not blocked by
						// the message connection.
						new Thread(new SmsSender(con, null, content, this))
								.start();
						AnimationScheduler.schedule(this, 0);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	}

	public void markPending() {
		this.pending = true;
	}

	public void onTimer() {
		// The timer does nothing until markPending sets the flag; it then repaints the root once
		// and cancels itself.
		if (this.pending) {
			Command.getRoot().invalidate();
			AnimationScheduler.cancel(this);
			this.pending = false;
		}
	}
}
