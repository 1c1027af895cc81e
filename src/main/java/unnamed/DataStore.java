package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class to read and parse data records
 */
public final class DataStore implements MessageHandler {
	private static DataStore instance;

	private Object lock;
	private byte[] cameraStates;
	private byte[] cameraList;

	public static DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	private DataStore() {
		lock = new Object();
	}

	@Override
	public boolean handleResponse(DataInputStream response, int id,
			int contentLength) throws IOException {
		if (contentLength < 0)
			throw new IOException("Invalid content length: " + contentLength);
		// The buffer holds at most 4096 bytes. A content length of 0 skips the loop and stores an
		// empty array.
		byte[] chunk = new byte[Math.min(contentLength, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = contentLength;
		while (remaining > 0) {
			// Never reads past contentLength. For example, 10000 bytes arrive as 4096, 4096, 1808
			// when each read returns in full.
			int n = response.read(chunk, 0, Math.min(remaining, chunk.length));
			// If the stream ends early, an EOFException is thrown and the buffer keeps its
			// previous value.
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		byte[] buffer = out.toByteArray();
		// Message 31 is the camera list findEntry reads; the others are the states openReader reads.
		if (31 == id) {
			setCameraList(buffer);
			return false;
		}
		// Only the reference swap is done under the lock; the copying happens before it.
		synchronized (lock) {
			cameraStates = buffer;
		}
		return false;
	}

	public void setCameraList(byte[] data) {
		synchronized (this.lock) {
			this.cameraList = data;
		}
	}

	public FilteredRecordReader openReader(Bounds bounds) {
		FilteredRecordReader reader;
		synchronized (lock) {
			reader = new FilteredRecordReader(this, cameraStates, bounds);
		}
		return reader;
	}

	private PlainRecordReader newCursor() {
		PlainRecordReader reader;
		synchronized (this.lock) {
			reader = new PlainRecordReader(this, this.cameraList);
		}
		return reader;
	}

	/**
	 * A linear scan from the start of cameraList. Returns null when no entry has targetId.
	 */
	public CameraEntry findEntry(int targetId) {
		PlainRecordReader reader = this.newCursor();
		CameraEntry entry = reader.readNext();
		while (entry != null && entry.getId() != targetId) {
			entry = reader.readNext();
		}
		return entry;
	}
}
