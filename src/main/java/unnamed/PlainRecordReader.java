package unnamed;

import java.io.IOException;

public final class PlainRecordReader extends DataStreamReader
{
	protected PlainRecordReader(DataStore store, byte[] recordData)
	{
		super(store, recordData);
	}

	/**
	 * Each record is an int id, a UTF name, a byte of flags and a short channel count. Null means
	 * no record was read.
	 */
	public final CameraEntry readNext()
	{
		CameraEntry camera = null;
		try
		{
			if (m_consumed < m_count)
			{
				int id = m_in.readInt();
				String name = m_in.readUTF();
				byte flags = m_in.readByte();
				short channelCount = m_in.readShort();
				camera = new CameraEntry(id, name, flags, channelCount);
				++m_consumed;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Closes once m_count records have been consumed.
			if (m_consumed >= m_count)
			{
				close();
			}
		}

		return camera;
	}
}
