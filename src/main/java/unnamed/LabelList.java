/*
 * Collects up to 20 labels that pass a rectangle filter, with no two of the same kind and no two
 * whose bounds meet. refine moves the current filter to the previous one and starts a new list; an
 * inverted list carries over the entries that meet the new filter, and add then refuses labels
 * meeting the previous filter. nearestName finds the stored label closest to a point.
 */
package unnamed;

public class LabelList
{
	private int capacity;
	private LabelItem [] entries;
	private int count = 0;
	private boolean inverted;
	private int previousCount = 0;
	private Rect2 previousFilter;
	private Rect2 currentFilter;
	
	
	// Constructor
	public LabelList (boolean inverted)
	{
		capacity = 20;
		entries = new LabelItem [capacity];
		previousCount = 0;
		count = 0;
		this.inverted = inverted;
	}
	
	
	// Create LabelItem
	public static LabelItem create (short kind, int importance, char [] text,
		int offset, int count, int [] coords, Link link)
	{
		return new LabelItem
			(kind, importance, text, offset, count, coords, link);
	}
	
	
	// Test availability of room
	public boolean hasRoom ()
	{
		boolean hasRoom = false;
		if (count < capacity)
		{
			hasRoom = true;
		}
		return hasRoom;
	}
	
	
	// Add label item
	public boolean add (LabelItem item)
	{
		if (!hasRoom ())
		{
			return false;
		}
		// Non-inverted lists accept only items meeting the current filter; currentFilter is set
		// only by refine, so refine must run before the first add on such a list.
		if (!inverted && !currentFilter.intersects (item.bounds))
		{
			return false;
		}
		// Inverted lists refuse items meeting the previous filter, but only when the list held
		// entries just before the last refine.
		if (inverted && 0 < previousCount
			&& previousFilter.intersects (item.bounds))
		{
			return false;
		}
		// An item is refused if any kept item has the same kind or bounds that meet its bounds.
		for (int i = 0; i < count; i++)
		{
			if (entries [i].kind == item.kind)
			{
				return false;
			}
			if (entries [i].bounds.intersects (item.bounds))
			{
				return false;
			}
		}
		entries [count++] = item;
		return true;
	}
	
	
	// Apply filter
	public void refine (int [] coords, boolean clear)
	{
		if (currentFilter == null)
		{
			// On the first call both filters become the same rectangle.
			previousFilter = currentFilter = new Rect2 (coords);
		}
		else
		{
			previousFilter = currentFilter;
			currentFilter = new Rect2 (coords);
		}
		LabelItem [] result = new LabelItem [capacity];
		int resultCount = 0;
		// Only an inverted list keeps items, and only those meeting the new filter; any other call
		// leaves the list empty.
		if (inverted && !clear)
		{
			for (int i = 0; i < count; i++)
			{
				LabelItem item = entries [i];
				if (item.bounds.intersects (currentFilter))
				{
					result [resultCount++] = item;
				}
			}
		}
		// Records the entry count from before this refine, which add checks to decide whether the
		// previous filter applies; clear forces it to zero.
		previousCount = (clear ? 0 : count);
		entries = result;
		count = resultCount;
	}
	
	
	// Convert to array
	public LabelItem [] toArray ()
	{
		LabelItem [] array = new LabelItem [count];
		System.arraycopy (entries, 0, array, 0, count);
		return array;
	}
	
	
	// Find nearest name
	public String nearestName (int x, int y)
	{
		// Stays -1 on an empty list, so the method then returns null.
		int nearestIndex = -1;
		int nearestDist = Integer.MAX_VALUE;
		String label = null;
		int xd;
		int yd;
		int r;
		// Compute Manhattan distance
		x = Math.abs (x);
		y = Math.abs (y);
		if (null != entries && 0 < entries.length)
		{
			for (int i = 0; i < entries.length; i++)
			{
				// Entries are filled from index 0 with no gaps, so the first null marks the end.
				if (null == entries [i])
				{
					break;
				}
				// Both points are compared by absolute coordinates, so a query at (3, -4) against
				// an entry at (5, 1) gives 2 + 3 = 5.
				if (x < (xd = Math.abs (entries [i].x)))
				{
					xd -= x;
				}
				else
				{
					xd = x - xd;
				}
				if (y < (yd = Math.abs (entries [i].y)))
				{
					yd -= y;
				}
				else
				{
					yd = y - yd;
				}
				r = xd + yd;
				// Strict comparison keeps the first of equally near entries.
				if (nearestDist > r)
				{
					nearestDist = r;
					nearestIndex = i;
				}
			}
		}
		// Clone label name
		if (nearestIndex >= 0
			&& nearestIndex < entries.length)
		{
			label = new String (entries [nearestIndex].text);
		}
		return label;
	}
	
	
}
