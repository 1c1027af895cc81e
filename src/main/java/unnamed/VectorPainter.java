package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paints vector icons, filled polygons, labels and the scale ruler of map elements.
 */
public class VectorPainter extends MapElement
{
	/**
	 * Fixed font for the scale ruler label; paintBadge measures and draws the label with it, so
	 * the text width and the box agree.
	 */
	private static final Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private int vertexX[], vertexY[], vertexCount = 0;
	/**
	 * Crossings of row i are kept at scanX[i], scanX[i + height], scanX[i + 2 * height] and so on;
	 * rowCount[i] is the next free slot of row i.
	 */
	private int scanX[], rowCount[], penX, penY;
	private int penWidth = 0;
	private int polygonSize;
	private Graphics graphics = null;

	/**
	 * Constructs the painter for a specified tile.
	 * @param tile tile to paint on
	 */
	public VectorPainter(GeoDataIndex tile)
	{
		super(tile);
	}

	/**
	 * Constructs the painter for a specified tile and labels.
	 * @param tile tile to paint on
	 * @param labels label list to paint
	 */
	public VectorPainter(GeoDataIndex tile, LabelList labels)
	{
		super(tile, labels);
	}

	/**
	 * Measures a text label.
	 * @param labelX label center x position
	 * @param labelY label top y position
	 * @param text text being measured
	 * @return the box of the measured label, inflated by a margin
	 */
	public int[] measureLabel(int labelX, int labelY, char[] text)
	{
		// Reads icon, and for unnamed fonts also graphics, so a paint call must have set both
		// before this is called.
		Size fontSize = FontManager.getInstance().findFont(icon.fontName);
		int width, height;

		if (fontSize.isUnnamed())
		{
			graphics.setFont(Font.getFont(Font.FACE_MONOSPACE,
				fontSize.style, toFontSize(fontSize.pointSize)));
			width = graphics.getFont().charsWidth(text, 0, text.length);
			height = graphics.getFont().getHeight();
		}
		else
		{
			try
			{
				FontManager.getInstance().loadFont(fontSize);
			}
			catch(NestedException e)
			{
				// propagate always throws, so this throw is never reached; the NestedException
				// escapes unwrapped and undeclared.
				throw VectorPainter.<RuntimeException>propagate(
					new NestedException("Unable to measure label with font " + fontSize, e));
			}

			width = FontManager.getInstance().measureWidth(text);
			height = FontManager.getInstance().getLineHeight();
		}

		// Measured in font pixels, then scaled. Example: text 40 wide, scale 2, labelX 100 gives a
		// box from x 60 to 140 before the 5 * scale margin.
		width *= scale;
		height *= scale;
		int x = labelX - width / 2;
		int y = labelY;

		// The text hangs below its top on screen, i.e. toward smaller map y.
		int [] labelBox = {x, y - height, x + width, y};
		Rect2.inflate(labelBox, 5 * scale);
		return labelBox;
	}

	/**
	 * Sets the number of vertices in the polygon.
	 * @param vertexCapacity number of vertices
	 */
	public final void setVertexCapacity(int vertexCapacity)
	{
		// Vertex buffers are only used by polygon icons
		if (icon.type != 2)
		{
			return;
		}

		// A capacity of zero or less keeps the previous buffers and cursor. moveTo and lineTo
		// write with no bounds check, so the capacity must match the number of vertices:
		// fillPolygon reads every slot.
		polygonSize = vertexCapacity;
		if (polygonSize > 0)
		{
			vertexX = new int[polygonSize];
			vertexY = new int[polygonSize];
			vertexCount = 0;
		}
	}

