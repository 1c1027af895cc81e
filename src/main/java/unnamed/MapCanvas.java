/*
 * Draws a scrollable, zoomable map with incident markers, a GPS icon and heading arrow, an alert
 * icon and a data-age box, and turns pan, zoom and drag input into view changes. The view is held
 * as a world-coordinate center plus a scale in world units per pixel, taken from a fixed table.
 * Every center or scale change goes through clampAndRelayout, which keeps the view inside the data
 * extent, recomputes the viewport, rebuilds the marker lists in screen pixels and asks the model
 * and frame to redraw. paint then layers tiles, markers, roads, the GPS icon and arrow, the alert
 * icon and the status box, in that order. Key input is handed on to the model.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapCanvas extends Command implements ValueProvider {
    /**
     * Allowed scales in world units per pixel, ascending; nextZoomLevel steps through them, and
     * canZoomIn and canZoomOut stop at the two ends.
     */
    public static final int[] ZOOM_LEVELS = {25, 50, 100, 200, 400, 800, 1600, 2500};
    private MapScreen model;
    private TrafficTVApp app;
    private MapElement mapLayer;
    private ScrollImageCache tileRenderer;
    private StyleConfig mapStyle;
    /**
     * World coordinates of the view center; clampAndRelayout may pull them back so the view stays
     * inside the data extent.
     */
    private int centerX;
    private int centerY;
    /**
     * World coordinates of the view's smallest x and smallest y; viewTop is the lowest y and lands
     * at the screen bottom, because toScreenY flips the axis.
     */
    private int viewLeft;
    private int viewTop;
    /**
     * Data extent read from the index; the view is clamped to it.
     */
    private int boundsLeft;
    private int boundsTop;
    private int boundsRight;
    private int boundsBottom;
    private Bounds viewport;
    /**
     * World units per screen pixel; larger values show more of the map.
     */
    private int scale;
    private Image allClearIcon;
    private Image incidentIcon;
    private TileSheet gpsIcons;
    private Image zoomInIcon;
    private Image zoomOutIcon;
    private TileSheet incidentIcons;
    private TileSheet extentIcons;
    /**
     * Gates the alert icon and the data-age box in paint.
     */
    private boolean ready;
    private boolean sized;
    /**
     * Read only while gridVisible is set, for the grid offset and the drag shift of the tiles.
     */
    private TouchTracker pointer;
    /**
     * Set during a drag: paint draws the grid and shifted tiles, and skips the markers and the
     * arrow.
     */
    private boolean gridVisible;
    /**
     * Markers already converted to screen pixels by rebuildMarkers, so they are valid only for the
     * view in force when it last ran.
     */
    private Vector incidentMarkers;
    private Vector extentMarkers;

    public MapCanvas(TrafficTVApp app, MapScreen model) {
        this.app = app;
        this.model = model;
        try {
            MapCanvas iconTarget = this;
            iconTarget.incidentMarkers = new Vector();
            iconTarget.extentMarkers = new Vector();
            try {
                Image image = Image.createImage("/incident-icons.png");
                // Frames are square with the image height as side. The 8 frames match the 0..7
                // range of iconFrame.
                iconTarget.incidentIcons = new TileSheet(image, image.getHeight(), image.getHeight(), 8);
                Image extentImage = Image.createImage("/extent-icons.png");
                iconTarget.extentIcons = new TileSheet(extentImage, extentImage.getHeight(), extentImage.getHeight(), 8);
            } catch (Exception e) {
                throw new NestedException("failed to load speed images [" + e + "]");
            }
            MapCanvas layerTarget = this;
            // The vector layer draws the index geometry with labels; the tile renderer wraps it,
            // and both draw with mapStyle.
            GeoDataIndex index = this.model.getStore().getIndex();
            LabelList labels = layerTarget.model.getStore().getLabels();
            layerTarget.mapLayer = new VectorPainter(index, labels);
            layerTarget.tileRenderer = new ScrollImageCache(layerTarget.mapLayer);
            layerTarget.mapStyle = new StyleConfig("/mapstyle.bin");
            MapCanvas boundsTarget = this;
            GeoDataIndex dataIndex;
            // The view starts at the index center at scale 1600; setScale also runs the first
            // clamp and marker build.
            int[] center = (dataIndex = this.model.getStore().getIndex()).getCenter();
            boundsTarget.centerX = center[0];
            boundsTarget.centerY = center[1];
            int[] extent = dataIndex.getBounds();
            boundsTarget.boundsLeft = extent[0];
            boundsTarget.boundsTop = extent[1];
            boundsTarget.boundsRight = extent[2];
            boundsTarget.boundsBottom = extent[3];
            boundsTarget.viewport = new RectRegion();
            boundsTarget.setScale(1600);
            MapCanvas zoomTarget = this;
            TrafficTVApp zoomInApp;
            // The zoom icons are loaded only when the canvas reports non-zero flags for them.
            if (0 != (zoomInApp = zoomTarget.app).canvas.getZoomInFlags()) {
                try {
                    zoomTarget.zoomInIcon = Image.createImage("/zoom-in.png");
                } catch (IOException e) {
                    throw new NestedException("Failed to load zoom-in.png");
                }
            }
            TrafficTVApp zoomOutApp;
            // When the zoom-out flags are zero, this return ends the constructor.
            if (0 == (zoomOutApp = zoomTarget.app).canvas.getZoomOutFlags()) {
                return;
            }
            try {
                zoomTarget.zoomOutIcon = Image.createImage("/zoom-out.png");
            } catch (IOException e) {
                throw new NestedException("Failed to load zoom-out.png");
            }
        } catch (Exception e) {
        }
    }

    public final TileSheet getExtentIcons() {
        return this.extentIcons;
    }

    protected final boolean isOpaque() {
        return true;
    }

    public final void refresh() {
        invalidate();
        model.updateZoomImages();
    }

    public final void setReady(boolean z) {
        this.ready = z;
    }

    public final Point getBoundsCenter() {
        // Midpoint of the data extent; the shift halves the sum, e.g. left 1000 and right 5000
        // give 3000.
        return new Point(this.boundsLeft + this.boundsRight >> 1, this.boundsTop + this.boundsBottom >> 1);
    }

    public final void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        clampAndRelayout();
    }

    public final void setCenterPoint(Point point) {
        Point xSource = point;
        int x = point.x;
        Point ySource = point;
        setCenter(x, point.y);
    }

    public final Point getViewCenter() {
        return new Point(this.centerX, this.centerY);
    }

    public final Bounds getViewport() {
        return this.viewport;
    }

    private void clampAndRelayout() {
        // The view edge is placed half a screen from the center, e.g. scale 100 and width 240 give
        // a half-span of 12000 units. If that edge leaves the extent, the edge is pinned and the
        // center moved to match: with centerX 5000 units right of boundsLeft, viewLeft would sit
        // 7000 units left of it, so it becomes boundsLeft and centerX becomes boundsLeft + 12000.
        // Left is tested first, so it wins when the extent is narrower than the view.
        this.viewLeft = this.centerX - this.scale * this.bounds.width / 2;
        this.viewTop = this.centerY - this.scale * this.bounds.height / 2;
        if (this.viewLeft < this.boundsLeft) {
            this.viewLeft = this.boundsLeft;
            this.centerX = this.viewLeft + this.scale * this.bounds.width / 2;
        } else if (this.viewLeft > this.boundsRight - this.scale * this.bounds.width) {
            this.viewLeft = this.boundsRight - this.scale * this.bounds.width;
            this.centerX = this.viewLeft + this.scale * this.bounds.width / 2;
        }
        // The same clamp on y, where viewTop is the lowest y of the view.
        if (this.viewTop < this.boundsTop) {
            this.viewTop = this.boundsTop;
            this.centerY = this.viewTop + this.scale * this.bounds.height / 2;
        } else if (this.viewTop > this.boundsBottom - this.scale * this.bounds.height) {
            this.viewTop = this.boundsBottom - this.scale * this.bounds.height;
            this.centerY = this.viewTop + this.scale * this.bounds.height / 2;
        }
        MapCanvas self = this;
        int halfHeight = this.bounds.height / 2;
        int halfWidth = self.bounds.width / 2;
        // top takes the larger y, because world y grows upward on screen.
        int left = self.centerX - halfWidth * self.scale;
        int top = self.centerY + halfHeight * self.scale;
        int right = self.centerX + halfWidth * self.scale;
        int bottom = self.centerY - halfHeight * self.scale;
        self.viewport.setBounds(top, left, bottom, right);
        // Markers store screen pixels, so they are rebuilt here after each view change, before the
        // model updates its state and the redraw is requested.
        rebuildMarkers();
        this.model.updateState();
        this.refresh();
    }

    public final boolean canZoomIn() {
        if (this.scale > 25) {
            return true;
        }
        return false;
    }

    public final boolean canZoomOut() {
        if (this.scale < 2500) {
            return true;
        }
        return false;
    }

    /**
     * With z true this returns the largest table scale below i, with z false the smallest above i;
     * if there is none, i comes back unchanged. From 100, z true gives 50 and z false gives 200;
     * from an off-table 300 they give 200 and 400.
     */
    private static int nextZoomLevel(boolean z, int i) {
        int index;
        int result = i;
        if (!z) {
            for (index = 0; index < ZOOM_LEVELS.length; index++) {
                if (ZOOM_LEVELS[index] > i) {
                    return ZOOM_LEVELS[index];
                }
            }
            return result;
        }
        for (index = ZOOM_LEVELS.length - 1; index >= 0; index--) {
            if (ZOOM_LEVELS[index] < i) {
                result = ZOOM_LEVELS[index];
                break;
            }
        }
        return result;
    }

    public final void zoomIn() {
        if (this.canZoomIn()) {
            this.setScale(nextZoomLevel(true, this.scale));
        }
    }

    public final void zoomOut() {
        if (this.canZoomOut()) {
            this.setScale(nextZoomLevel(false, this.scale));
        }
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int newScale) {
        this.scale = newScale;
        clampAndRelayout();
    }

    private int toScreenX(int i) {
        // Integer division truncates, e.g. viewLeft + 4850 at scale 100 gives pixel 48.
        return (i - this.viewLeft) / this.scale;
    }

    private int toScreenY(int i) {
        // Flips y so that larger world y is higher on screen: height 320 and viewTop + 4800 at
        // scale 100 give 320 - 48 = 272.
        return this.bounds.height - (i - this.viewTop) / this.scale;
    }

    public final void panLeft() {
        // Each pan step is a sixteenth of the screen, scaled to world units: width 240 at scale
        // 100 moves 15 * 100 = 1500 units, and the clamp then keeps the view in bounds.
        this.centerX -= this.scale * (this.bounds.width >> 4);
        clampAndRelayout();
    }

    public final void panRight() {
        this.centerX += this.scale * (this.bounds.width >> 4);
        clampAndRelayout();
    }

    public final void panDown() {
        this.centerY += this.scale * (this.bounds.height >> 4);
        clampAndRelayout();
    }

    public final void panUp() {
        this.centerY -= this.scale * (this.bounds.height >> 4);
        clampAndRelayout();
    }

    private void drawTiles(Graphics graphics) {
        // Draws the cached base tiles covering the whole canvas around the current center and
        // scale.
        this.tileRenderer.drawTile(graphics, this.centerX, this.centerY, this.scale, this.bounds.width, this.bounds.height, this.mapStyle, 11);
    }

    /**
     * Maps icon ids 10, 20, ..., 70 to frames 0..6; any other id, e.g. 35 or 0, gets frame 7, so
     * each result fits the eight-frame sheets.
     */
    public static int iconFrame(int i) {
        switch (i) {
            case 10: {
                return 0;
            }
            case 20: {
                return 1;
            }
            case 30: {
                return 2;
            }
            case 40: {
                return 3;
            }
            case 50: {
                return 4;
            }
            case 60: {
                return 5;
            }
            case 70: {
                return 6;
            }
        }
        return 7;
    }

    private int getMarkerIconIndex(PageRecord record) {
        return iconFrame(record.iconId);
    }

    /**
     * Clears the model flag and both lists, then walks every record from the incident store. Each
     * record point inside the viewport becomes a marker only at scale 100 or finer, while the
     * record's own x,y becomes a marker at any scale. Adding any marker sets the model flag, and
     * every marker keeps the screen position computed from the view at this moment.
     */
    public final void rebuildMarkers() {
        this.model.setFlagged(false);
        this.incidentMarkers.removeAllElements();
        this.extentMarkers.removeAllElements();
        IncidentStore loader;
        RecordIterator records = (loader = IncidentStore.getInstance()).createReaderFromData();
        while (records.hasNext()) {
            PageRecord record = (PageRecord) records.next();
            PageRecord current = record;
            PageRecord itemsOwner = record;
            Point[] points = record.points;
            for (int i = 0; i < points.length; i++) {
                Point xSource;
                Point ySource;
                Point candidate = new Point((xSource = points[i]).x, (ySource = points[i]).y);
                if (viewport.contains(candidate) && scale <= 100) {
                    this.model.setFlagged(true);
                    Point xTarget;
                    int screenX = this.toScreenX((xTarget = points[i]).x);
                    Point yTarget;
                    int screenY = this.toScreenY((yTarget = points[i]).y);
                    Point screenPoint = new Point(screenX, screenY);
                    this.incidentMarkers.addElement(new ModelBinding(this, screenPoint, this.getMarkerIconIndex(current)));
                }
            }
            PageRecord xOwner = current;
            int x = current.x;
            PageRecord yOwner = current;
            int y = current.y;
            Point origin = new Point(x, y);
            if (viewport.contains(origin)) {
                this.model.setFlagged(true);
                int screenX = this.toScreenX(x);
                int screenY = this.toScreenY(y);
                Point screenPoint = new Point(screenX, screenY);
                this.extentMarkers.addElement(new ModelBinding(this, screenPoint, this.getMarkerIconIndex(current)));
            }
        }
    }

    public final void paint(Graphics graphics) {
        System.currentTimeMillis();
        try {
            MapCanvas self = this;
            // During a drag, a grid is drawn under the tiles and the tiles are shifted by the
            // distance dragged so far.
            if (self.gridVisible) {
                Graphics gridGraphics = graphics;
                MapCanvas gridOwner = this;
                // For example, width 240 gives 10 px cells and 25 columns; the pointer position
                // modulo the cell moves the lines with the pointer.
                int cell = gridOwner.bounds.width / 23;
                int originX = 0;
                int originY = 0;
                gridGraphics.setColor(-3355444);
                gridGraphics.fillRect(0, 0, gridOwner.bounds.width, gridOwner.bounds.height);
                gridGraphics.setColor(15921906);
                int columns = gridOwner.bounds.width / cell + 1;
                int rows = gridOwner.bounds.height / cell + 1;
                int offsetY = Math.abs(gridOwner.pointer.y) % cell;
                int offsetX = Math.abs(gridOwner.pointer.x) % cell;
                for (int line = 0; line < columns; ++line) {
                    gridGraphics.drawLine(offsetX + line * cell, 0, offsetX + line * cell, gridOwner.bounds.height);
                }
                for (int line = 0; line < rows; ++line) {
                    gridGraphics.drawLine(0, offsetY + line * cell, gridOwner.bounds.width, offsetY + line * cell);
                }
                int dragX = self.pointer.x - self.pointer.downX;
                int dragY = self.pointer.y - self.pointer.downY;
                // The shift is undone straight after the tiles, so every later layer draws
                // unshifted.
                graphics.translate(dragX, dragY);
                self.drawTiles(graphics);
                graphics.translate(-dragX, -dragY);
            } else {
                self.drawTiles(graphics);
            }
            Graphics markerGraphics = graphics;
            MapCanvas markerOwner = this;
            if (self.app.getSettings().showIncidents) {
                MapCanvas markerView = markerOwner;
                // Markers are skipped while dragging and when roads are off. Entries of
                // incidentMarkers are drawn from extentIcons and entries of extentMarkers from
                // incidentIcons, each centered on its stored screen point.
                if (!markerOwner.gridVisible && markerOwner.model.isRoadsOn()) {
                    Graphics iconGraphics = markerGraphics;
                    MapCanvas iconOwner = markerOwner;
                    Enumeration enumeration = markerOwner.incidentMarkers.elements();
                    while (enumeration.hasMoreElements()) {
                        ModelBinding marker;
                        Point position = (marker = (ModelBinding) enumeration.nextElement()).model;
                        TileSheet sheet = iconOwner.extentIcons;
                        int frame = marker.index;
                        Point positionForX = position;
                        int left = position.x - iconOwner.extentIcons.getFrameWidth() / 2;
                        Point positionForY = position;
                        sheet.drawFrame(iconGraphics, frame, left, position.y - iconOwner.extentIcons.getFrameHeight() / 2);
                    }
                    Enumeration centerEnumeration = iconOwner.extentMarkers.elements();
                    while (centerEnumeration.hasMoreElements()) {
                        ModelBinding marker;
                        Point position = (marker = (ModelBinding) centerEnumeration.nextElement()).model;
                        TileSheet sheet = iconOwner.incidentIcons;
                        int frame = marker.index;
                        Point positionForX = position;
                        int left = position.x - iconOwner.incidentIcons.getFrameWidth() / 2;
                        Point positionForY = position;
                        sheet.drawFrame(iconGraphics, frame, left, position.y - iconOwner.incidentIcons.getFrameHeight() / 2);
                    }
                }
            }
            Graphics roadGraphics = graphics;
            MapCanvas roadOwner = this;
            Options settings;
            if ((settings = self.app.getSettings()).showRoads) {
                // Roads are drawn directly from the vector layer, on top of the markers.
                roadOwner.mapLayer.drawTile(roadGraphics, roadOwner.centerX, roadOwner.centerY, roadOwner.scale, roadOwner.bounds.width, roadOwner.bounds.height, roadOwner.mapStyle, 4);
            }
            if (self.app.getSettings().showLabels) {
                int gpsState = self.model.getState();
                Graphics gpsGraphics = graphics;
                MapCanvas gpsOwner = this;
                // The GPS state 0..4 picks the frame of this five-frame sheet.
                self.gpsIcons.drawFrame(gpsGraphics, gpsState, gpsOwner.bounds.x + gpsOwner.getControlsWidth(4), gpsOwner.bounds.getBottom() - 4 - gpsOwner.gpsIcons.getFrameHeight());
                Point position = self.model.getGpsPosition();
                double bearing = self.model.getLastBearing();
                Point arrowPosition = position;
                Graphics arrowGraphics = graphics;
                MapCanvas arrowOwner = this;
                MapCanvas arrowView = this;
                // The heading arrow is drawn only in GPS state 2 (position in view) and no drag is
                // in progress.
                if (!self.gridVisible && arrowOwner.model.getState() == 2) {
                    Point positionForX = arrowPosition;
                    int arrowX = arrowOwner.toScreenX(arrowPosition.x);
                    Point positionForY = arrowPosition;
                    int arrowY = arrowOwner.toScreenY(arrowPosition.y) - 1;
                    // Arrow shape around a pivot at the GPS point: tip 10 px ahead, wings 8 px to
                    // each side at 10 px behind, and a notch 8 px behind.
                    Point tip = new Point(0, -10);
                    Point leftWing = new Point(-8, 10);
                    Point notch = new Point(0, 8);
                    Point rightWing = new Point(8, 10);
                    // Rotation by the bearing in degrees: at 90 the tip (0,-10) becomes (10,0) and
                    // points right, so bearings turn clockwise on screen.
                    Point2 rotatedTip = arrowOwner.rotatePoint(tip, bearing);
                    Point2 rotatedLeft = arrowOwner.rotatePoint(leftWing, bearing);
                    Point2 rotatedNotch = arrowOwner.rotatePoint(notch, bearing);
                    Point2 rotatedRight = arrowOwner.rotatePoint(rightWing, bearing);
                    tip.set((int) rotatedTip.x + arrowX, (int) rotatedTip.y + arrowY);
                    leftWing.set((int) rotatedLeft.x + arrowX, (int) rotatedLeft.y + arrowY);
                    notch.set((int) rotatedNotch.x + arrowX, (int) rotatedNotch.y + arrowY);
                    rightWing.set((int) rotatedRight.x + arrowX, (int) rotatedRight.y + arrowY);
                    // The two halves, split on the tip-to-notch line, are filled in different
                    // shades before the four outer edges are drawn.
                    arrowGraphics.setColor(150452);
                    int fillATipX = tip.x;
                    int fillATipY = tip.y;
                    int fillALeftX = leftWing.x;
                    int fillALeftY = leftWing.y;
                    int fillANotchX = notch.x;
                    arrowGraphics.fillTriangle(fillATipX, fillATipY, fillALeftX, fillALeftY, fillANotchX, notch.y);
                    arrowGraphics.setColor(342662);
                    int fillBTipX = tip.x;
                    int fillBTipY = tip.y;
                    int fillBRightX = rightWing.x;
                    int fillBRightY = rightWing.y;
                    int fillBNotchX = notch.x;
                    arrowGraphics.fillTriangle(fillBTipX, fillBTipY, fillBRightX, fillBRightY, fillBNotchX, notch.y);
                    arrowGraphics.setColor(2302263);
                    int edgeATipX = tip.x;
                    int edgeATipY = tip.y;
                    int edgeALeftX = leftWing.x;
                    arrowGraphics.drawLine(edgeATipX, edgeATipY, edgeALeftX, leftWing.y);
                    int edgeBLeftX = leftWing.x;
                    int edgeBLeftY = leftWing.y;
                    int edgeBNotchX = notch.x;
                    arrowGraphics.drawLine(edgeBLeftX, edgeBLeftY, edgeBNotchX, notch.y);
                    int edgeCNotchX = notch.x;
                    int edgeCNotchY = notch.y;
                    int edgeCRightX = rightWing.x;
                    arrowGraphics.drawLine(edgeCNotchX, edgeCNotchY, edgeCRightX, rightWing.y);
                    int edgeDTipX = tip.x;
                    int edgeDTipY = tip.y;
                    int edgeDRightX = rightWing.x;
                    arrowGraphics.drawLine(edgeDTipX, edgeDTipY, edgeDRightX, rightWing.y);
                }
            }
            Graphics alertGraphics = graphics;
            MapCanvas alertOwner = this;
            if (self.ready && alertOwner.app.getSettings().showIncidents) {
                int hasIncident = 0;
                int extra = 0;
                if (alertOwner.model.canZoomIn()) {
                    AlertPointReader reader = AlertPointStore.getInstance().newReader();
                    // Reads records until the first one inside getViewport() or until null. A
                    // hit falls through with hasIncident set.
                    while (true) {
                        Coordinates record;
                        if (null != (record = reader.readRecord())) {
                            Bounds area = alertOwner.model.getViewport();
                            Coordinates recordForX = record;
                            int recordX = record.x;
                            Coordinates recordForY = record;
                            if (!area.contains(new Point(recordX, record.y))) {
                                continue;
                            }
                            hasIncident = 1;
                        }
                        // roadsShown picks the incident icon; the all-clear icon needs both no
                        // record found in view and roadsShown 0.
                        int roadsShown = alertOwner.app.getSettings().showIncidents && alertOwner.model.isRoadsOn() ? 1 : 0;
                        int margin = 4;
                        int controlsWidth;
                        int iconOffset;
                        // The icon is placed right of the GPS icon: controls width plus GPS frame
                        // width plus a 4 px gap.
                        int iconX = iconOffset = (controlsWidth = alertOwner.getControlsWidth(4)) + (alertOwner.gpsIcons.getFrameWidth() + 4);
                        if (alertOwner.model.canZoomIn() && hasIncident == 0 && roadsShown == 0) {
                            // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the icon's
                            // bottom-left corner sits 4 px above the canvas bottom.
                            alertGraphics.drawImage(alertOwner.allClearIcon, iconX, alertOwner.bounds.height - 4, 36);
                        }
                        if (alertOwner.model.canZoomIn() && roadsShown != 0) {
                            alertGraphics.drawImage(alertOwner.incidentIcon, iconX, alertOwner.bounds.height - 4, 36);
                        }
                        // After one drawing pass the loop ends, whether the reads stopped on a hit
                        // or on null.
                        break;
                    }
                }
            }
            if (self.app.getSettings().showStatus) {
                Graphics statusGraphics = graphics;
                MapCanvas statusOwner = this;
                if (self.ready && statusOwner.app.getSettings().showStatus) {
                    int fontSize;
                    // Small font for small screens, e.g. 128x160 sums to 288. 176x208 sums to 384 and
                    // gets the medium one.
                    if (statusOwner.bounds.width + statusOwner.bounds.height <= 300) {
                        fontSize = Font.SIZE_SMALL;
                    } else {
                        fontSize = Font.SIZE_MEDIUM;
                    }
                    // Data age in minutes: 60 or more shows "Out Of Date", 15 to 59 shows the
                    // minutes in the same colors, and under 15 shows them in the other pair.
                    long age = statusOwner.model.getMinutes();
                    String label;
                    int background;
                    int foreground;
                    if (age >= 60L) {
                        label = "Out Of Date";
                        background = 16711680;
                        foreground = 16777215;
                    } else {
                        label = age + " mins";
                        if (age >= 15L) {
                            background = 16711680;
                            foreground = 16777215;
                        } else {
                            background = 16776960;
                            foreground = 0;
                        }
                    }
                    int controlsWidth = statusOwner.getControlsWidth(8);
                    TextFont font = FontFactory.createSystemFont(Font.STYLE_PLAIN, fontSize, foreground);
                    int textWidth = font.stringWidth(label);
                    // The box sits right-aligned, left of the controls: width 240, text 40 px and
                    // controls 4 give x 188, and y leaves 12 px plus the font height above the
                    // bottom.
                    int boxX = statusOwner.bounds.width - 8 - textWidth - controlsWidth;
                    int boxY = statusOwner.bounds.height - font.getHeight() - 8 - 4;
                    statusGraphics.setColor(background);
                    // The box is 4 px larger than the text, so there is 2 px of padding on each
                    // side.
                    statusGraphics.fillRect(boxX, boxY, textWidth + 4, font.getHeight() + 4);
                    statusGraphics.setColor(foreground);
                    font.drawString(statusGraphics, label, boxX + 2, boxY + 2, Graphics.TOP | Graphics.LEFT);
                    statusGraphics.setColor(0);
                    statusGraphics.drawRect(boxX, boxY, textWidth + 4, font.getHeight() + 4);
                }
            }
            Graphics endGraphics = graphics;
            MapCanvas endOwner = this;
            NetworkService.flush();
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
        // After the map layers, the canvas is invalidated again and the superclass paints over
        // them.
        invalidate();
        super.paint(graphics);
    }

    public final StyleConfig getStyle() {
        return mapStyle;
    }

    /**
     * Width kept free for a zoom control, chosen by mask. It is the zoom-in icon width + 8 when
     * labels are on and the zoom-in flags have both 0x20 and the mask bit; otherwise the zoom-out
     * icon width + 8 on the same test with isOptionC; otherwise 4. Loading of each icon is
     * attempted whenever its flags are non-zero, which the 0x20 test implies.
     */
    private int getControlsWidth(int mask) {
        TrafficTVApp displayApp;
        int displayFlags = (displayApp = this.app).canvas.getZoomInFlags();
        TrafficTVApp enabledApp;
        int enabledFlags = (enabledApp = this.app).canvas.getZoomOutFlags();
        if (this.model.isLabelsOn() && 0 != (displayFlags & 0x20) && 0 != (displayFlags & mask)) {
            return this.zoomInIcon.getWidth() + 8;
        }
        if (this.model.isOptionC() && 0 != (enabledFlags & 0x20) && 0 != (enabledFlags & mask)) {
            return this.zoomOutIcon.getWidth() + 8;
        }
        return 4;
    }

    protected final void layout(int i) {
        try {
            // Screens wider than 176 px get the 24 px icons and smaller screens the smaller ones;
            // a failed load leaves the field as it was.
            this.allClearIcon = this.bounds.width > 176 ? Image.createImage("/allclear24x24.png") : Image.createImage("/allclear16x16.png");
        } catch (IOException e) {
        }
        try {
            this.incidentIcon = this.bounds.width > 176 ? Image.createImage("/incident24x24.png") : Image.createImage("/incidentred15x15.png");
        } catch (IOException e) {
        }
        MapCanvas self = this;
        try {
            Image image = Image.createImage("/gpsicons24x24.png");
            // Five 24x24 frames, one for each GPS state 0..4 drawn in paint.
            self.gpsIcons = new TileSheet(image, 24, 24, 5);
        } catch (Exception e) {
        }
        TrafficTVApp displayApp;
        if (0 != (displayApp = this.app).canvas.getZoomInFlags()) {
            try {
                this.zoomInIcon = Image.createImage("/zoom-in.png");
            } catch (IOException e) {
            }
        }
        TrafficTVApp enabledApp;
        if (0 != (enabledApp = this.app).canvas.getZoomOutFlags()) {
            try {
                this.zoomOutIcon = Image.createImage("/zoom-out.png");
            } catch (IOException e) {
            }
        }
        // The zoom buttons are laid out first; clampAndRelayout then rebuilds the viewport and
        // markers for the current bounds.
        this.model.layoutZoomButtons();
        this.clampAndRelayout();
    }

    public final void onResize(int width, int height) {
        super.onResize(width, height);
        this.sized = true;
        // bounds is replaced before relayout, so layout and the clamp work on the new size.
        this.bounds = new Rect(0, 0, width, height);
        this.refresh();
        this.relayout();
    }

    /**
     * Standard 2D rotation by an angle in degrees; because screen y points down, positive angles
     * turn clockwise.
     */
    private Point2 rotatePoint(Point point, double degrees) {
        double toRadians = Math.toRadians(degrees);
        Point forCosX = point;
        double cosX = point.x * Math.cos(toRadians);
        Point forSinY = point;
        double rotatedX = cosX - point.y * Math.sin(toRadians);
        Point forCosY = point;
        double cosY = point.y * Math.cos(toRadians);
        Point forSinX = point;
        double rotatedY = cosY + point.x * Math.sin(toRadians);
        return new Point2(this, rotatedX, rotatedY);
    }

    /**
     * Key and touch input goes to the model, which answers 3 when it acted on it.
     */
    @Override
    public final int compute(GameLoop source, int i) {
        return this.model.compute(source, i);
    }

    // The frame's input reaches the map after its children (the zoom buttons) had it.
    public final boolean handleKey(GameLoop input, int delta) {
        return super.handleKey(input, delta) || 0 != compute(input, delta);
    }

    public final void setPointer(TouchTracker tracker) {
        this.pointer = tracker;
    }

    public final void setGridVisible(boolean z) {
        this.gridVisible = z;
    }

    public final void pan(int dx, int dy) {
        // dx and dy are pixel deltas scaled to world units, e.g. 5 px at scale 200 moves 1000
        // units.
        this.centerX += this.scale * dx;
        this.centerY += this.scale * dy;
        this.clampAndRelayout();
    }

    /**
     * Draws a preview at fixed scale 100 around the given center with a new VectorPainter built
     * from the index alone; an exception stops drawing and returns.
     */
    public final void paintPreview(Graphics graphics, int centerX, int centerY, int width, int height) {
        try {
            VectorPainter painter;
            (painter = new VectorPainter(this.model.getStore().getIndex())).drawTile(graphics, centerX, centerY, 100, width, height, this.mapStyle, 11);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Preview version of the marker drawing at fixed scale 100, placed with toGridX and toGridY
     * rather than the live view. When showPoints is set, each point gets an extentIcons frame, and
     * an incidentIcons frame is then drawn at the middle of the area.
     */
    public final void drawMarkers(Graphics graphics, int type, int centerX, int centerY, Point[] points, boolean showPoints, int width, int height) {
        if (showPoints) {
            for (int index = 0; index < points.length; ++index) {
                Point xSource;
                int x = toGridX((xSource = points[index]).x, centerX, width);
                Point ySource;
                int y = toGridY((ySource = points[index]).y, centerY, height);
                extentIcons.drawFrame(graphics, iconFrame(type), x - extentIcons.getFrameWidth() / 2, y - extentIcons.getFrameHeight() / 2);
            }
        }
        int widthCopy = width;
        int centerXCopy = centerX;
        MapCanvas xOwner = this;
        // Converting the center against itself gives the middle of the area: width 200 gives x
        // 100, and height 160 gives y 160 - 80 = 80.
        int x = toGridX(centerXCopy, centerXCopy, widthCopy);
        int heightCopy = height;
        int centerYCopy = centerY;
        MapCanvas yOwner = this;
        int y = toGridY(centerYCopy, centerYCopy, heightCopy);
        incidentIcons.drawFrame(graphics, iconFrame(type), x - incidentIcons.getFrameWidth() / 2, y - incidentIcons.getFrameHeight() / 2);
    }

    /**
     * Centers an area of size pixels on center at scale 100: center 50000 and width 200 put the
     * origin at 40000, so 45000 maps to 50.
     */
    private int toGridX(int value, int center, int size) {
        int sizeCopy = size;
        int centerCopy = center;
        int origin;
        int result;
        return result = (value - (origin = center - sizeCopy * 100 / 2)) / 100;
    }

    /**
     * Same mapping with the axis flipped: center 50000 and height 160 put the origin at 42000, so
     * 45000 gives 160 - 30 = 130.
     */
    private int toGridY(int value, int center, int size) {
        int sizeCopy = size;
        int centerCopy = center;
        int origin;
        int result;
        return result = size - (value - (origin = center - sizeCopy * 100 / 2)) / 100;
    }
}
