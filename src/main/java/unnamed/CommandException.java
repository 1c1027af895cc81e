package unnamed;

/**
 * Unchecked failure of a stored-state or connection operation; PersistentStore throws it when a
 * record store cannot be read or written.
 */
public class CommandException extends RuntimeException {
	public CommandException(String message) {
		super(message);
	}
}
