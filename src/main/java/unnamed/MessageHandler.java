package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Receives the server messages of the ids it is registered for with ServerClient.addListener.
 */
public interface MessageHandler {

	/**
	 * Reads one message body of the given length from the stream. Returning true keeps the stream
	 * open: the handler then closes it.
	 */
	boolean handleResponse(DataInputStream input, int id, int length) throws IOException;
}
