package unnamed;

/**
 * Chained exception mechanism.
 */
public final class NestedException extends Exception
{
	/**
	 * Kept in its own field; getMessage and printStackTrace are the only places where it shows.
	 */
	private Throwable cause;

	/**
	 * Constructs a nested exception with specified message.
	 * @param message exception message
	 */
	public NestedException(String message)
	{
		super(message);
	}

	/**
	 * Constructs a nested exception with specified message and cause.
	 * @param message exception message
	 * @param cause exception cause to be nested
	 */
	public NestedException(String message, Throwable cause)
	{
		super(message);
		this.cause = cause;
	}

	/**
	 * Returns message of this exception plus the message of nested exception, if any.
	 * @return message
	 */
	public final String getMessage()
	{
		if (cause == null)
		{
			return super.getMessage();
		}
		else
		{
			// Appends the cause's toString on a new, tab-indented line.
			return super.getMessage() + "; nested exception is: \n\t" + cause.toString();
		}
	}

	/**
	 * Prints the stack trace of this exception, or, when a cause is nested,
	 * this exception followed by the stack trace of the cause.
	 */
	public final void printStackTrace()
	{
		if (cause == null)
		{
			super.printStackTrace();
		}
		else
		{
			/**
			 * Implementation specifics: first print this error, then the cause.
			 */
			System.err.println(this);
			// Prints only this exception's toString, not its own stack, then the full trace of the
			// cause.
			cause.printStackTrace();
		}
	}
}