	/**
	 * Fills the polygon collected from the pen moves using a scan-line rasterizer.
	 * The edge crossings of each row are sorted and filled pairwise.
	 */
	public final void fillPolygon()
	{
		if (icon.type != 2)
		{
			return;
		}

		graphics.setColor(icon.red, icon.green, icon.blue);
		// The write cursor is reused to read. At least two vertices are needed, because slot 1 is
		// read unconditionally.
		vertexCount = 0;

		int firstX = vertexX[0];
		// Rows are indexed by height - y.
		int firstY = height - vertexY[0];

		int x1, y1, x2, y2 = height - vertexY[1];
		x1 = firstX;
		y1 = firstY;
		x2 = vertexX[1];
		boolean hasNext = true;

		// Walks the outline in runs of edges that move the same way in y. Horizontal edges cross
		// no row and are skipped.
		do
		{
			if (y1 > y2)
			{
				do
				{
					// Edges lying wholly above or below the rows are not rasterized.
					if (y2 <= height && y1 >= 0)
					{
						rasterizeEdgeUp(x1, y1, x2, y2);
					}

					x1 = x2;
					y1 = y2;
					// At the last vertex the cursor stays put, so x2 and y2 re-read that vertex
					// and the run ends.
					hasNext = vertexCount + 1 < vertexX.length;
					if (hasNext)
					{
						vertexCount++;
					}

					x2 = vertexX[vertexCount];
					y2 = height - vertexY[vertexCount];
				} while (hasNext && y1 > y2);
			}
			else if (y1 < y2)
			{
				do
				{
					if (y2 >= 0 && y1 <= height)
					{
						rasterizeEdgeDown(x1, y1, x2, y2);
					}

					x1 = x2;
					y1 = y2;
					hasNext = vertexCount + 1 < vertexX.length;
					if (hasNext)
					{
						vertexCount++;
					}

					x2 = vertexX[vertexCount];
					y2 = height - vertexY[vertexCount];
				} while (hasNext && y1 < y2);
			}
			else
			{
				x1 = x2;
				y1 = y2;
				hasNext = vertexCount + 1 < vertexX.length;
				if (hasNext)
				{
					vertexCount++;
				}

				x2 = vertexX[vertexCount];
				y2 = height - vertexY[vertexCount];
			}
		} while (hasNext);

		// Closing edge back to the first vertex. A horizontal closing edge is skipped, like the
		// others.
		if (y1 > firstY)
		{
			rasterizeEdgeUp(x1, y1, firstX, firstY);
		}
		else if (y1 < firstY)
		{
			rasterizeEdgeDown(x1, y1, firstX, firstY);
		}

		// Each row's crossings are sorted ascending at stride height. Consecutive pairs are then
		// filled, which gives even-odd filling.
		for (int i = 0; i < height; i++)
		{
			int rowLength = rowCount[i];
			for (int j = i; j < rowLength; j += height)
			{
				for (int k = j + height; k < rowLength; k += height)
				{
					if (scanX[j] > scanX[k])
					{
						int temp = scanX[j];
						scanX[j] = scanX[k];
						scanX[k] = temp;
					}
				}
			}

			int y = height - i - 1;
			for (int k = i; k < rowLength; k += height << 1)
			{
				// Clamped to 0..width; a span lying fully off screen collapses to zero length and
				// is not drawn.
				int xStart = Math.max(0, Math.min(width, scanX[k]));
				int xEnd = Math.max(0, Math.min(width, scanX[k + height]));
				int count = xEnd - xStart;
				if (count > 0)
				{
					graphics.drawLine(xStart, y, xEnd, y);
				}
			}

			// Resets the row cursor so the buffers are empty for the next polygon.
			rowCount[i] = i;
		}
	}

	/**
	 * Draws an outline from current pen position to specified coordinates.
	 * @param lineX line end x in world coordinates
	 * @param lineY line end y in world coordinates
	 */
	public final void lineTo(int lineX, int lineY)
	{
		int x = toScreenX(lineX);
		int y = toScreenY(lineY);

		// Polygon icons collect the vertices for filling instead of drawing
		if (icon.type == 2)
		{
			// Stored in screen coordinates; the pen still advances below.
			vertexX[vertexCount] = x;
			vertexY[vertexCount] = y;
			vertexCount++;
		}
		else
		{
			graphics.drawLine(penX, penY, x, y);
			// Each pen width step adds four copies shifted by 1, 2 or 3 pixels; penWidth 3 draws
			// 13 lines.
			if (penWidth > 0)
			{
				graphics.drawLine(penX - 1, penY, x - 1, y);
				graphics.drawLine(penX, penY - 1, x, y - 1);
				graphics.drawLine(penX + 1, penY, x + 1, y);
				graphics.drawLine(penX, penY + 1, x, y + 1);
			}

			if (penWidth > 1)
			{
				graphics.drawLine(penX - 2, penY, x - 2, y);
				graphics.drawLine(penX, penY - 2, x, y - 2);
				graphics.drawLine(penX + 2, penY, x + 2, y);
				graphics.drawLine(penX, penY + 2, x, y + 2);
			}

			if (penWidth > 2)
			{
				graphics.drawLine(penX - 3, penY, x - 3, y);
				graphics.drawLine(penX, penY - 3, x, y - 3);
				graphics.drawLine(penX + 3, penY, x + 3, y);
				graphics.drawLine(penX, penY + 3, x, y + 3);
			}
		}

		penX = x;
		penY = y;
	}

