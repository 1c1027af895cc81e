/*
 * Buffers bytes in memory and frames them as tagged blocks: beginBlock writes a tag and a
 * four-byte zero placeholder, and endBlock later overwrites that placeholder with the block's
 * length. Calls must pair, with one block open at a time.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BlockOutputStream extends ByteArrayOutputStream
{
	private int					m_blockStart;

	public DataOutputStream		dataOut;

	BlockOutputStream()
	{
		super(64);
		dataOut = new DataOutputStream(this);
	}

	public final void beginBlock(int tag) throws IOException
	{
		dataOut.writeInt(tag);

		m_blockStart = count;
		dataOut.writeInt(0);
		dataOut.flush();
	}

	public final void endBlock() throws IOException
	{
		// Zero means no block is open. An open block's start is at least 4 because the tag comes
		// before it.
		if (0 != m_blockStart)
		{
			dataOut.flush();

			// The length counts bytes after the placeholder, so a block with 10 data bytes stores
			// 10.
			int blockLength = count - m_blockStart - 4;

			buf[m_blockStart] = (byte)(0xff & (blockLength >> 24));
			buf[m_blockStart + 1] = (byte)(0xff & (blockLength >> 16));
			buf[m_blockStart + 2] = (byte)(0xff & (blockLength >> 8));
			buf[m_blockStart + 3] = (byte)(0xff & (blockLength));
			m_blockStart = 0;
		}
		else
		{
			throw new IOException();
		}
	}
}
