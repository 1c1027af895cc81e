/*
 * Registers for server message id 8 when constructed, and for each such message builds a FormPage
 * from the stream, opens it and returns true.
 */
package unnamed;

import java.io.DataInputStream;

public final class PushHandler implements MessageHandler {

    public PushHandler() 
    {
    	ServerClient.getInstance().addListener(8, this);
    }
    
    public final boolean handleResponse(DataInputStream dataIn, int id, int length)
    {
    	// FormPage reads the message body from the stream itself.
    	FormPage page = new FormPage(this, dataIn);

    	page.open();
		return true;
   }
}
