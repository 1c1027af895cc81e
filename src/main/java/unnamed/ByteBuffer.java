package unnamed;

/**
 * A message body with the reader IncidentStore chose for it; iterating the buffer iterates that
 * reader.
 */
public final class ByteBuffer implements RecordIterator {
	final byte[] bytes;
	RecordIterator iterator;

	ByteBuffer(byte[] bytes) {
		this.bytes = bytes;
	}

	public Incident next() {
		return iterator.next();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}
}
