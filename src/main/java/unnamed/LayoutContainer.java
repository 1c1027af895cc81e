package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Container that uses linear layout.
 */
public class LayoutContainer extends Command
{
	private short childWeights[] = null;
	private short childMinimums[] = null;

	/* 0 top, 1 center, 2 bottom */
	private int alignMode;
	/**
	 * Holds the shift of the child being aligned in layout. It is never assigned in top mode.
	 */
	private int alignShift;

	/**
	 * Creates a layout container with even children width distribution
	 * and top align by height.
	 */
	public LayoutContainer()
	{
		super();
	}

	/**
	 * Creates a layout container with even children width distribution
	 * and center align by height.
	 * @param alignMode ignored, children are always centered
	 */
	public LayoutContainer(int alignMode)
	{
		super();
		// The argument is ignored; this constructor always centers.
		this.alignMode = 1;
	}

	/**
	 * {@inheritDoc}
	 * @param newWidth new width
	 */
	protected void layout(int newWidth)
	{
		int currentX, childWidth, avgWidth;
		Command currentChild;

		if (children.isEmpty())
		{
			return;
		}

		// Divided among all children, hidden ones included. Example: 100 wide with 3 children, 1
		// of them hidden, gives the two visible ones 33 each.
		avgWidth = newWidth / children.size();
		currentX = bounds.x;
		int maxHeight = 0;

		for (int i = 0, count = children.size(), leftWidth = newWidth; i < count; i++)
		{
			currentChild = (Command) children.elementAt(i);

			if (currentChild.visible)
			{
				currentChild.bounds.x = currentX;
				currentChild.bounds.y = bounds.y;
				childWidth = avgWidth;

				if (null != childWeights)
				{
					// Weights are absolute widths indexed by child, so the array needs an entry
					// for every child. Only visible children reduce leftWidth. Example: width 120
					// with weights {30, 50, 0} gives the last child 40.
					childWidth = childWeights[i];
					leftWidth -= childWidth;

					// The last child without a weight takes the remaining width
					if (0 == childWidth && i == children.size() - 1)
					{
						childWidth = leftWidth;
					}
				}

				// The height is read after layout, which may set it.
				currentChild.layout(childWidth);

				if (maxHeight < currentChild.bounds.height)
				{
					maxHeight = currentChild.bounds.height;
				}

				currentX += childWidth;
			}
		}

		bounds.width = newWidth;
		// Height of the tallest visible child.
		bounds.height = maxHeight;

		maxHeight = 0;
		// This pass also counts hidden children, so a hidden tall child still shifts the others.
		for (int i = 0; i < children.size(); i++)
		{
			if (((Command) children.elementAt(i)).bounds.height > maxHeight)
			{
				maxHeight = ((Command) children.elementAt(i)).bounds.height;
			}
		}

		for (int i = 0; i < children.size(); i++)
		{
			if (((Command) children.elementAt(i)).bounds.height < maxHeight)
			{
				// Center mode shifts by half the gap and bottom mode by all of it: a child 10 high
				// in a row 16 high moves 3 or 6.
				if (alignMode == 1)
				{
					alignShift = (maxHeight - ((Command) children.elementAt(i)).bounds.height) / 2;
				}
				else if (alignMode == 2)
				{
					alignShift = maxHeight - ((Command) children.elementAt(i)).bounds.height;
				}

				((Command) children.elementAt(i)).bounds.y += alignShift;
			}
		}
	}

	/**
	 * Offsets the subtree of children to match the bounds of their parent
	 * if they have room.
	 */
	public final void syncChildBounds()
	{
		for (int i = 0, count = children.size(); i < count; i++)
		{
			Command child = (Command) children.elementAt(i);
			// Y is reset to the parent's before shifting, so repeated calls do not add up.
			child.bounds.y = bounds.y;

			if (child.bounds.height < bounds.height)
			{
				// Each child's own gap: none at the top (mode 0), half centred, all at the bottom.
				child.bounds.y += (bounds.height - child.bounds.height) * alignMode / 2;
			}

			// Enabled state is copied down before recursing, so the whole subtree matches.
			child.enabled = enabled;
			child.syncChildBounds();
		}
	}

	/**
	 * {@inheritDoc}
	 * @param graphics context to draw on
	 */
	public void paint(Graphics graphics)
	{
		Command currentChild;

		for (int i = 0; i < children.size(); i++)
		{
			currentChild = (Command) children.elementAt(i);

			if (currentChild.visible)
			{
				currentChild.paint(graphics);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @param newWidth new width
	 * @param newHeight ignored
	 */
	public final void onResize(int newWidth, int newHeight)
	{
		layout(newWidth);
	}

	/**
	 * {@inheritDoc}
	 * @param newHeight new height
	 */
	public final void propagateHeight(int newHeight)
	{
		for (int i = 0, count = children.size(); i < count; i++)
		{
			((Command) children.elementAt(i)).propagateHeight(newHeight);
		}

		// Children first, then this container.
		super.propagateHeight(newHeight);
	}

	/**
	 * Sets the preferred width allocation for children. <br/>
	 * Pass <code>null</code>, to prohibit the weight allocation.
	 * @param newChildWeights array of children widths
	 */
	public final void setChildWeights(short newChildWeights[])
	{
		// The array is kept by reference; later edits to it apply at the next layout.
		childWeights = newChildWeights;
	}

	/**
	 * {@inheritDoc}
	 * @param command dirty command
	 */
	protected final void onFocusChanged(Command command)
	{
		// The argument is ignored; every selectable child is refreshed.
		for (int i = 0; i < children.size(); i++)
		{
			if (((Command) children.elementAt(i)).isSelectable())
			{
				((Command) children.elementAt(i)).invalidate();
			}
		}
	}

	/**
	 * Makes children centered by height.
	 * @param aAlign ignored
	 */
	public final void setAlignCenter(int aAlign)
	{
		// The argument is ignored; this always centers.
		alignMode = 1;
	}
}
