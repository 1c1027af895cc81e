/*
 * Feeds a camera-state response to DataStore and checks that a reader opened with bounds yields
 * only the cameras inside them, in their stored order, while a reader opened with null yields
 * every camera.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

// The camera list lookup by id (findEntry) is tested in MessageReadersTest.
public class CameraReadersTest
{
    @Test
    public void onlyTheCameraStatesWithinTheBoundsAreRead() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int[][] cameras = { { 1, 0, 0 }, { 2, 500, 0 }, { 3, -100, 100 }, { 4, 0, -101 } };
        out.writeInt(cameras.length);
        for (int[] c : cameras)
        {
            // After an int count, each record is an int id, a boolean state, then x and y as
            // shorts.
            out.writeInt(c[0]); out.writeBoolean(false); out.writeShort(c[1]); out.writeShort(c[2]);
        }
        DataStore store = DataStore.getInstance();
        store.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 2, bytes.size());

        // The box spans -100 to 100 on both axes: camera 1 at the origin is inside, 2 at x 500 and
        // 4 at y -101 are outside, and 3 at (-100, 100) sits on a corner.
        Bounds view = new Bounds();
        view.setBounds(100, -100, -100, 100);                // as the map view sets it: y grows upwards
        FilteredRecordReader reader = store.openReader(view);
        assertEquals(1, reader.readNext().getId());
        CameraEntry edge = reader.readNext();                // the edges are inside
        assertEquals(3, edge.getId());
        assertFalse(edge.isActive());
        assertNull(reader.readNext());
        assertEquals(4, countAll(store.openReader(null)));
    }

    private static int countAll(FilteredRecordReader reader)
    {
        int n = 0;
        while (null != reader.readNext()) n++;
        return n;
    }
}
