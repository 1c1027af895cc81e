package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the v1 incident list: a short record count, then for each record a UTF name, a byte type and
 * a UTF message. Returns null once the records are used up or a read fails.
 */
public final class RecordReader4 implements RecordIterator {
	private DataInputStream input;
	private int index;
	private int total;

	public RecordReader4(ByteBuffer buffer) {
		this.input = new DataInputStream(new ByteArrayInputStream(buffer.bytes));
		try {
			this.total = this.input.readShort();
		} catch (IOException ex) {
		}
	}

	public Incident next() {
		if (this.index >= this.total)
			return null;
		try {
			Incident result = new Incident(this.input.readUTF(), this.input.readByte(), this.input.readUTF());
			++this.index;
			return result;
		} catch (IOException ex) {
			this.index = this.total;
			return null;
		}
	}

	public boolean hasNext() {
		return this.index < this.total;
	}
}
