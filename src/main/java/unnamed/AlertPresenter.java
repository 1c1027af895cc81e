package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * Shows text handed to the application in an Ok dialog over the map.
 */
public final class AlertPresenter
{
	public AlertPresenter(TrafficTVApp app)
	{
	}

	public final void onTextInput(String text)
	{
		new ConfirmDialog2(text, (byte) 1, Settings.bodyFont, Settings.buttonFont, null, 300).show();
	}
}
