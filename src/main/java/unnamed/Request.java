package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A request ServerClient has queued. As a listener of the queue it turns its own start and end into
 * events for ServerClient, and it reads the answer, messages [int id][int length][body] up to the end
 * of the stream, into one data event per message. HttpRequestQueue also keeps each queued payload
 * with its url in one of these.
 */
public class Request implements Deserializable, Callback {
	//--- queue entry
	Object payload;
	String url;
	String contentType = "application/octet-stream";

	//--- request handle
	private HttpRequestQueue queue;
	private ServerClient client;
	Callback callback;
	boolean showBanner;
	byte errorMode;
	String label;

	Request(HttpRequestQueue queue, Callback callback, ServerClient client, boolean post, boolean showBanner, byte errorMode, String label) {
		this.queue = queue;
		this.callback = callback;
		this.client = client;
		this.showBanner = showBanner;
		this.errorMode = errorMode;
		this.label = label;
		queue.addListener(this);
	}

	Request(HttpRequestQueue queue, String url, Object payload) {
		this.url = url;
		this.payload = payload;
	}

	public void onOpened(Object resource) {
		if (resource == this)
			client.enqueue(new RequestEvent(1, this));
	}

	public void onRequestDone(Object resource, Job job) {
		if (resource == this) {
			RequestEvent end = new RequestEvent(3, this);
			end.job = job;
			client.enqueue(end);
			queue.removeListener(this);
		}
	}

	public void readFrom(DataInput input) throws IOException {
		while (true) {
			int id;
			try {
				id = input.readInt();
			} catch (EOFException end) {
				return;
			}
			RequestEvent message = new RequestEvent(2, this);
			message.id = id;
			message.data = new byte[input.readInt()];
			input.readFully(message.data);
			client.enqueue(message);
		}
	}
}
