package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Upgrade information answered by the server: available and mandatory flags, the download URL and
 * the message shown to the user.
 */
public final class UpdateNotice implements Deserializable
{
	public String url;
	public String message;
	public boolean mandatory;
	private boolean available;

	private final UpgradeChecker checker;

	UpdateNotice(UpgradeChecker checker)
	{
		this.checker = checker;
	}

	public final boolean isAvailable()
	{
		return available;
	}

	public final void readFrom(DataInput in) throws IOException
	{
		available = in.readBoolean();
		mandatory = in.readBoolean();
		url = in.readUTF();
		message = in.readUTF();
		checker.setUpgradeInfo(this);
	}
}
