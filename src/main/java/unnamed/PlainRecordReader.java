/*
 * Reads camera records one per call from the reader's input stream. Each record is an int id, a
 * UTF name, a flag byte and a short channel count. Once count records have been read, the reader
 * closes and further calls return null.
 */
package unnamed;

import java.io.IOException;

public final class PlainRecordReader extends DataStreamReader
{
	protected PlainRecordReader(DataStore store, byte[] recordData)
	{
		super(store, recordData);
	}

	public final CameraEntry readNext()
	{
		CameraEntry camera = null;
		try
		{
			if (consumed < count)
			{
				int id = input.readInt();
				String name = input.readUTF();
				byte flags = input.readByte();
				short channelCount = input.readShort();
				camera = new CameraEntry(id, name, flags, channelCount);
				++consumed;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Closes once count records have been consumed.
			if (consumed >= count)
			{
				close();
			}
		}

		return camera;
	}
}
