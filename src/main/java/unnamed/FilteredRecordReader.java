package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class FilteredRecordReader extends DataStreamReader
{
	private Bounds m_bounds;

	FilteredRecordReader(DataStore store, byte[] recordData, Bounds bounds)
	{
		super(store, recordData);
		if (null != bounds)
		{
			m_bounds = new Bounds(bounds);
		}

		if (null != recordData)
		{
			m_in =
				new DataInputStream(
					new ByteArrayInputStream(recordData));
			try
			{
				// The first int of the data is the record count.
				m_count = m_in.readInt();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Skips records outside m_bounds, but every record read counts as consumed. Null means no
	 * matching record was left or a read failed.
	 */
	public final CameraEntry readNext()
	{
		CameraEntry cam = null;
		try
		{
			while (m_consumed < m_count && null == cam)
			{
				int id = m_in.readInt();
				boolean active = m_in.readBoolean();
				short latitude = m_in.readShort();
				short longitude = m_in.readShort();

				// Without bounds, every record matches.
				if (null == m_bounds || m_bounds.contains(new Point(latitude, longitude)))
				{
					cam = new CameraEntry(id, active, latitude, longitude);
				}

				++m_consumed;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (m_consumed >= m_count)
			{
				close();
			}
		}

		return cam;
	}
}
