/*
 * Feeds hand-built DataOutputStream bodies to the message handlers of IncidentStore,
 * AlertPointStore and DataStore, then checks the readers they hand back. Each test writes a body
 * into the shared buffer, and send passes that body on as one response with its id and length,
 * then clears the buffer. The incident tests depend on call order: the reader that createReader
 * returns for a list body depends on which marker message was sent last, 26 or 16. A truncated
 * trailing record is expected to end iteration with null rather than an exception.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class MessageReadersTest
{
    /**
     * Shared by the helpers of one test instance; send and the list steps reset it, so each new
     * body starts empty.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * Passes the whole buffer as one response, with its id and exact byte length, then clears the
     * buffer so the next writes begin a new body.
     */
    private void send(MessageHandler handler, int id) throws IOException
    {
        byte[] body = bytes.toByteArray();
        handler.handleResponse(new DataInputStream(new ByteArrayInputStream(body)), id, body.length);
        bytes.reset();
    }

    @Test
    public void markersAndIncidentListsFollowTheLastMarkerMessage() throws IOException
    {
        // IncidentStore is a singleton, so the marker message sent here decides how the later
        // createReader calls in this test read list bodies.
        IncidentStore loader = IncidentStore.getInstance();
        out.writeShort(1);                                   // 26: v2 markers
        out.writeUTF("A1"); out.writeInt(10); out.writeInt(-20);
        // A point count of 1 and the single point (11, -21) follow, then the icon byte 30, which
        // iconId must return.
        out.writeByte(1); out.writeInt(11); out.writeInt(-21); out.writeByte(30);
        send(loader, 26);
        RecordIterator markers = loader.createReaderFromData();
        PageRecord marker = (PageRecord) markers.next();
        assertEquals("A1", marker.name);
        assertEquals(10, marker.x);
        assertEquals(-20, marker.y);
        assertEquals(30, marker.iconId);
        // points[0] is the one point written, so its y is -21, not the record's own y of -20.
        assertEquals(-21, marker.points[0].y);
        assertFalse(markers.hasNext());

        out.writeShort(1);                                   // 28 list after 26: RecordReader
        out.writeUTF("N7"); out.writeInt(1); out.writeInt(2); out.writeUTF("Crash");
        // In this list layout the description string comes between y and the points: a zero point
        // count here, then icon 40.
        out.writeByte(0); out.writeByte(40);
        // createReader takes the raw bytes directly instead of going through send, so the buffer
        // has to be reset by hand on the next line.
        ByteBuffer list = loader.createReader(bytes.toByteArray());
        bytes.reset();
        Incident incident = list.next();
        assertTrue(incident instanceof PageRecord);
        assertEquals("Crash", incident.description);
        // Once past the last record, next returns null instead of throwing.
        assertNull(list.next());

        // This older layout has an int count and short coordinates followed by one byte; after it,
        // list bodies are read by a different reader.
        out.writeInt(1);                                     // 16: v1 markers
        out.writeShort(5); out.writeShort(-6); out.writeByte(8);
        send(loader, 16);
        PageRecord old = (PageRecord) loader.createReaderFromData().next();
        assertEquals(5, old.x);
        assertEquals(-6, old.y);
        // With the trailing byte 8 written, the record is expected to come back enabled.
        assertTrue(old.enabled);

        out.writeShort(1);                                   // 18 list after 16: RecordReader4
        out.writeUTF("N8"); out.writeByte(2); out.writeUTF("Roadworks");
        list = loader.createReader(bytes.toByteArray());
        incident = list.next();
        // After a v1 marker message the list reader yields plain incidents, not PageRecords, from
        // a layout of name, a byte and a description, with no coordinates.
        assertFalse(incident instanceof PageRecord);
        assertEquals("N8", incident.name);
        assertEquals("Roadworks", incident.description);
        assertFalse(list.hasNext());
    }

    /**
     * Writes a count byte and then n pairs (i, -i), so with 200 points the last one is (199,
     * -199); 200 goes out as a single byte, so the readers must treat the count as unsigned for
     * the assertions to hold.
     */
    private void points(int n) throws IOException
    {
        out.writeByte(n);
        for (int i = 0; i < n; i++) { out.writeInt(i); out.writeInt(-i); }
    }

    @Test
    public void longRecordsAreReadAndACutRecordEndsTheList() throws IOException
    {
        IncidentStore loader = IncidentStore.getInstance();
        out.writeShort(2);                                   // 26: 200 points, then a cut record
        out.writeUTF("A2"); out.writeInt(1); out.writeInt(2); points(200); out.writeByte(30);
        // Only the name of the second record is written, so the body ends inside it and the reader
        // has to stop there.
        out.writeUTF("A3");
        send(loader, 26);
        RecordIterator markers = loader.createReaderFromData();
        assertEquals(-199, ((PageRecord) markers.next()).points[199].y);
        // The cut record gives null, and hasNext then reports false, so iteration stops.
        assertNull(markers.next());
        assertFalse(markers.hasNext());

        out.writeShort(2);                                   // 28 list after 26: the same
        out.writeUTF("N9"); out.writeInt(1); out.writeInt(2); out.writeUTF("Queue"); points(200); out.writeByte(40);
        out.writeUTF("N10");
        ByteBuffer list = loader.createReader(bytes.toByteArray());
        bytes.reset();
        assertEquals(199, ((PageRecord) list.next()).points[199].x);
        assertNull(list.next());
        assertFalse(list.hasNext());

        out.writeInt(2);                                     // 16: one record, then a cut one
        // The count says 2, but after the first 5-byte record only a 2-byte short follows, which
        // leaves the second record cut.
        out.writeShort(5); out.writeShort(-6); out.writeByte(8); out.writeShort(7);
        send(loader, 16);
        markers = loader.createReaderFromData();
        assertEquals(5, ((PageRecord) markers.next()).x);
        assertNull(markers.next());
        assertFalse(markers.hasNext());
        out.writeInt(0);                                     // the running map is left no cut record
        send(loader, 16);
    }

    @Test
    public void alertPointsAreSevenByteRecords() throws IOException
    {
        // Two records of seven bytes each: three single bytes, then x and y as shorts; a third
        // readRecord finds no bytes left and returns null.
        out.writeInt(2);
        out.writeByte(1); out.writeByte(2); out.writeByte(0); out.writeShort(100); out.writeShort(-200);
        out.writeByte(1); out.writeByte(2); out.writeByte(0); out.writeShort(300); out.writeShort(400);
        send(AlertPointStore.getInstance(), 1);
        AlertPointReader reader = AlertPointStore.getInstance().newReader();
        assertEquals(-200, reader.readRecord().y);
        assertEquals(300, reader.readRecord().x);
        assertNull(reader.readRecord());
    }

    @Test
    public void cameraStatesAndCameraListAreKeptApart() throws IOException
    {
        // Camera states (id 2) and the camera list (id 31) go to the same store; the reader
        // returns the states, while findEntry looks a name and channel up in the list by id.
        DataStore store = DataStore.getInstance();
        out.writeInt(1);                                     // 2: states
        out.writeInt(42); out.writeBoolean(true); out.writeShort(5); out.writeShort(6);
        send(store, 2);
        out.writeInt(2);                                     // 31: list
        out.writeInt(41); out.writeUTF("Bridge"); out.writeByte(1); out.writeShort(3);
        out.writeInt(42); out.writeUTF("Quay"); out.writeByte(2); out.writeShort(4);
        send(store, 31);
        // openReader(null) reads the states from message 2, so its first entry is camera 42 with
        // active set to true.
        CameraEntry state = store.openReader(null).readNext();
        assertEquals(42, state.getId());
        assertTrue(state.isActive());
        assertEquals("Quay", store.findEntry(42).getName());
        assertEquals(4, store.findEntry(42).getChannel());
        // An id that is not in the list gives null.
        assertNull(store.findEntry(7));
    }
}
