/*
 * Holds the scheme ids read from the /colorschemes resource and an index of the current one; only
 * that index goes into the saved state, as one int written by writeState and read back by
 * readState. Until loadSchemes runs, the list is empty and count returns 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The colour schemes listed in /colorschemes (one scheme id a line) and the current one, kept
 * with the saved state.
 */
public final class ColorSchemes
{
	private static ColorSchemes instance;

	private Scheme[] schemes = new Scheme[0];
	private int current;

	public static final class Scheme
	{
		private final int id;

		Scheme(int id)
		{
			this.id = id;
		}

		public final int getId()
		{
			return id;
		}
	}

	public static ColorSchemes getInstance()
	{
		if (null == instance) instance = new ColorSchemes();
		return instance;
	}

	public final void loadSchemes()
	{
		String[] lines = ResourceUtil.readLines("/colorschemes");
		// When the resource yields no lines (null), the list holds zero schemes.
		schemes = new Scheme[null == lines ? 0 : lines.length];
		for (int i = 0; i < schemes.length; i++)
		{
			// Each line must hold a number once trimmed, or parseInt throws NumberFormatException.
			schemes[i] = new Scheme(Integer.parseInt(lines[i].trim()));
		}
	}

	public final void reset()
	{
		current = 0;
	}

	public final int count()
	{
		return schemes.length;
	}

	public final Scheme getScheme(int index)
	{
		return schemes[index];
	}

	public final void setCurrent(int index)
	{
		current = index;
	}

	public final void readState(DataInputStream in) throws IOException
	{
		current = in.readInt();
	}

	public final void writeState(DataOutputStream out) throws IOException
	{
		out.writeInt(current);
	}
}
