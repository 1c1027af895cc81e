package unnamed;

/**
 * How far a failed request got. HttpRequestQueue reports a null Job for a request that succeeded.
 */
public final class Job {
	// 1 security, 2 I/O, 3 other, 4 I/O after two minutes or more
	public int status;
	// 1 opening, 2 sending, 3 awaiting the response code, 4 reading, 5 done
	public int stage;
	public boolean transferring;
	public Exception error;
	public int duration;

	public String toString() {
		return "Request failed (" + status + "/" + stage + ")" + (null != error ? ": " + error.getMessage() : "");
	}
}
