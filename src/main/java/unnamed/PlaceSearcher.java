package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Object for finding a place.
 */
public final class PlaceSearcher implements
    CommandListener, ResultListener, OverlayListener, GpsListener, StateListener, Animatable, Runnable, Consumer
{
    /** Main UI. */
    private final MainScreen page;

    /** Menu shown once a place is chosen */
    private final MainMenuController mainMenu;

    /** Map Object */
    private final MapScreen mapScreen;

    /** List object to help inserting/deleting */
    private final Vector results;

    /** Thread for autocomplete suggestions. */
    private Thread worker;

    /** The text typed for auto complete */
    private String query;

    /** Auto complete sorted names */
    private Vector names;

    /** Auto complete buffer */
    private StringBuffer buffer;

    /** Map to help insert and delete options from the screen */
    private Hashtable found;

    /** Screen to display current location */
    private MapOverlay dialog;

    /** Error Alert */
    private ConfirmDialog2 gpsAlert;

    /** GPS location */
    private Point fix;

    /** "Find Me" command item */
    private TargetedView findMeItem;

    /** Profile and settings */
    private SaveGame settings;

    /** flag to check GPS start */
    private boolean gpsStarted;

    /** current search status */
    private byte status;

    /** Constructs typed location screen.
     *
     * @param app application
     * @param page application main screen
     * @param mapScreen map state
     * @param mainMenu menu shown once a place is chosen
     */
    public PlaceSearcher(TrafficTVApp app, MainScreen page, MapScreen mapScreen, MainMenuController mainMenu)
    {
        settings = app.getState();
        this.mainMenu = mainMenu;

        this.page = page;
        this.mapScreen = mapScreen;

        // initialize variables
        results = new Vector();
        found = new Hashtable();

        // create UI
        page.addChild(new TextLabel(Settings.titleFont, "Go To Location", Graphics.BASELINE | Graphics.HCENTER));

        // add find me button only if gps is available
        if (GpsService.isAvailable())
        {
            findMeItem = new TextLabel2(Settings.buttonFont, "Find Me", Graphics.BASELINE | Graphics.HCENTER, this);
            page.addChild(findMeItem);
        }
        page.addChild(new MultiTapField(Settings.bodyFont, 4, this));
    }

    /** {@inheritDoc} */
    public void onResult(FocusableItem item)
    {
        // update status
        status = 0;

        // find map entry
        Enumeration keys = found.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            BaseEntry entry = (BaseEntry) found.get(key);
            if (entry.index == item.getId())
            {
                // Update final screen
                stopSearch();
                stopGpsTracking();

                // center the map on the place
                mapScreen.setZoom(entry.scale);
                mapScreen.panTo(entry.label.getX(), entry.label.getY());
                page.close();
                mainMenu.show();
                return;
            }
        }
    }

    /** {@inheritDoc} Waits for a search under way to end, as it shares the lists. */
    public synchronized void accept(MultiTapField object)
    {
        // Clean up previous data
        while (!results.isEmpty())
        {
            Command cmd = (Command) results.firstElement();
            page.removeItem(cmd);
            results.removeElement(cmd);
        }
        // force relayout
        page.relayout();

        // Initialize search key
        String key = object.getText().trim().toLowerCase();

        if (0 < key.length())
        {
            status = 1;
            query = key;
            // Initialize worker variables
            if (null == names) names = new Vector();
            if (null == buffer) buffer = new StringBuffer();

            // Start worker
            names.removeAllElements();
            buffer.setLength(0);

            if (null == worker)
            {
                AnimationScheduler.schedule(this, 0);
                worker = new Thread(this);
                worker.start();
            }

            synchronized (this)
            {
                notify();
            }
        }
        else
        {
            status = 0;
        }
    }

    /** {@inheritDoc} Holds the lock except while waiting, so a new key waits for the search to end. */
    public synchronized void run()
    {
        do
        {
            // Wait for something to do
            synchronized (this)
            {
                while (null != worker && (0 == status || 2 == status))
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Ignore
                    }
                }
            }

            // Clean up lists
            found.clear();

            // Get data index
            StyleConfig style = mapScreen.getStyle();
            GeoDataIndex store = mapScreen.getStore().getIndex();

            // Reset search result number
            int searchId = 0;

            // For all zoom levels
            for (int i = 0; i < MapCanvas.ZOOM_LEVELS.length; i++)
            {
                int zoom = MapCanvas.ZOOM_LEVELS[i];
                
                // For each section at this zoom
                Link[] sections = style.getSectionsAt(zoom);
                for (int j = 0; j < sections.length; j++)
                {
                    // Use only sections of category 1
                    if (sections[j].getCategory() != 1) continue;
                    
                    // get all locations having the partial
                    Vector labels = store.searchPlaces(query, sections[j]);
                    
                    // Loop all places to verify
                    for (int k = 0; k < labels.size(); k++)
                    {
                        // skip the names that already exists
                        LabelItem entry = (LabelItem) labels.elementAt(k);
                        String name = new String(entry.getName());
                        if (found.containsKey(name)) continue;
                        
                        // cache the entry and add to screen
                        found.put(name, new BaseEntry(this, searchId, entry, zoom));

                        // add to screen and in order
                        FocusableItem item = new FocusableItem(searchId, this);
                        item.addChild(new TextLabel(Settings.bodyFont, name));

                        // insert in sorted order
                        int index = findInsertIndex(names, name);
                        names.insertElementAt(name, index);
                        results.insertElementAt(item, index);

                        // increment search id
                        searchId++;
                    }
                }
            }

            // Update status
            status = 2;
        }
        while (null != worker);
    }

    public void onTimer()
    {
        if (null != worker && 2 == status)
        {
            status = 0;

            // add results to the screen
            Enumeration enumerator = results.elements();
            while (enumerator.hasMoreElements())
            {
                page.addChild((Command) enumerator.nextElement());
            }

            // force relayout
            page.relayout();

            // force clean
            names.removeAllElements();
            buffer.setLength(0);
        }
    }

    /** stops last search. */
    public void stopSearch()
    {
        if (null != worker)
        {
            // Stop worker
            AnimationScheduler.cancel(this);
            worker = null;

            synchronized (this)
            {
                notify();
            }
        }
    }

    /**
     * Stops GPS updates for this searcher and turns GPS tracking off if it is on.
     */
    private void stopGpsTracking()
    {
        if (!GpsService.isAvailable()) return;
        try
        {
            GpsService.removeListener(this);
        }
        catch (GpsException e)
        {
        }
        try
        {
            GpsService.stop();
        }
        catch (GpsException e)
        {
        }
        // set the gps track to false if on
        if (settings.options.gpsTracking)
        {
            try
            {
                GpsService.removeListener(mapScreen);
            }
            catch (Exception ex)
            {
            }
            try
            {
                settings.options.gpsTracking = false;
                settings.save();
            }
            catch (Exception ex)
            {
            }
            ConfirmDialog2 alert = new ConfirmDialog2("GPS Tracking OFF", (byte) 1, Settings.bodyFont, Settings.buttonFont, null, 300);
            alert.show();
        }
    }

    /**
     * Returns index where name should be inserted into names.
     * @param names sorted set of names
     * @param name names to be inserted
     *
     * @return position where name should go
     */
    private static int findInsertIndex(Vector names, String name)
    {
        // Handle empty list
        if (names.isEmpty()) return 0;

        // Find appropriate insertion point
        int l = 0;
        int r = names.size() - 1;
        while (l <= r)
        {
            int m = l + ((r - l) >> 1);

            int diff = name.compareTo((String) names.elementAt(m));

            if (0 < diff)
            {
                l = m + 1;

                if (r < l) return m + 1;
            }
            else if (0 > diff)
            {
                r = m - 1;

                if (r < l) return m;
            }
            else
            {
                return m;
            }
        }

        // Fallback
        return 0;
    }

    /** {@inheritDoc} */
    public boolean handleCommand(TargetedView source)
    {
        // check if GPS item is clicked
        if (source == findMeItem)
        {
            fix = null;
            TextLabel2 cancelBtn = new TextLabel2(Settings.buttonFont, "Cancel", Graphics.HCENTER | Graphics.VCENTER, this);
            dialog = new MapOverlay(UiPainter.getBaseBounds(),
                              0, false, true, true, cancelBtn, this, 300);
            dialog.show();
            return true;
        }

        return false;
    }

    public void onGpsOn()
    {
    }

    public void onGpsOff()
    {
    }

    public void onSuspend()
    {
    }

    public void onResume()
    {
    }

    public void onGpsError(int reason)
    {
        String str = "GPS unavailable";
        if (reason == 2)
        {
            str = "GPS permission refused";
        }

        gpsAlert = new ConfirmDialog2(str, (byte) 1, Settings.bodyFont, Settings.buttonFont, this, 300);
        gpsAlert.show();
    }

    public void onLocation(GpsFix location)
    {
        if (location.accuracy < 500)
        {
            double[] mercator = MercatorProjection.latLonToMercator(location.source.latitude, location.source.longitude);
            fix = new Point((int) mercator[0], (int) mercator[1]);

            // dialog maybe hidden when this is called again
            dialog.close();
        }
    }

    public void onDialogShown(ConfirmDialog2 alert)
    {
    }

    public void onDialogClosed(ConfirmDialog2 alert, byte flags)
    {
        if (alert == gpsAlert) dialog.close();
    }

    public void onShown(MapOverlay form, boolean shownBefore)
    {
        try
        {
            // add some label indicating that it is finding the location
            FrameAnimation spinner = new FrameAnimation(100L, FrameAnimation.unlimited, new TileSheet(Image.createImage(
                "/small-activity-indicator.png"), 16, 16, 8), null);
            TextLabel message = new TextLabel(Settings.bodyFont, "Getting GPS location", Graphics.TOP | Graphics.HCENTER);

            // add them both
            form.addChild(spinner);
            form.addChild(message);

            // Start up GPS service
            if (gpsStarted) return;

            try
            {
                GpsService.addListener(this);
                if (!settings.options.gpsTracking)
                {
                    // start it if not already started
                    GpsService.start();
                }
                gpsStarted = true;
            }
            catch (GpsException ex)
            {
                // can't help it
            }
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    public void onHidden(MapOverlay source, boolean cancelled)
    {
        Point deviceLocation = fix;

        // stop feeding
        stopSearch();
        stopGpsTracking();
        if (deviceLocation != null)
        {
            mapScreen.panTo(deviceLocation.x, deviceLocation.y);
        }
        page.close();
        mainMenu.show();
        gpsAlert = null;
    }
}
