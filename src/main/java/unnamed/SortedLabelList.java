package unnamed;

import java.util.Vector;

public final class SortedLabelList extends LabelList {

    private boolean cullingEnabled = true;
    private int count2;
    /**
     * items holds the accepted labels packed at the front; count2 is the number in use and never
     * exceeds 100.
     */
    private LabelItem[] items = new LabelItem[100];
    private Rect2 viewport;
    private Vector pending;
    private boolean sorted;

    public SortedLabelList(final boolean isMajor) {
        // isMajor is ignored; the superclass always receives true.
        super(true);
        this.count2 = 0;
        this.pending = new Vector();
    }

    public final boolean hasRoom() {
        boolean hasRoom = false;
        // 100 must match the length of items and of the array built in refine.
        if (count2 < 100) {
            hasRoom = true;
        }
        return hasRoom;
    }

    /**
     * Queues a label for the draw list.
     * Actual placement is resolved in {@link #toArray()}.
     *
     * @param item the label to queue
     * @return always true
     */
    public final boolean add(final LabelItem item) {
        // Queued labels are not drawn until toArray places them.
        pending.addElement(item);
        return true;
    }

    /**
     * Applies viewport filtering and rebuilds the current label set.
     *
     * @param bounds visible screen bounds
     * @param force when true, drops all previously accepted labels
     */
    public final void refine(final int[] bounds, final boolean force) {

        // Store the viewport for visibility decisions
        if (viewport == null) {
            viewport = new Rect2(bounds);
        } else {
            this.viewport = new Rect2(
                    bounds);
        }

        // Temporary storage for labels that survive culling
        final LabelItem[] visible = new LabelItem[100];
        int visibleCount = 0;

        for (int i = 0; i < count2; i++) {
            boolean include = true;

            // Accepted labels are kept only when culling is on and force is false. Otherwise none
            // survive and count2 becomes 0.
            if (cullingEnabled && !force) {
                LabelItem item = items[i];

                // Cull labels outside the viewport
                if (!item.getBounds().intersects(this.viewport)) {
                    include = false;

                }

                if (include) {
                    visible[visibleCount++] = item;
                }
            }

        }

        // Replace the label set
        items = visible;
        count2 = visibleCount;

        // Reset for next query cycle
        pending.removeAllElements();
        sorted = false;
    }

    /**
     * Places the queued labels and returns the draw list.
     */
    public final LabelItem[] toArray() {
        // Placement runs once per refine cycle; labels added after that stay queued until the next
        // refine.
        if (!sorted) {

            // Sort pending labels before placement
            LabelItem[] temp = new LabelItem[pending.size()];
            pending.copyInto(temp);
            // The range end is inclusive, so an empty queue passes (0, -1). Sort order decides
            // precedence, because earlier labels win collisions.
            Sorter.sort(temp, 0, temp.length - 1);
            pending = new Vector();
            for (int i = 0; i < temp.length; i++) {
                pending.addElement(temp[i]);
            }

            // Evaluate each label and attempt placement
            for (int i = 0; i < pending.size(); i++) {
                LabelItem item = (LabelItem) pending.elementAt(i);

                // Stop adding once the queue is full
                if (!hasRoom()) {
                    break;
                }

                // Without culling, only consider labels intersecting the viewport
                if (!cullingEnabled) {
                    if (!this.viewport.intersects(item.getBounds())) {
                        continue;
                    }
                }

                boolean blocked = false;

                // Check collision against already accepted labels
                for (int j = 0; j < count2; j++) {
                    LabelItem existing = items[j];

                    // Reject labels from the same source
                    if (existing.getKey() == item.getKey()) {
                        blocked = true;
                        break;
                    }

                    // Reject overlapping labels
                    if (existing.getBounds().intersects(item.getBounds())) {
                        blocked = true;
                        break;
                    }

                }

                // Commit non-overlapping labels to the draw list
                if (!blocked) {
                    items[count2++] = item;
                }
            }
            sorted = true;
        }

        // Return a copy sized to the current label count
        LabelItem[] output = new LabelItem[count2];
        // A copy is returned so callers cannot change items.
        System.arraycopy(items, 0, output, 0, count2);

        return output;
    }

    /**
     * Returns the label name closest to the supplied coordinates.
     *
     * @param nx x coordinate
     * @param ny y coordinate
     * @return nearest label name or null if none match
     */
    public final String nearestName(final int nx, final int ny) {
        // For target (5, 5) and label (2, 9), the distance is 3 + 4 = 7.
        int targetX = nx;
        int targetY = ny;
        int bestIndex = -1;
        int bestDistance = Integer.MAX_VALUE;
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {

                if (items[i] == null) {
                    // Accepted labels are packed at the front, so the first null ends the list.
                    break;
                }

                // Manhattan distance
                int distance = 0;
                int labelX = items[i].getX();
                int labelY = items[i].getY();

                if (labelX > targetX) {
                    distance += (labelX - targetX);
                } else {
                    distance += (targetX - labelX);
                }

                if (labelY > targetY) {
                    distance += (labelY - targetY);
                } else {
                    distance += (targetY - labelY);
                }

                // Track the smallest distance
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestIndex = i;
                }
            }
        }
        String label = null;
        // With no labels, bestIndex stays -1 and null is returned.
        if (bestIndex >= 0 && bestIndex < items.length) {
            label = new String(items[bestIndex].getChars());
        }
        return label;
    }

}
