package unnamed;

// HTTP request variant carrying raw binary payload data.
public final class BinaryPacket extends Request {
	public final byte[] data;

	BinaryPacket(HttpRequestQueue queue, Callback callback, ServerClient client, boolean post, byte[] data,
			boolean showBanner, byte errorMode, String label) {
		// The superclass always receives true in this position, whatever post holds.
		super(queue, callback, client, true, showBanner, errorMode, label);
		this.data = data;
	}
}
