package unnamed;

/**
 * The loaded map: the geographic index of the shipped data files and the label list drawn on it.
 */
public final class Screen
{
	private GeoDataIndex index;
	private StationList stations;

	public Screen() throws NestedException
	{
		index = new GeoDataIndex();
		stations = new SpriteBuffer(true);
	}

	public final GeoDataIndex getIndex()
	{
		return index;
	}

	public final StationList getStations()
	{
		return stations;
	}
}
