package unnamed;

/**
 * The loaded map: the geographic index of the shipped data files and the label list drawn on it.
 */
public final class MapData
{
	private GeoDataIndex index;
	private LabelList labels;

	public MapData() throws NestedException
	{
		index = new GeoDataIndex();
		labels = new SortedLabelList(true);
	}

	public final GeoDataIndex getIndex()
	{
		return index;
	}

	public final LabelList getLabels()
	{
		return labels;
	}
}
