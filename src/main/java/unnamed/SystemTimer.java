package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Frame clock and the platform requests (browser, phone call) made through the MIDlet.
 */
public final class SystemTimer
{
    //--------------------------------------------------------------------------
    private SystemTimer()
    {
    } // SystemTimer()

    //--------------------------------------------------------------------------
    /** Called once a frame; nothing in the app keeps a frame clock here. */
    public static void tick()
    {
    } // tick()

    //--------------------------------------------------------------------------
    /** Hands the URL to the platform (browser, or call for tel:); false when it cannot. */
    public static boolean openUrl(String url)
    {
        try
        {
            AppConfig.getInstance().platformRequest(url);
            return true;
        } catch (ConnectionNotFoundException e) {
            return false;
        } // try (catch)
    } // openUrl(String)

    //--------------------------------------------------------------------------
    public static boolean dial(String number)
    {
        return openUrl("tel:" + number);
    } // dial(String)

} // SystemTimer