	/**
	 * Moves current pen position to specified coordinates.
	 * @param moveX move end x in world coordinates
	 * @param moveY move end y in world coordinates
	 */
	public final void moveTo(int moveX, int moveY)
	{
		penX = toScreenX(moveX);
		penY = toScreenY(moveY);

		if (icon.type == 2)
		{
			vertexX[vertexCount] = penX;
			vertexY[vertexCount] = penY;
			vertexCount++;
		}
	}

	/**
	 * Draws a filled dot at specified position.
	 * @param dotX dot x in world coordinates
	 * @param dotY dot y in world coordinates
	 */
	public final void fillDot(int dotX, int dotY)
	{
		// Only dot icons (type 4) draw here; lineWidth is the dot diameter.
		if (icon.type != 4)
		{
			return;
		}

		penX = toScreenX(dotX);
		penY = toScreenY(dotY);

		int diameter = icon.lineWidth;
		Rect2 screen = new Rect2(0, 0, width, height);
		Rect2 mark = new Rect2(penX - diameter / 2,
				penY - diameter / 2, diameter, diameter);
		// Dots wholly outside the screen are skipped.
		if (mark.intersects(screen))
		{
			graphics.fillArc(penX - diameter / 2, penY - diameter / 2, diameter, diameter, 0, 360);
		}
	}

	/**
	 * Rasterizes an edge moving downwards.
	 * @param x1 first point x
	 * @param y1 first point y
	 * @param x2 second point x
	 * @param y2 second point y
	 */
	private final void rasterizeEdgeDown(int x1, int y1, int x2, int y2)
	{
		// Slope in 16.16 fixed point, so |x| must stay below 32768 or the shift overflows.
		// Example: (0,0) to (10,4) gives alpha 2.5, and rows 1 to 3 get x 2, 5 and 7.
		int alpha = ((x2 - x1) << 16) / (y2 - y1);
		int beta = x1;
		x1 = x1 << 16;

		// Requires y1 < y2, or the loop does not end. Each edge records its lower-y end row but
		// not its upper one, so a vertex shared by two edges of one run is counted once.
		int firstY = y1;
		y1++;
		while (y1 != y2)
		{
			x1 += alpha;
			if (0 <= y1 && height > y1)
			{
				scanX[rowCount[y1]] = x1 >> 16;
				rowCount[y1] += height;
			}

			y1++;
		}

		if (0 <= firstY && height > firstY)
		{
			scanX[rowCount[firstY]] = beta;
			rowCount[firstY] += height;
		}
	}

	/**
	 * Rasterizes an edge moving upwards.
	 * @param x1 first point x
	 * @param y1 first point y
	 * @param x2 second point x
	 * @param y2 second point y
	 */
	private final void rasterizeEdgeUp(int x1, int y1, int x2, int y2)
	{
		// Mirror of rasterizeEdgeDown for y1 > y2: row y2, the lower-y end, gets exactly x2, and
		// row y1 is left out.
		int alpha = ((x2 - x1) << 16) / (y2 - y1);
		x1 = x1 << 16;

		y1--;
		while (y1 != y2)
		{
			x1 -= alpha;
			if (0 <= y1 && height > y1)
			{
				scanX[rowCount[y1]] = x1 >> 16;
				rowCount[y1] += height;
			}

			y1--;
		}

		if (0 <= y2 && height > y2)
		{
			scanX[rowCount[y2]] = x2;
			rowCount[y2] += height;
		}
	}

