/*
 * The constructor checks the progress flag. If no stores from an earlier installation exist, it
 * cleans up at once. Otherwise it asks the user first. onDialogClosed acts as a two-step state
 * machine: closing the question either runs every import and shows a result message, or goes
 * straight to cleanup. Closing the result message also goes to cleanup. Each legacy store may be
 * split across fragments named name, name1, name2 and so on, which readRecordStore joins into one
 * byte array before parsing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Moves data from an earlier installation's record stores into the SaveGame once, then deletes
 * those stores. progress.done records that this has run.
 */
public final class LegacyDataImporter implements StateListener
{
	/**
	 * 0 while the import question is showing and 1 while the result message is showing. It selects
	 * the branch taken in onDialogClosed.
	 */
	private byte			m_state;
	private SaveGame		m_saveData;
	/**
	 * Copy of MapScreen.DIGITS. A claimed entry is set to -1, so the entries left are free slots.
	 */
	private int[]			m_bookmarkSlots;

	public LegacyDataImporter(SaveGame saveData)
	{
		m_saveData = saveData;
		if (!isImported())
		{
			if (hasLegacyData())
			{
				m_state = 0;
				new ConfirmDialog2("Import data from a previous installation?",
					(byte) 6, Settings.textFont, Settings.buttonFont, this, 300).show();
			}
			else
			{
				// Also deletes any leftover "map" store, which hasLegacyData does not look for.
				cleanUpLegacyStores();
			}
		}
	}

	public final boolean isImported()
	{
		return (m_saveData.progress.done);
	}

