package unnamed;

/**
 * A traffic camera: its state from message 2, its name, flags and channel from message 31, or all of
 * them from the legacy store.
 */
public final class CameraEntry {
	private int id;
	private String name;
	private int flags;
	private int channel;
	private boolean active;

	CameraEntry(int id, boolean active, int x, int y) {
		this.id = id;
		this.active = active;
	}

	CameraEntry(int id, String name, int flags, int channel) {
		this.id = id;
		this.name = name;
		this.flags = flags;
		this.channel = channel;
	}

	CameraEntry(int id, String name, int flags, int channel, boolean active, Point position) {
		this(id, name, flags, channel);
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFlags() {
		return flags;
	}

	public int getChannel() {
		return channel;
	}

	public boolean isActive() {
		return active;
	}
}
