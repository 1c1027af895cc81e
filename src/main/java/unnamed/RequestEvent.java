package unnamed;

/**
 * One event of a request, handled by ServerClient.processNextEvent on the UI thread: kind 1 start,
 * 2 a message (id, data), 3 end (job is null when the request succeeded).
 */
final class RequestEvent {
	int kind;
	Object source;
	Callback callback;
	// Shows the progress banner from start to end
	boolean showBanner;
	int errorMode;
	String label;
	int id;
	byte[] data;
	Job job;

	RequestEvent(int kind, Request request) {
		this.kind = kind;
		this.source = request;
		this.callback = request.callback;
		this.showBanner = request.showBanner;
		this.errorMode = request.errorMode;
		this.label = request.label;
	}
}
