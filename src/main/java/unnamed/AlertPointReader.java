/*
 * Reads fixed-size records from a private copy of a byte array, where a leading int gives the
 * record count. Each record is three bytes and two shorts, which become one Coordinates. Callers
 * call readRecord repeatedly until it returns null. The stream is closed once the count is reached
 * or a read fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AlertPointReader {
	private DataInputStream input;
	private int recordsRead = 0;
	private int recordCount = 0;

	AlertPointReader(AlertPointStore store, byte[] data) {
		if (null != data) {
			int length;
			// The bytes are copied, so later changes to the caller's array do not affect what is
			// read.
			byte[] copy = new byte[length = data.length];
			for (int i = 0; i < length; i++) {
				copy[i] = data[i];
			}
			input = new DataInputStream(new ByteArrayInputStream(copy));
			try {
				recordCount = input.readInt();
			} catch (IOException ignored) {
				// A data array too short to hold the count closes the reader at once, so
				// readRecord returns null.
				close();
			}
		}
	}

	public final Coordinates readRecord() {
		Coordinates record = null;
		try {
			if (recordsRead < recordCount) {
				int b1 = input.readByte();
				int b2 = input.readByte();
				int raw = input.readByte();
				// The third byte is offset by 90 and doubled: raw 0 gives 180, and raw -90 gives
				// 0.
				int heading = (raw + 90) << 1;
				int x = input.readShort();
				int y = input.readShort();
				record = new Coordinates(b1, b2, heading, x, y);
				recordsRead++;
			}
		} catch (IOException ignored) {
		} finally {
			// Runs after a failed read too, and close sets recordsRead to recordCount, so a broken
			// stream ends the sequence.
			if (recordsRead >= recordCount) {
				close();
			}
		}
		return record;
	}

	private void close() {
		if (null != input) {
			try {
				input.close();
			} catch (IOException ignored) {
			}
			input = null;
		}
		recordsRead = recordCount;
	}
}
