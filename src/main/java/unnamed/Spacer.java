package unnamed;

/**
 * Empty row of a fixed height.
 */
public final class Spacer extends Command {
	private final int height;

	public Spacer(int height) {
		this.height = height;
	}

	protected void layout(int width) {
		bounds.width = width;
		bounds.height = height;
	}
}
