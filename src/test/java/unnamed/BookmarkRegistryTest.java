/*
 * Saves the bookmark registry to bytes and loads it back, checking that each bookmark returns in
 * its slot with its kind and fields, and that an unused slot stays empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BookmarkRegistryTest
{
    private static DataInputStream in(byte[] bytes)
    {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void bookmarksComeBackFromTheSavedStateByKindAndSlot() throws IOException
    {
        BookmarkRegistry registry = BookmarkRegistry.getInstance();
        registry.load(in(new byte[4]));
        registry.addBookmark(new SlotRecord("Home", 800, new Point(10, 20), 1));
        registry.addBookmark(new CameraBookmark("Bridge", 7, 3, 0, 0));
        // Work goes into slot 1 as Home did and replaces it; with slots 0 and 1 taken, the next
        // free id is 2.
        registry.addBookmark(new SlotRecord("Work", 400, new Point(30, 40), 1));
        assertEquals(2, registry.nextFreeId());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        registry.save(new DataOutputStream(bytes));
        // Loading an empty state in between shows that the values checked later come from the
        // saved bytes, not from what stayed in memory.
        registry.load(in(new byte[4]));
        assertEquals("[Empty]", registry.getBookmark(1).getName());
        registry.load(in(bytes.toByteArray()));

        SlotRecord work = (SlotRecord) registry.find(1);
        assertEquals("Work", work.getName());
        assertEquals(400, work.getScale());
        assertEquals(30, work.getCenter().x);
        assertEquals(7, ((CameraBookmark) registry.find(0)).getCameraId());
        // An unused slot gives null from find, yet getBookmark still returns an entry for it whose
        // value is the slot number.
        assertNull(registry.find(2));
        assertEquals(2, registry.getBookmark(2).getValue());
    }
}
