package unnamed;

/**
 * Receiver of the shapes and labels GeoDataIndex reads for a Cell.
 */
public interface Content
{
	public void fillDot(int x, int y);

	public void setVertexCapacity(int vertexCapacity);

	public void moveTo(int x, int y);

	public void lineTo(int x, int y);

	public void fillPolygon();

	public int[] measureLabel(int labelX, int labelY, char[] text);
}