	/**
	 * Sets the graphics context used for drawing.
	 * @param graphics graphics context to draw on
	 */
	public void paintOverlay(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Paints the title labels associated with this map element.
	 * @param graphics graphics context to draw the labels
	 */
	public void paintLabels(Graphics graphics)
	{
		LabelItem labels[] = labelList.toArray();
		this.graphics = graphics;

		for (int i = 0; i < labels.length; i++)
		{
			LabelItem label = labels[i];
			FontManager fontManager = FontManager.getInstance();
			Size fontSize = fontManager.findFont(label.link.fontName);

			if (fontSize.isUnnamed())
			{
				String text = new String(label.text);
				graphics.setFont(Font.getFont(Font.FACE_MONOSPACE,
					fontSize.style, toFontSize(fontSize.pointSize)));
				graphics.setColor(label.link.haloRed, label.link.haloGreen,
					label.link.haloBlue);
				// Halo first, one pixel right and down, so the text drawn next lies on top of it.
				graphics.drawString(text, toScreenX(label.x) + 1, toScreenY(label.y) + 1, Graphics.HCENTER | Graphics.TOP);
				graphics.setColor(label.link.red, label.link.green,
					label.link.blue);
				graphics.drawString(text, toScreenX(label.x), toScreenY(label.y), Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				try
				{
					fontManager.drawText(graphics, fontSize, label.text,
						toScreenX(label.x), toScreenY(label.y), Graphics.HCENTER | Graphics.TOP);
				}
				catch(NestedException e)
				{
					throw VectorPainter.<RuntimeException>propagate(
						new NestedException("Unable to render labels using font " + fontSize, e));
				}
			}
		}
	}

	/**
	 * Draws the icon on a screen surface.
	 * @param graphics graphics context to draw the icon on
	 * @param link icon representative
	 */
	public void paintIcon(Graphics graphics, Link link)
	{
		this.graphics = graphics;
		// Set before measureLabel and getLineWidth below, which read icon and graphics.
		icon = link;
		graphics.setColor(link.red, link.green, link.blue);
		graphics.setStrokeStyle(Graphics.SOLID);

		int box[] =
		{
			x - scale * width / 2, y - scale * height / 2, x + scale * width / 2, y + height * scale / 2,
		};

		Cell request = new Cell();
		request.cellX = box[0];
		request.cellY = box[1];
		request.cellRight = box[2];
		request.cellBottom = box[3];
		request.cellContent = this;
		request.cellLabels = labelList;
		request.cellLink = link;

		int type = request.cellLink.type;
		// Text icons are only painted while the label list has room
		if (type != 1 || request.cellLabels.hasRoom())
		{
			if (type == 1)
			{
				// Text icons widen the query box by half the longest label's extent on each side.
				int textBox[] = request.cellContent.measureLabel(0, 0, tile.longestLabel);
				int textWidth = textBox[2] - textBox[0];
				int textHeight = textBox[3] - textBox[1];
				request.cellX -= textWidth / 2;
				request.cellRight += textWidth / 2;
				request.cellY -= textHeight / 2;
				request.cellBottom += textHeight / 2;
			}
			else if (type == 4)
			{
				// Dots widen the box by half their scaled line width on each side.
				int lineWidth = getLineWidth();
				request.cellX -= lineWidth / 2;
				request.cellRight += lineWidth / 2;
				request.cellY -= lineWidth / 2;
				request.cellBottom += lineWidth / 2;
			}

			Tag entry = tile.findRoot(request.cellLink.name);
			if (entry != null)
			{
				tile.searchQuads(request, entry.kind, entry.index);
			}
		}
	}

	/**
	 * Maps a point size to a font size constant.
	 * @param pointSize size in points
	 * @return small, medium or large font size
	 */
	private static int toFontSize(int pointSize)
	{
		// Below 8 gives small, 8 to 11 medium, 12 and up large.
		if (pointSize < 8)
		{
			return Font.SIZE_SMALL;
		}
		else if (pointSize < 12)
		{
			return Font.SIZE_MEDIUM;
		}
		else
		{
			return Font.SIZE_LARGE;
		}
	}

	/**
	 * Sets the current zoom level.
	 * @param zoomLevel map zoom level
	 */
	public final void setZoom(int zoomLevel)
	{
		// Zoom below 4 draws single lines; 4 to 6, 7 to 9 and 10 or more thicken lines by 1, 2 and
		// 3 pixels.
		if (zoomLevel < 4)
		{
			penWidth = 0;
		}
		else if (zoomLevel < 7)
		{
			penWidth = 1;
		}
		else if (zoomLevel < 10)
		{
			penWidth = 2;
		}
		else
		{
			penWidth = 3;
		}
	}

	/**
	 * Draws a ruler with its distance label to indicate current map scale.
	 * @param graphics graphics context to draw on
	 */
	public void paintBadge(Graphics graphics)
	{
		this.graphics = graphics;

		int factor = ScaleTable.getScale(y);
		// About a third of the width, rounded down to a multiple of 10 pixels. Example: width 250,
		// factor 50, scale 1 gives 41 / 5 = 8, so 80 pixels. If scale * factor is below 10, this
		// divides by zero.
		int rulerLength = 10 * (factor * scale * (width / 3) / 100 / (10 * scale * factor / 100));
		String size = formatDistance(ScaleTable.getScale(y) * scale * rulerLength / 100);

		int flags = layer.flags;
		int textWidth = labelFont.stringWidth(size);
		// Two pixels of padding on each side around the ruler and the text.
		int pixelWidth = rulerLength + 4;
		int pixelHeight = labelFont.getHeight() + 4;
		int labelX = 0;
		int labelY = height - pixelHeight;

		// 0x08 aligns right, 0x10 centers horizontally, else left
		if ((flags & 0x08) != 0)
		{
			labelX = width - pixelWidth;
		}
		else if ((flags & 0x10) != 0)
		{
			labelX = (width - pixelWidth) / 2;
		}

		// 0x01 aligns top, 0x20 centers vertically, else bottom
		if ((flags & 0x01) != 0)
		{
			labelY = 0;
		}
		else if ((flags & 0x20) != 0)
		{
			labelY = (height - pixelHeight) / 2;
		}

		graphics.setColor(0xFFFFFF);
		graphics.fillRect(labelX, labelY, pixelWidth - 1, pixelHeight - 1);
		graphics.setColor(0);
		graphics.drawRect(labelX, labelY, pixelWidth - 1, pixelHeight - 1);
		// End ticks run from mid height down to the baseline.
		graphics.drawLine(labelX + 2, labelY + pixelHeight / 2, labelX + 2, labelY + pixelHeight - 3);
		graphics.drawLine(labelX + pixelWidth - 3, labelY + pixelHeight / 2, labelX + pixelWidth - 3, labelY + pixelHeight - 3);
		graphics.drawLine(labelX + 2, labelY + pixelHeight - 3, labelX + pixelWidth - 3, labelY + pixelHeight - 3);

		graphics.setFont(labelFont);
		graphics.drawString(size, labelX + (pixelWidth - textWidth) / 2, labelY + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Allocates the scan-line buffers for the current height.
	 */
	protected final void update()
	{
		scanX = null;
		// Room for 80 crossings per row; more than that throws ArrayIndexOutOfBoundsException.
		scanX = new int[height * 80];
		rowCount = null;
		rowCount = new int[height];
		for (int i = 0; i < height; i++)
		{
			// The first slot of row i is i, matching the stride-height layout.
			rowCount[i] = i;
		}
	}

	/**
	 * Extracts the particular line width tag value from icon.
	 * @return icon line width
	 */
	public final int getLineWidth()
	{
		return icon.lineWidth * scale;
	}

	/**
	 * Throws a checked exception without declaring it.
	 * @param thrown exception to throw
	 * @return never returns
	 */
	private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T
	{
		// The unchecked cast is erased, so the checked exception is rethrown as it is; the return
		// type only lets callers write throw.
		throw (T) thrown;
	}
}
