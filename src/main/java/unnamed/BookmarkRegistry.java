package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Bookmarks of the digit keys, kept with the saved state: map views (SlotRecord) and cameras
 * (CameraBookmark), each in the slot given by its value.
 */
public final class BookmarkRegistry
{
	private static BookmarkRegistry instance;

	private final Vector bookmarks = new Vector();

	public static BookmarkRegistry getInstance()
	{
		if (null == instance) instance = new BookmarkRegistry();
		return instance;
	}

	// The first slot in MapScreen.DIGITS order with no bookmark, -1 when all are taken.
	public final int nextFreeId()
	{
		for (int i = 0; i < MapScreen.DIGITS.length; i++)
		{
			if (null == find(MapScreen.DIGITS[i])) return MapScreen.DIGITS[i];
		}
		return -1;
	}

	// The bookmark in the slot, or an "[Empty]" placeholder holding the slot.
	public final PersistentSetting getBookmark(int slot)
	{
		PersistentSetting bookmark = find(slot);
		return null != bookmark ? bookmark : new SlotRecord("[Empty]", 0, new Point(), slot);
	}

	public final PersistentSetting find(int slot)
	{
		for (int i = 0; i < bookmarks.size(); i++)
		{
			PersistentSetting bookmark = (PersistentSetting) bookmarks.elementAt(i);
			if (slot == bookmark.getValue()) return bookmark;
		}
		return null;
	}

	// Replaces any bookmark in the same slot.
	public final void addBookmark(PersistentSetting bookmark)
	{
		PersistentSetting old = find(bookmark.getValue());
		if (null != old) bookmarks.removeElement(old);
		bookmarks.addElement(bookmark);
	}

	public final void save(DataOutputStream out) throws IOException
	{
		out.writeInt(bookmarks.size());
		for (int i = 0; i < bookmarks.size(); i++)
		{
			((PersistentSetting) bookmarks.elementAt(i)).save(out);
		}
	}

	// Each record starts with the kind tag its save wrote: 1 camera, 2 map view.
	public final void load(DataInputStream in) throws IOException
	{
		bookmarks.removeAllElements();
		for (int n = in.readInt(); n > 0; n--)
		{
			PersistentSetting bookmark = 1 == in.readInt() ? (PersistentSetting) new CameraBookmark() : new SlotRecord();
			bookmark.load(in);
			bookmarks.addElement(bookmark);
		}
	}
}
