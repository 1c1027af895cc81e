/*
 * Reads camera records from a byte array and can skip any whose position falls outside a bounds
 * box. The constructor reads the record count from the leading int. Each readNext call scans
 * forward until a record passes the filter, and closes the reader once every record is consumed.
 */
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
			input =
				new DataInputStream(
					new ByteArrayInputStream(recordData));
			try
			{
				count = input.readInt();
			}
			catch (IOException e)
			{
			}
		}
	}

	public final CameraEntry readNext()
	{
		CameraEntry cam = null;
		try
		{
			// Each record is an int id, a boolean and two shorts. If no remaining record passes
			// the filter, null is returned.
			while (consumed < count && null == cam)
			{
				int id = input.readInt();
				boolean active = input.readBoolean();
				short latitude = input.readShort();
				short longitude = input.readShort();

				if (null == m_bounds || m_bounds.contains(new Point(latitude, longitude)))
				{
					cam = new CameraEntry(id, active, latitude, longitude);
				}

				++consumed;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (consumed >= count)
			{
				close();
			}
		}

		return cam;
	}
}
