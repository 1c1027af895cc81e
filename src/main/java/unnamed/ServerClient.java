/*
 * Singleton that sends requests through an HTTP queue and delivers results to callbacks and
 * message handlers. Each endpoint method appends a path to the base URL and enqueues a binary
 * packet. Events posted with enqueue are drained one per call by processNextEvent, which shows or
 * hides a banner, may show an error dialog, calls the request's callback, or dispatches data to
 * the handlers registered for a message id. setBaseUrl creates the queue, so it must run before
 * any request.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class ServerClient {
	private static final ServerClient instance = new ServerClient();
	private HttpRequestQueue queue = null;
	/**
	 * Maps an Integer message id to a Vector of distinct handlers; an id whose list becomes empty
	 * is removed.
	 */
	private Hashtable listeners = new Hashtable();
	/**
	 * FIFO of pending events; enqueue and processNextEvent both lock it.
	 */
	private Vector pendingEvents = new Vector();
	private String baseUrl = "";

	public static ServerClient getInstance() {
		return instance;
	}

	/**
	 * Each message starts with the account block and then the photo block, both written by the
	 * app.
	 */
	public static BlockOutputStream newMessage(boolean flagOne, boolean flagTwo, boolean flagThree) {
		BlockOutputStream stream = new BlockOutputStream();
		TrafficTVApp app;
		(app = (TrafficTVApp) AppConfig.getInstance()).sendAccount(stream);
		app.sendPhoto(stream);
		return stream;
	}

	public final void setBaseUrl(String url) {
		baseUrl = url;
		// Each call replaces the queue, so requests made after it go through the new queue.
		queue = new HttpRequestQueue();
	}

	public final Request refresh(byte[] data, Callback listener) {
		return request(new StringBuffer().append(baseUrl).append("/refresh?uid=UIDREQUEST").toString(), data, listener, true, (byte) 3, "Refreshing");
	}

	public final Request processResponse(byte[] data, Callback listener) {
		return request(new StringBuffer().append(baseUrl).append("/response?uid=UIDREQUEST").toString(), data, listener, true, (byte) 3, "Processing");
	}

	public final Request getCameras(byte[] data, Callback listener) {
		return request(new StringBuffer().append(baseUrl).append("/cameras?uid=UIDREQUEST").toString(), data, listener, true, (byte) 3, "Retrieving");
	}

	public final Request getIncidents(byte[] data, Callback listener) {
		return request(new StringBuffer().append(baseUrl).append("/incidents?uid=UIDREQUEST").toString(), data, listener, true, (byte) 3, "Retrieving");
	}

	public final Request getIncident(byte[] data, Callback listener) {
		return request(new StringBuffer().append(baseUrl).append("/incident?uid=UIDREQUEST").toString(), data, listener, true, (byte) 3, "Retrieving");
	}

	public final Request unsubscribe(Callback listener) throws IOException {
		BlockOutputStream stream = newMessage(true, true, false);
		try {
			DataOutput out = stream.dataOut;
			// Block 7 carries the action name, a true flag and a zero int, and is sent to the
			// response endpoint.
			stream.beginBlock(7);
			out.writeUTF("Unsubscribe");
			out.writeBoolean(true);
			out.writeInt(0);
			stream.endBlock();
			return processResponse(stream.toByteArray(), listener);
		} finally {
			try {
				// Runs whether or not building or sending throws; errors from close are ignored.
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	private Request request(String url, byte[] data, Callback listener, boolean showBanner, byte errorMode, String label) {
		// The packet is both queued and returned, so the caller holds the same object that the
		// queue works on.
		BinaryPacket packet = new BinaryPacket(queue, listener, this, true, data, true, (byte) 3, label);
		queue.enqueue(url, packet);
		return packet;
	}

	public final Request requestGet(String url, Callback listener, boolean showBanner, byte errorMode, String label) {
		Request request = new Request(queue, listener, this, false, true, (byte) 3, label);
		queue.enqueue(url, request);
		return request;
	}

	/**
	 * Returns false when the handler is already registered for that id, so adding it twice leaves
	 * one entry.
	 */
	public final synchronized boolean addListener(int id, MessageHandler handler) {
		Integer key = new Integer(id);
		boolean added = false;
		Vector list;
		if (!listeners.containsKey(key)) {
			list = new Vector();
			listeners.put(key, list);
		} else {
			list = (Vector) listeners.get(key);
		}
		if (!list.contains(handler)) {
			list.addElement(handler);
			added = true;
		}
		return added;
	}

	public final synchronized boolean removeListener(int id, MessageHandler handler) {
		Integer key = new Integer(id);
		boolean removed = false;
		Vector list;
		// The id is removed once its last handler goes, so containsKey implies at least one
		// handler.
		if (listeners.containsKey(key) && (list = (Vector) listeners.get(key)).removeElement(handler)) {
			removed = true;
			if (list.isEmpty()) {
				listeners.remove(key);
			}
		}
		return removed;
	}

	public final void processNextEvent() {
		RequestEvent event;
		// Takes at most one event per call and removes it under the lock, so callbacks run without
		// holding the lock.
		synchronized (pendingEvents) {
			if (!pendingEvents.isEmpty()) {
				event = (RequestEvent) pendingEvents.firstElement();
				pendingEvents.removeElementAt(0);
			} else {
				event = null;
			}
		}
		if (null != event) {
			// Kind 1 shows the banner and calls onOpened; kind 2 passes data to handlers; kind 3
			// hides the banner, may show an error and calls onRequestDone. Other kinds do nothing.
			switch (event.kind) {
				case 1: {
					if (event.showBanner) {
						BannerPopup.show(event.label);
					}
					if (null != event.callback) {
						event.callback.onOpened(event.source);
					}
					break;
				}
				case 2: {
					dispatch(event.id, event.data);
					break;
				}
				case 3: {
					if (event.showBanner) {
						BannerPopup.hide();
					}
					// A dialog appears only when the event has a job and a nonzero error mode.
					if (null != event.job && 0 != event.errorMode) {
						String message;
						// Mode 2 shows the job's own text, any other nonzero mode shows a generic
						// message, and mode 0 shows no dialog.
						if (2 == event.errorMode) {
							message = event.job.toString();
						} else {
							message = "Unable to connect, if this persists contact support.";
						}
						new MessageDialog(message, "Pre-pay customers dial 1747", "tel:1747", "Pay monthly customers dial 1909", "tel:1909", 300, 10000).show();
					}
					// The callback is called even after an error dialog, so it can react to the
					// failed job itself.
					if (null != event.callback) {
						event.callback.onRequestDone(event.source, event.job);
					}
					break;
				}
			}
		}
	}

	final void enqueue(RequestEvent event) {
		synchronized (pendingEvents) {
			pendingEvents.addElement(event);
		}
	}

	final void dispatch(int id, byte[] data) {
		Integer key = new Integer(id);
		if (listeners.containsKey(key)) {
			Vector list = (Vector) listeners.get(key);
			// Each handler gets its own stream over the same bytes, so one handler's reads do not
			// shift another's position.
			for (int idx = 0; idx < list.size(); idx++) {
				MessageHandler handler = (MessageHandler) list.elementAt(idx);
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
				// a handler that returns true keeps the stream open
				boolean handled = false;
				try {
					handled = handler.handleResponse(stream, id, data.length);
				} catch (IOException ignored) {
				} finally {
					// An IOException leaves handled false, so the stream is closed after a failing
					// handler too.
					if (!handled) {
						try {
							stream.close();
						} catch (IOException ignored2) {
						}
					}
				}
			}
		}
	}
}
