package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AlertPointStore
	implements MessageHandler
{
	private byte [] data;
	private static AlertPointStore INSTANCE;
	
	
	// Accessor
	public static AlertPointStore getInstance ()
	{
		// INSTANCE is assigned in the static initializer, which runs before this method can be
		// called.
		synchronized (INSTANCE)
		{
			return INSTANCE;
		}
	}
	
	
	// Static initializer
	static
	{
		INSTANCE = new AlertPointStore ();
	}
	
	
	// Private constructor
	private AlertPointStore ()
	{
	}
	
	
	// Handle response
	public final boolean handleResponse
		(DataInputStream inStr, int id, int length)
			throws IOException
	{
		if (length < 0)
		{
			throw new IOException ("Invalid payload length");
		}
		// Read the payload in blocks so storage grows with the data received
		int blockSize = (length < 4096 ? length : 4096);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream (blockSize);
		byte [] block = new byte [blockSize];
		int remaining = length;
		while (remaining > 0)
		{
			int n = (remaining < block.length ? remaining : block.length);
			inStr.readFully (block, 0, n);
			buffer.write (block, 0, n);
			remaining -= n;
		}
		byte [] data = buffer.toByteArray ();
		// Takes the same lock as newReader, so a reader sees either the old array or the new one.
		synchronized (this)
		{
			this.data = data;
		}
		// Always false.
		return false;
	}
	
	
	// Reader over the alert points last received
	public final synchronized AlertPointReader newReader ()
	{
		return new AlertPointReader (this, data);
	}
	
	
}
