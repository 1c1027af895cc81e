/*
 * Iterates over records packed in a ByteBuffer: an int record count, then for each record an x
 * short, a y short and a flag byte. Each next() call reads one record into a new Incident. Once
 * the count is reached or a read fails, closeStream ends iteration by closing the stream and
 * setting readCount to recordCount.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class RecordReader2 implements RecordIterator {

    private DataInputStream stream;
    private int recordCount;
    private int readCount;
    private ByteBuffer source;

    public RecordReader2(final ByteBuffer buffer) {
        recordCount = 0;
        source = buffer;
        final byte bytes[] = source.bytes;
        stream = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            // If the count can't be read, closing here leaves recordCount at 0, so hasNext is
            // false from the start.
            recordCount = stream.readInt();
        } catch (IOException e) {
            closeStream();
        }
    }

    public final Incident next() {
        boolean good;
        Incident obj = null;
        try {
            for (good = false; readCount < recordCount && !good;) {
                short x = stream.readShort();
                short y = stream.readShort();
                byte mask = stream.readByte();
                obj = new RecordData(null, x, y, (byte) 0).build();
                obj.x = x;
                obj.y = y;
                // Bit 0x08 of the flag byte sets enabled; the other bits are ignored.
                obj.enabled = (mask & 8) == 8;

                // No filter is applied, so the first record ends the scan.
                good = true;
                readCount++;
            }
        } catch (IOException e) {
            // A read error ends the records: closeStream makes hasNext false.
            closeStream();
            return null;
        } finally {
            // Closing right after the last record releases the stream without waiting for another
            // call. A call after that skips the loop and returns null.
            if (readCount >= recordCount) {
                closeStream();
            }
        }
        return obj;
    }

    public final boolean hasNext() {
        boolean result = false;
        if (readCount < recordCount) {
            result = true;
        }
        return result;
    }

    // Closes the underlying record stream and marks iteration complete.
    private void closeStream() {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
            }
            stream = null;
        }
        readCount = recordCount;
    }
}
