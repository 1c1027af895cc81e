package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a short record count followed by that many records. Each record is a UTF name, int x, int
 * y, a byte point count with that many int pairs, and a byte type.
 */
public final class ItemReader implements RecordIterator
{
	// Source stream
	private DataInputStream input;
	
	// Records read so far
	private int recordsRead;
	
	// Total number of records
	private int recordCount = 0;

	// Constructor	
	public ItemReader(ByteBuffer byteBuffer)
    {
		// Create DataInputStream object
		input = new DataInputStream(new ByteArrayInputStream(byteBuffer.bytes));
		
		// If reading the count fails, close() sets recordsRead to recordCount, so hasNext()
		// returns false.
		try {
			// Read number of records first
        	recordCount = input.readShort();
		} catch(IOException ex)
		{
			close();
		}
    }
    
	// Reads the next record; returns null on read error
    public final PageRecord next()
    {
    	PageRecord record = null;

		try {
			String name = input.readUTF();
			int x = input.readInt();
			int y = input.readInt();
			// The point count is an unsigned byte, 0 to 255.
			int pointCount = input.readUnsignedByte();
			Point[] points = new Point[pointCount];
	    	// Read points
	    	for(int i = 0; i < pointCount; ++i)
	    	{
	    		int px = input.readInt();
	    		int py = input.readInt();
	    		points[i] = new Point(px, py);
	    	}
	    	
	    	byte type = input.readByte();
	    	RecordData rd = new RecordData(name, x, y, type);
	    	rd.points = points;
	    	record = rd.build();
	    	
	    	++recordsRead;
		} catch(IOException e) {
			// On a read error the result is null and the reader closes, so hasNext() returns false.
			close();
			return record;
		} finally {
			// This runs after both success and error. The stream is closed once the count is
			// reached.
			if(recordsRead >= recordCount)
			{
				// Close the reader
				close();
			}	    	
		}
		
		return record;
    }
    
    // Indicates whether the iterator has more data
    public final boolean hasNext()
    {
    	// Check if the whole data has been read
		if(recordsRead < recordCount)
    	{
    		return true;
    	}
    	
    	return false;
    }

    // Helper method to close the source stream
    private void close()
    {
    	if(null != input)
    	{
    		try {
    			input.close();
    		} catch(IOException ex) {
    		}
    		input = null;
    	}
		// Marking all records read makes hasNext() return false from now on.
		recordsRead = recordCount;    	
    }
}
