/*
 * Base for readers over a byte array whose first int is a record count; subclasses read records
 * from input and track progress in consumed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class DataStreamReader {
	protected DataInputStream input;
	protected int consumed;
	protected int count;

	public DataStreamReader(DataStore store, byte[] data) {
		this.consumed = 0;
		if (data != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			input = new DataInputStream(stream);
			try {
				count = input.readInt();
			} catch (Exception ex) {
				// A missing count leaves count at 0 and the reader already finished.
				close();
			}
		}
	}

	protected final void close() {
		if (null != input) {
			try {
				input.close();
			} catch (IOException ignored) {
			} finally {
				input = null;
			}
		}
		// Setting consumed equal to count marks the reader finished, whether it ended normally or
		// after a failure.
		consumed = count;
	}
}
