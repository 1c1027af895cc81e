/*
 * Checks how BlockOutputStream frames the blocks written between beginBlock and endBlock, and that
 * endBlock without an open block fails with an IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class BlockOutputStreamTest
{
    @Test
    public void lengthIsPatchedInAfterTheBody() throws IOException
    {
        BlockOutputStream out = new BlockOutputStream();
        out.beginBlock(14);
        out.dataOut.writeShort(0x0102);
        out.dataOut.writeByte(3);
        out.endBlock();
        out.beginBlock(99);
        out.endBlock();
        // Each block comes out as a four-byte id, a four-byte length, then the body: block 14
        // holds the short 0x0102 and the byte 3, so its length is 3, and the empty block 99 has
        // length 0.
        assertArrayEquals(new byte[] {0, 0, 0, 14, 0, 0, 0, 3, 1, 2, 3, 0, 0, 0, 99, 0, 0, 0, 0},
                out.toByteArray());
    }

    @Test
    public void endWithoutOpenBlockThrows() throws IOException
    {
        BlockOutputStream out = new BlockOutputStream();
        out.beginBlock(1);
        out.endBlock();
        try
        {
            out.endBlock();
            fail("a second endBlock must fail");
        }
        catch (IOException expected)
        {
        }
    }
}
