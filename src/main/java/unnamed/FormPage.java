package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Page pushed by the server (message 8): UTF title, UTF text, int8 link count, then a UTF label and
 * a UTF url per link. The links go through a LaunchConfirmHandler (browser, phone call or SMS).
 */
public final class FormPage extends MapOverlay
{
	//--------------------------------------------------------------------------
	/** The stream is read and closed here (PushHandler keeps it open for the page). */
	public FormPage(PushHandler owner, DataInputStream in)
	{
		super(UiPainter.getBaseBounds(), 4, true, true, true, new TextLabel2(Settings.buttonFont, "Close", 1, null), null, 300);
		try
		{
			addChild(new TextLabel(Settings.titleFont, in.readUTF(), Graphics.HCENTER | Graphics.TOP));
			addChild(new TextLabel(Settings.textFont, in.readUTF(), Graphics.LEFT | Graphics.TOP));
			LaunchConfirmHandler links = new LaunchConfirmHandler();
			for (int n = in.readByte(); n > 0; n--)
			{
				addChild(new WrappedTextItem(Settings.linkFont, Settings.linkFocusFont, in.readUTF(), in.readUTF(), Graphics.HCENTER | Graphics.TOP, links));
			} // rof (for)
			in.close();
		}
		catch (IOException e)
		{
			// a short page shows what was read
		} // try (catch)
	} // FormPage(PushHandler, DataInputStream)

	//--------------------------------------------------------------------------
	public void open()
	{
		show();
	} // open()
} // FormPage
