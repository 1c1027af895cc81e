/*
 * Checked exception whose constructor takes a font but keeps nothing from it.
 */
package unnamed;

public final class InitException
	extends Exception
{
	public InitException (TextFont font)
	{
	}
}