	private void cleanUpLegacyStores()
	{
		try
		{
			// The flag is set in memory even if saving fails. The legacy stores are then kept, so
			// the next start offers the import again.
			m_saveData.progress.done = true;
			m_saveData.save();
		}
		catch (CommandException ignore)
		{
			return;
		}

		String[] stores = RecordStore.listRecordStores();
		if (null != stores)
		{
			Vector keys = new Vector();
			keys.addElement("bookmarks");
			keys.addElement("bookmarks2");
			keys.addElement("Registration");
			keys.addElement("map");
			keys.addElement("TTV3settings");
			keys.addElement("versioncontrol");
			keys.addElement("colorschemas");
			
			for (Enumeration e = keys.elements(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				for (int i = 0; i < stores.length; ++i)
				{
					// Matching is by prefix, so fragments are included and "bookmarks" also
					// catches "bookmarks2". Nulling the entry stops a second key from deleting it
					// again.
					if (null != stores[i] && stores[i].startsWith(name))
					{
						LegacyDataImporter.deleteStore(stores[i]);
						stores[i] = null;
					}
				}
			}
		}
	}

	public final void onDialogShown(ConfirmDialog2 sender)
	{
	}

	public final void onDialogClosed(ConfirmDialog2 sender, byte flags)
	{
		switch (m_state)
		{
			case 0:
			{
				// Any other flags value falls through into case 1 with no break, so declining
				// still marks the import done and deletes the stores.
				if (2 == flags)
				{
					StringBuffer description = new StringBuffer("Imported the following data: ");
					// Remembers the prefix length so the code can tell later whether any import
					// added a word.
					int length = description.length();

					if (importBookmarks())
					{
						description.append("bookmarks, ");
					}

					if (importSettings())
					{
						description.append("settings, ");
					}

					if (importColorSchemes())
					{
						description.append("themes, ");
					}

					// The results of these two imports are not reported in the message.
					importVersionControl();
					importRegistration();

					String message = "Was unable to import data from a previous installation due to errors in the data.";
					if (length != description.length())
					{
						// Drops the trailing ", " and ends the text with a period. For example,
						// "bookmarks, themes, " becomes "bookmarks, themes.".
						description.setLength(description.length() - 2);
						description.append('.');
						message = description.toString();
					}

					m_state = 1;
					new ConfirmDialog2(message, (byte) 1, Settings.textFont, Settings.buttonFont, this, 300).show();
					break;
				}
			}
			case 1:
			{
				cleanUpLegacyStores();
				break;
			}

			default:
			{
				break;
			}
		}
	}

	/**
	 * Prefers "bookmarks2", whose records carry a slot digit, over "bookmarks", whose records get
	 * no slot. Bookmarks reach the registry only after every record parses, so an unknown factory
	 * name adds none of them.
	 */
	private boolean importBookmarks()
	{
		m_bookmarkSlots = new int[MapScreen.DIGITS.length];
		System.arraycopy(MapScreen.DIGITS, 0, m_bookmarkSlots, 0, m_bookmarkSlots.length);

		DataInputStream in = null;
		try
		{
			boolean legacySlots = true;
			if (null == (in = openStream("bookmarks2")))
			{
				legacySlots = false;
				if (null == (in = openStream("bookmarks")))
				{
					return (false);
				}
			}

			BookmarkRegistry registry = BookmarkRegistry.getInstance();

			Vector bookmarks = new Vector();
			// On this byte-array stream, available() gives the bytes left, so the loop runs to the
			// end of the data.
			while (0 < in.available())
			{
				boolean enabled = in.readBoolean();

				PersistentSetting bookmark = null;
				String factory = in.readUTF();
				if (factory.equals("traffic_i.bookmark.MapBookmark"))
				{
					String name = in.readUTF();
					int slot = readBookmarkId(legacySlots, in);
					short latitude = in.readShort();
					short longitude = in.readShort();
					int zoomLevel = in.readInt();
					bookmark = new SlotRecord(name, zoomLevel, new Point(latitude, longitude), slot);
				}
				else if (factory.equals("traffic_i.bookmark.CameraBookmark"))
				{
					String name = in.readUTF();
					int slot = readBookmarkId(legacySlots, in);

					String streetName = in.readUTF();

					int flags = in.readByte();
					short latitude = in.readShort();
					short longitude = in.readShort();
					String description = in.readUTF();

					int cameraId = in.readInt();
					int channel = in.readInt();
					int type = in.readInt();
					boolean active = in.readBoolean();

					CameraEntry camera =
						new CameraEntry(cameraId, description, type | flags, channel, active, new Point(latitude, longitude));

					bookmark = new CameraBookmark(name, camera, slot);
				}
				else
				{
					throw (new IOException(factory));
				}

				bookmark.setEnabled(enabled);
				bookmarks.addElement(bookmark);
				// Claiming -1 does nothing, so bookmarks without a slot wait for the second pass.
				claimSlot(bookmark.getValue());
			}

			// Each slotless bookmark gets the first free slot. If none is left it keeps -1 and is
			// skipped below.
			for (int i = 0; i < bookmarks.size(); ++i)
			{
				PersistentSetting bookmark = (PersistentSetting)bookmarks.elementAt(i);
				if (bookmark.getValue() == -1)
				{
					bookmark.setValue(nextFreeSlot());
					claimSlot(bookmark.getValue());
				}
			}

			for (Enumeration e = bookmarks.elements(); e.hasMoreElements();)
			{
				PersistentSetting bookmark = (PersistentSetting)e.nextElement();
				if (bookmark.getValue() != -1)
				{
					registry.addBookmark(bookmark);
				}
			}
		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			LegacyDataImporter.closeQuietly(in);
		}

		return (true);
	}
	
	/**
	 * Returns the value of the first unclaimed DIGITS entry, or -1 once all are claimed.
	 */
	private int nextFreeSlot()
	{
		int slot = -1;
		for (int i = 0; i < m_bookmarkSlots.length && slot == -1; ++i)
		{
			if (m_bookmarkSlots[i] != -1)
			{
				slot = m_bookmarkSlots[i];
			}
		}

		return (slot);
	}

	/**
	 * Marks the first entry equal to slot as taken. A second bookmark with the same slot finds
	 * nothing to claim and keeps that slot.
	 */
	private void claimSlot(int slot)
	{
		for (int i = 0; i < m_bookmarkSlots.length && slot != -1; ++i)
		{
			if (m_bookmarkSlots[i] == slot)
			{
				m_bookmarkSlots[i] = -1;
				slot = -1;
			}
		}
	}
	
	/**
	 * Only the "bookmarks2" format stores a slot character. A digit such as '3' maps to
	 * MapScreen.DIGITS[3], and any other character gives -1.
	 */
	private static int readBookmarkId(boolean legacySlots, DataInputStream in) throws IOException
	{
		int slot = -1;
		if (legacySlots)
		{
			char digit = in.readChar();
			if ('0' <= digit && digit <= '9')
			{
				slot = MapScreen.DIGITS[digit - '0'];
			}
		}

		return (slot);
	}

	private boolean importSettings()
	{
		DataInputStream in = null;
		try
		{
			if (null == (in = openStream("TTV3settings")))
			{
				return (false);
			}

			// A leading long value is skipped.
			in.readLong();

			boolean fullScreen = in.readBoolean();
			
			int auto = in.readInt();
			int refreshInterval = 0;
			// The interval field is present only when auto is 2.
			if (2 == auto)
			{
				// stored in minutes, mapped to a millisecond interval
				refreshInterval = in.readInt();

				// A value of 7 minutes falls in the third bracket and becomes 600000. Values below
				// 1 become 1.
				if (1 > refreshInterval)
				{
					refreshInterval = 1;
				}
				else if (5 >= refreshInterval)
				{
					refreshInterval = 300000;
				}
				else if (10 >= refreshInterval)
				{
					refreshInterval = 600000;
				}
				else if (15 >= refreshInterval)
				{
					refreshInterval = 900000;
				}
				else
				{
					refreshInterval = 1800000;
				}
			}

			int distanceUnits = in.readInt();
			// Any value other than 0 or 1 is treated as 1, which later means kilometres.
			if (0 != distanceUnits && 1 != distanceUnits)
			{
				distanceUnits = 1;
			}

			int cameraDisplay = in.readInt();
			if (0 != cameraDisplay && 1 != cameraDisplay)
			{
				cameraDisplay = 0;
			}

			boolean keepScreen;
			// These trailing fields may be missing from older data. A missing field gets a default
			// of true for keepScreen and 0 for hideMenu.
			try
			{
				keepScreen = in.readBoolean();
			}
			catch (IOException e)
			{
				keepScreen = true;
			}

			try
			{
				// A string field is read and discarded.
				in.readUTF();
			}
			catch (IOException e)
			{
			}
			
			// hide menu
			int hideMenu;
			try
			{
				hideMenu = in.readInt();
			}
			catch (IOException e)
			{
				hideMenu = 0;
			}

			// Options are written only after all required fields have been read, so an early
			// failure leaves them unchanged.
			m_saveData.options.kilometres = 1 == distanceUnits;
			if (1 == auto)
			{
				m_saveData.options.refreshInterval = 1;
			}
			else
			{
				m_saveData.options.refreshInterval = refreshInterval;
			}

			m_saveData.options.showTraffic = 0 == cameraDisplay;
			m_saveData.options.fullScreen = fullScreen;
			// The stored value is inverted: 0 turns hideMenu on.
			m_saveData.options.hideMenu = 0 == hideMenu;
			m_saveData.options.keepScreenOn = keepScreen;
		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			LegacyDataImporter.closeQuietly(in);
		}

		return (true);
	}

	private static boolean importColorSchemes()
	{
		DataInputStream in = null;
		try
		{
			if (null == (in = openStream("colorschemas")))
			{
				return (false);
			}

			in.readInt();
			// After subtracting 1, an id of 0 means no choice was stored, so nothing is set and
			// false is returned. False is also returned when no scheme has a matching id.
			int id = in.readInt() - 1;

			ColorSchemes schemes = ColorSchemes.getInstance();
			if (0 != id)
			{
				for (int i = 0; i < schemes.count(); ++i)
				{
					if (id == schemes.getScheme(i).getId())
					{
						schemes.setCurrent(i);
						return (true);
					}
				}
			}
		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			LegacyDataImporter.closeQuietly(in);
		}

		return (false);
	}

	private boolean importVersionControl()
	{
		try
		{
			byte[] data = readRecordStore("versioncontrol");
			if (null == data)
			{
				return (false);
			}

			// The joined bytes are stored as map data without being parsed.
			m_saveData.mapData.data = data;
		}
		catch (Exception e)
		{
			return (false);
		}

		return (true);
	}

	/**
	 * The record holds two UTF strings, the account id and code, followed by the major and minor
	 * version ints.
	 */
	private boolean importRegistration()
	{
		DataInputStream in = null;
		try
		{
			if (null == (in = openStream("Registration")))
			{
				return (false);
			}

			String accountId = in.readUTF();
			String accountCode = in.readUTF();
			int versionMajor = in.readInt();
			int versionMinor = in.readInt();

			m_saveData.info.versionMajor = versionMajor;
			m_saveData.info.versionMinor = versionMinor;

			m_saveData.info.accountCode = accountCode;
			m_saveData.info.accountId = accountId;
		}
		catch (Exception e)
		{
			return (false);
		}
		finally
		{
			LegacyDataImporter.closeQuietly(in);
		}

		return (true);
	}

	/**
	 * Returns null when the store is missing or unreadable or holds no bytes, so callers treat all
	 * three cases as no data.
	 */
	private static DataInputStream openStream(String key)
	{
		byte[] data = readRecordStore(key);
		if (null == data || 0 == data.length)
		{
			return (null);
		}

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		return (in);
	}

	private static void closeQuietly(InputStream in)
	{
		if (null != in)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Looks for any store whose name starts with one of the keys, so a fragment alone is enough.
	 */
	private boolean hasLegacyData()
	{
		String[] stores = RecordStore.listRecordStores();
		if (null != stores)
		{
			Vector keys = new Vector();
			keys.addElement("bookmarks");
			keys.addElement("bookmarks2");
			keys.addElement("Registration");
			keys.addElement("TTV3settings");
			keys.addElement("versioncontrol");
			keys.addElement("colorschemas");
			
			for (Enumeration e = keys.elements(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				for (int i = 0; i < stores.length; ++i)
				{
					if (stores[i].startsWith(name))
					{
						return (true);
					}
				}
			}
		}

		return (false);
	}

	private static void deleteStore(String key)
	{
		try
		{
			RecordStore.deleteRecordStore(key);
		}
		catch (RecordStoreException ignore)
		{
		}
	}

	/**
	 * Sizes the buffer from every store whose name starts with name, then reads records from name,
	 * name1, name2 and onward in order. Reading stops at the first missing fragment. Returns null
	 * if the base store is missing or any store operation fails.
	 */
	private static final byte[] readRecordStore(String name)
	{
		byte[] data;

		try
		{
			String[] stores = RecordStore.listRecordStores();
			if (null == stores)
			{
				throw (new RecordStoreNotFoundException());
			}

			data = new byte[totalRecordSize(stores, name)];

			int offset = 0;
			for (int i = 0; -1 != i; ++i)
			{
				String filename = 0 == i ? name : name + String.valueOf(i);

				try
				{
					RecordStore store = RecordStore.openRecordStore(filename, false);
					try
					{
						RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
						try
						{
							// The loop ends when nextRecordId throws InvalidRecordIDException
							// after the last record. The store is then closed.
							do
							{
								int id = enumeration.nextRecordId();
								// Each record is copied in at offset, so fragments and records are
								// joined in order without gaps.
								store.getRecord(id, data, offset);
								offset += store.getRecordSize(id);
							}
							while (true);
						}
						catch (InvalidRecordIDException e)
						{
							enumeration.destroy();
							store.closeRecordStore();
						}
						catch (RecordStoreException e)
						{
							enumeration.destroy();
							throw (e);
						}
					}
					catch (RecordStoreException e)
					{
						store.closeRecordStore();
						throw (e);
					}
				}
				catch (RecordStoreNotFoundException e)
				{
					if (0 == i)
					{
						// A missing base store means no data, and the outer catch turns it into
						// null.
						throw (new RecordStoreNotFoundException());
					}

					// a missing store after the first one ends the fragment list;
					// the increment brings i to -1 and leaves the loop
					i = -2;
				}
			}
		}
		catch (RecordStoreException e)
		{
			data = null;
		}

		return (data);
	}

	/**
	 * Adds up the sizes of all records in every store whose name starts with name. Throws
	 * RecordStoreNotFoundException when no store matches, so a missing store is not mistaken for
	 * an empty one.
	 */
	private static final int totalRecordSize(String[] stores, String name) throws RecordStoreException
	{
		boolean found = false;
		int total = 0;

		for (int i = 0; i < stores.length; ++i)
		{
			if (stores[i].startsWith(name))
			{
				RecordStore store = RecordStore.openRecordStore(stores[i], false);
				try
				{
					RecordEnumeration rs = store.enumerateRecords(null, null, true);
					try
					{
						do
						{
							int record_id = rs.nextRecordId();
							total += store.getRecordSize(record_id);
						}
						while (true);
					}
					catch (InvalidRecordIDException e)
					{
						rs.destroy();
						rs = null;

						store.closeRecordStore();
						store = null;
						
						found = true;
					}
					catch (RecordStoreException e)
					{
						rs.destroy();
						throw (e);
					}
				}
				catch (RecordStoreException e)
				{
					store.closeRecordStore();
					throw (e);
				}
			}
		}

		if (!found)
		{
			throw (new RecordStoreNotFoundException());
		}

		return (total);
	}
}
