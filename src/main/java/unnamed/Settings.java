/*
 * Builds the interface's shared system fonts as static fields when the class is first used.
 * Screens and dialogs pass them to labels and buttons. They differ in plain or bold style, small
 * or medium size, and the last colour-like argument.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the user interface.
 */
public final class Settings
{
	public static TextFont textFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
	public static TextFont bodyFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x000000);
	/**
	 * Bold small text, the face used for menu entries and the Back, Close and Menu buttons.
	 */
	public static TextFont buttonFont = FontFactory.createSystemFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
	public static TextFont titleFont = FontFactory.createSystemFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000);
	public static TextFont labelFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
	public static TextFont smallFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
	/** Link text; linkFocusFont is drawn over the blue mark of a selected link. */
	public static TextFont linkFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x000000);
	public static TextFont linkFocusFont = FontFactory.createSystemFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xffffff);

	/**
	 * Private so no instance is made; the fonts are reached only through the static fields.
	 */
	private Settings()
	{
	}
}
