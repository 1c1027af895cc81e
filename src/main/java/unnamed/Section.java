package unnamed;

/**
 * The layers of /mapstyle.bin drawn at scales min..max (inclusive, -1 for an open end).
 */
public final class Section
{
	public short min;
	public short max;
	public Link[] links;

	public Section(StyleConfig config, short min, short max, Link[] links)
	{
		this.min = min;
		this.max = max;
		this.links = links;
	}
}
