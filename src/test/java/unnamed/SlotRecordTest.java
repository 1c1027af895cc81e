/*
 * Checks that SlotRecord.save writes an int kind tag ahead of its fields, which the caller reads
 * before calling load. It also checks that load restores the name, value, scale and centre and
 * consumes exactly the bytes save wrote.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SlotRecordTest
{
    @Test
    public void saveWritesTheKindTagThatTheCallerReadsBeforeLoad() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new SlotRecord("Home", 800, new Point(120, -45), 3).save(new DataOutputStream(bytes));

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The tag for a SlotRecord is 2, read here as a caller would read it before load.
        assertEquals(2, in.readInt());
        SlotRecord copy = new SlotRecord();
        copy.load(in);
        assertEquals("Home", copy.getName());
        assertEquals(3, copy.getValue());
        assertEquals(800, copy.getScale());
        assertEquals(120, copy.getCenter().x);
        assertEquals(-45, copy.getCenter().y);
        // A result of -1 shows that load left no unread bytes.
        assertEquals(-1, in.read());
    }
}
