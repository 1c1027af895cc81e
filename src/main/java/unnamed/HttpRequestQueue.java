/*
 * Runs queued HTTP requests one at a time on a worker thread that starts when the canvas is shown
 * and stops when it is hidden. enqueue appends a request and wakes the thread, and run takes
 * requests in FIFO order. BinaryPacket payloads are sent as a POST body, other payloads as a GET,
 * and Deserializable payloads read the response. Callback listeners hear of each request before it
 * opens and after it ends.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequestQueue implements VisibilityListener, Runnable {
	private Vector queue;
	private Vector listeners;
	private Vector history;

	private boolean registered;
	private boolean stopped;
	private Thread thread;

	public HttpRequestQueue() {
		this.thread = null;
		this.registered = false;

		this.queue = new Vector();
		this.listeners = new Vector();
		this.history = new Vector();
		
		ViewVisibility visibilityManager = LogoScreen.instance;
		if (visibilityManager != null && !this.registered) {
			visibilityManager.addListener(this);
			this.registered = true;
		}
	}

	public void onCanvasShown() {
		// Starts a new worker if none was ever started or the previous one was told to stop.
		if (this.thread == null || this.stopped) {
			this.stopped = false;
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void onCanvasHidden() {
		synchronized (this.queue) {
			// Setting the flag under the queue lock and notifying wakes a waiting worker so it
			// sees stopped and leaves run.
			this.stopped = true;
			this.queue.notify();
		}
	}

	public void run() {
		while (!this.stopped) {
			Request request = null;
			synchronized (this.queue) {
				// Waits once, then checks again. A wakeup from onCanvasHidden with an empty queue just
				// returns to the loop test.
				if (this.queue.size() == 0) {
					try {
						this.queue.wait();
					} catch (InterruptedException ex) {
					}
				}
				if (this.queue.size() > 0) {
					request = (Request) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
				}
			}
			if (request != null) {
				Job job = new Job();
				long startTime = System.currentTimeMillis();
				try {
					for (int listenerIndex = 0; listenerIndex < this.listeners.size(); ++listenerIndex) {
						try {
							((Callback) this.listeners.elementAt(listenerIndex))
									.onOpened(request.payload);
						} catch (Exception ex) {
						}
					}
					// Status 3 stays for exceptions other than SecurityException and IOException.
					// stage tracks progress: 1 opening, 2 sending, 3 checking the response code, 4
					// reading, 5 finished.
					job.status = 3;
					job.stage = 1;
					HttpConnection connection = openConnection(request);
					try {
						job.stage = 2;
						if (request.payload instanceof BinaryPacket) {
							connection.setRequestMethod("POST");
							DataOutputStream out = connection
									.openDataOutputStream();
							try {
								job.transferring = true;
								out.write(((BinaryPacket) request.payload).data);
								job.transferring = false;
							} finally {
								out.close();
							}
						} else {
							connection.setRequestMethod("GET");
						}
						job.stage = 3;
						if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
							throw new IOException("Http-Response-Code:"
									+ String.valueOf(connection
											.getResponseCode()));
						}
						job.stage = 4;
						if (request.payload instanceof Deserializable) {
							DataInputStream in = connection
									.openDataInputStream();
							try {
								job.transferring = true;
								((Deserializable) request.payload).readFrom(in);
								job.transferring = false;
							} finally {
								in.close();
							}
						}
						job.stage = 5;
						connection.close();
						// A successful request drops its job, so listeners receive null and
						// nothing is added to history.
						job = null;
					} catch (Exception ex) {
						// The connection is closed on any failure inside the exchange before the
						// exception reaches the outer handlers.
						connection.close();
						throw ex;
					}
				} catch (SecurityException ex) {
					// The SecurityException is recorded only if it came while opening the
					// connection; status 1 marks it either way.
					if (1 == job.stage)
						job.error = ex;
					job.status = 1;
				} catch (IOException ex) {
					job.error = ex;
					if (!job.transferring && 2 <= job.stage || 5 >= job.stage) {
						job.status = 2;
					}
				} catch (Exception ex) {
					job.error = ex;
				}
				if (null != job) {
					job.duration = (int) (System.currentTimeMillis() - startTime);
					// A network failure lasting at least 120000 ms, two minutes, becomes status 4.
					if (2 == job.status && 120000 <= job.duration)
						job.status = 4;
				}
				for (int listenerIndex = 0; listenerIndex < this.listeners.size(); ++listenerIndex) {
					// Listener exceptions are swallowed here and in the opened loop, so one
					// failing listener cannot end the worker.
					try {
						((Callback) this.listeners.elementAt(listenerIndex)).onRequestDone(
								request.payload, job);
					} catch (Exception ex) {
					}
				}
				if (null != job) {
					// Keeps at most six jobs: at six, the oldest is dropped before the new one is
					// added.
					if (5 < this.history.size())
						this.history.removeElementAt(0);
					this.history.addElement(job);
				}
			}
		}
	}

	public void enqueue(String url, Object payload) {
		synchronized (this.queue) {
			// Requests made after onCanvasHidden are silently dropped.
			if (!this.stopped) {
				queue.addElement(new Request(this, url, payload));
				queue.notify();
			}
		}
	}

	public void addListener(Callback listener) {
		this.listeners.addElement(listener);
	}

	public void removeListener(Callback listener) {
		this.listeners.removeElement(listener);
	}

	private static HttpConnection openConnection(Request request) throws IOException {
		// A payload that is both Deserializable and a BinaryPacket opens for read and write.
		int mode = 0;
		if (request.payload instanceof Deserializable)
			mode |= Connector.READ;
		if (request.payload instanceof BinaryPacket)
			mode |= Connector.WRITE;
		// A payload of neither kind is a plain GET, which still reads the response.
		if (0 == mode)
			mode = Connector.READ;
		HttpConnection connection = (HttpConnection) Connector.open(
				request.url, mode, true);
		try {
			connection.setRequestProperty("connection", "close");
			if (request.payload instanceof BinaryPacket) {
				connection.setRequestProperty("CONTENT-TYPE", request.contentType);
			}
			// The msisdn and useragent application properties become headers only when they are
			// set.
			String msisdn;
			if ((msisdn = AppConfig.getInstance()
					.getAppProperty("msisdn")) != null)
				connection.setRequestProperty("teldeRa-Msisdn", msisdn);
			String userAgent;
			if ((userAgent = AppConfig.getInstance()
					.getAppProperty("useragent")) != null)
				connection.setRequestProperty("teldeRa-User-Agent", userAgent);
			return connection;
		} catch (Exception ex) {
			// Closes the partly configured connection when a header call fails, so it is not left
			// open.
			connection.close();
			throw ex;
		}
		
	}
}
