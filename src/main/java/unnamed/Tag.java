package unnamed;

public final class Tag
{
	public byte kind;
	public int index;
	String label;
	
	
	// Empty constructor
	Tag ()
	{
		// Both constructors leave kind, index and label at their defaults.
		this ((byte)0);
	}
	
	
	// Private constructor
	private Tag (byte kind)
	{
	}
	
	
}
