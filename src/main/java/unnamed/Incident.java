package unnamed;

/**
 * An incident entry read from the incident list sent by the server.
 */
public class Incident {
	public String name;

	public int y;
	public int x;
	public int iconId;
	public String description;
	boolean enabled;

	public Incident() {
	}

	/**
	 * The type argument is not stored. iconId, x and y stay 0.
	 */
	public Incident(String name_, byte type, String message) {
		this.name = name_;
		this.description = message;
	}
}
