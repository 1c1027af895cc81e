/*
 * Keeps the main menu controller, the map screen and the save game given to its constructor, and
 * listens for ConfirmDialog2 events as a StateListener. Both dialog callbacks, for a dialog being
 * shown and for one closed with a flags byte, take no action.
 */
package unnamed;

public final class DelaysScreen implements StateListener
{
    MainMenuController menu;
    SaveGame saveGame;
    MapScreen mapScreen;
    /**
     * text and ready are never assigned in this class, so they stay null and false unless set from
     * elsewhere in the package.
     */
    String text;
    boolean ready;
	
    // -------------------------------------------------------------------------
	
    // -------------------------------------------------------------------------
	
    // -------------------------------------------------------------------------
    public DelaysScreen(MainMenuController menu, MapScreen mapScreen, SaveGame save)
    {
        this.menu = menu;
        this.saveGame = save;
        this.mapScreen = mapScreen;
    } // DelaysScreen(Menu, MapScreen, SaveGame)
	
    // -------------------------------------------------------------------------
	
    // -------------------------------------------------------------------------

    // -------------------------------------------------------------------------
    public final void onDialogShown(ConfirmDialog2 dialog)
    {

    } // onDialogShown(ConfirmDialog2)

    // -------------------------------------------------------------------------
    public final void onDialogClosed(ConfirmDialog2 dialog, byte flags)
    {

    } // onDialogClosed(ConfirmDialog2, byte)
	
} // DelaysScreen
// FINE
