/*
 * Base for a named integer setting with an enabled flag, written to and read from data streams;
 * subclasses supply getKind.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PersistentSetting
{
	private String name;
	protected int value;
	private boolean enabled;
	
	// Constructor
	public PersistentSetting (String name, int value)
	{
		this.name = new String (name);
		this.value = value;
	}
	
	// Empty constructor
	public PersistentSetting ()
	{
	}
	
	// Kind accessor
	public abstract int getKind ();
	
	// Enabled setter
	public final void setEnabled (boolean enabled)
	{
		this.enabled = enabled;
	}
	
	// Label accessor
	public final String getName ()
	{
		return name;
	}
	
	// Value accessors
	public final void setValue (int value)
	{
		this.value = value;
	}
	public final int getValue ()
	{
		return value;
	}
	
	// Save setting
	public void save (DataOutputStream out)
		throws IOException
	{
		// Field order must match load. writeUTF throws on a null name, so a setting made with the
		// empty constructor must be loaded before it is saved.
		out.writeUTF (name);
		out.writeInt (value);
		out.writeBoolean (enabled);
	}
	
	// Load setting
	public void load (DataInputStream in)
		throws IOException
	{
		name = in.readUTF ();
		value = in.readInt ();
		enabled = in.readBoolean ();
	}
	
}
