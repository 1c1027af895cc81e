package unnamed;

/**
 * Housekeeping hooks. Callers read nothing back; the ones met before allocating (help icons, the
 * keypad, twice in a row) free memory first, the per-frame ones have nothing to do here.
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
