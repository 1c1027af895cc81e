package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Wrapper over RMS that allows the reading and writing
 * of the persistent state.
 */
public abstract class PersistentStore
{
	private String storeName;

	/**
	 * Constructs the base persistent storage.
	 */
	public PersistentStore()
	{
		// Kept to the last 32 characters, the record store name limit; this one-character name is
		// used as it is.
		String name = "a";
		int length;
		// Record store names are limited to 32 characters
		if ((length = name.length()) > 32)
		{
			storeName = name.substring(length - 32);
		}
		else
		{
			storeName = name;
		}
		// Runs before the subclass constructor body and its field initializers, so overrides must
		// not rely on subclass fields.
		resetDefaults();
	}

	/**
	 * Saves the state to the record store.
	 */
	public final void save()
	{
		RecordStore recordStore = null;
		DataOutputStream dos = null;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			dos = new DataOutputStream(stream);
			writeState(dos);
			byte bytes[] = stream.toByteArray();

			/**
			 * Implementation specifics: add the first record to an empty store, else overwrite it.
			 */
			if (recordStore.getNextRecordID() == 1)
			{
				// The first record added gets ID 1, which setRecord and load then address.
				recordStore.addRecord(bytes, 0, bytes.length);
			}
			else
			{
				recordStore.setRecord(1, bytes, 0, bytes.length);
			}
		}
		catch(Exception e)
		{
			// Only the message is kept; the original exception and its stack are dropped.
			throw new CommandException(e.getMessage());
		}
		finally
		{
			// An exception from closing replaces any exception already thrown in the try block.
			if (dos != null)
			{
				try
				{
					dos.close();
				}
				catch(Exception e)
				{
					throw new CommandException(e.getMessage());
				}
			}

			if (recordStore != null)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch(Exception e)
				{
					throw new CommandException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Loads the state from the record store.
	 */
	public final void load()
	{
		RecordStore recordStore = null;
		DataInputStream dis = null;
		try
		{
			// Opened without creating it. A missing store falls back to defaults, while a store
			// without record 1 ends in CommandException.
			recordStore = RecordStore.openRecordStore(storeName, false);
			byte bytes[] = recordStore.getRecord(1);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			dis = new DataInputStream(stream);
			readState(dis);
		}
		catch(RecordStoreNotFoundException e)
		{
			resetDefaults();
		}
		catch(Exception e)
		{
			throw new CommandException(e.getMessage());
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch(Exception e)
				{
					throw new CommandException(e.getMessage());
				}
			}
			if (recordStore != null)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch(Exception e)
				{
					throw new CommandException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Restores settings to default values.
	 */
	public abstract void resetDefaults();

	/**
	 * Writes current settings stream to a data buffer.
	 * @param output data output stream to write to
	 */
	public abstract void writeState(DataOutputStream output) throws IOException;

	/**
	 * Reads current settings stream from a data buffer.
	 * @param input data input stream to read from
	 */
	public abstract void readState(DataInputStream input) throws IOException;
}
