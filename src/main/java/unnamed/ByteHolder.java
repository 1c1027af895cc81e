/*
 * Holds a public byte array that starts empty rather than null.
 */
package unnamed;

public final class ByteHolder
{
	public byte [] data;
	
	// Constructor
	protected ByteHolder ()
	{
		data = new byte [0];
	}
	
	
}
