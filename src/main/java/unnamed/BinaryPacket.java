package unnamed;

// HTTP request variant carrying raw binary payload data.
public final class BinaryPacket extends Request {
	public final byte[] data;

	BinaryPacket(HttpRequestQueue clientQueue, Callback listener, ServerClient client, boolean secure, byte[] data,
			boolean addBranding, byte radioId, String requestType) {
		// The superclass always receives true in this position, whatever secure holds.
		super(clientQueue, listener, client, true, addBranding, radioId, requestType);
		this.data = data;
	}
}
