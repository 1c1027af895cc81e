package unnamed;

/**
 * Memory housekeeping hooks; callers read nothing back. The ones met at start-up and before images
 * or the keypad are made (twice in a row there) collect garbage; the per-frame ones have nothing to do.
 */
public final class NetworkService {

	public static void detect() {
		System.gc();
	}

	public static void ensureStarted() {
		System.gc();
	}

	public static void update() {
		System.gc();
	}

	public static void prepare() {
	}

	public static void flush() {
	}
}
