/*
 * Holds account and version details. New instances start with empty strings, -1 numbers and the
 * creation time in milliseconds stored as text.
 */
package unnamed;

public final class RegistrationInfo
{
	public String accountId;
	public String accountCode;
	public String accountName;

	public int versionMajor;
	public int status;
	public int versionMinor;
	public String createdTime;

	protected RegistrationInfo()
	{
		accountId = "";
		accountCode = "";
		accountName = "";

		versionMajor = -1;
		status = -1;
		versionMinor = -1;

		createdTime = String.valueOf(System.currentTimeMillis());
	}
}
