package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a DataInputStream: a short record count, then for each record a UTF name, int x,
 * int y, UTF details, byte point count, that many int x/y pairs, and a byte icon id.
 */
public final class RecordReader implements RecordIterator {
	private DataInputStream input;

	private int index;

	private int total;

	public RecordReader(ByteBuffer buffer) {
		this.index = 0;
		this.input = new DataInputStream(new ByteArrayInputStream(buffer.bytes));
		try {
			// If the header is unreadable, close() zeroes the remaining count, so hasNext() is
			// false.
			this.total = this.input.readShort();
			return;
		} catch (IOException ex) {
		}
		close();
	}

	public Incident next() {
		Incident result = null;
		try {
			if (this.index < this.total) {
				String name = this.input.readUTF();
				int x = this.input.readInt();
				int y = this.input.readInt();
				String details = this.input.readUTF();
				// The point count is an unsigned byte, 0 to 255.
				int pointCount = this.input.readUnsignedByte();
				Point[] coords = new Point[pointCount];
				for (int i = 0; i < pointCount; ++i) {
					int px = this.input.readInt();
					int py = this.input.readInt();
					coords[i] = new Point(px, py);
				}
				byte iconId = this.input.readByte();
				RecordData rec = new RecordData(name, x, y, iconId);
				rec.points = coords;
				rec.description = details;
				result = rec.build();
				++this.index;
			}
			return result;
		} catch (IOException ex) {
			// A read error ends the records: close() makes hasNext() false.
			close();
		} finally {
			// The stream is closed as soon as the last record has been consumed.
			if (this.index >= this.total)
				close();
		}
		return result;
	}

	public boolean hasNext() {
		boolean result = false;
		if (this.index < this.total)
			result = true;
		return result;
	}

	private void close() {
		if (null != this.input) {
			try {
				this.input.close();
			} catch (IOException ex) {
			}
			this.input = null;
		}
		// Setting index to total makes hasNext() false from now on.
		this.index = this.total;
	}
}
