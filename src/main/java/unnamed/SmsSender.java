/*
 * Sends one text message over a supplied connection when run, then marks the handler pending
 * whether the send succeeded or threw.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
  // --------------------------------------------------------------------------
  // ATTRIBUTE ASSIGNMENTS
  // --------------------------------------------------------------------------
  private final MessageConnection messageConnection;
  private final String number;
  private final String smsText;
  private final LaunchConfirmHandler handler;


  // --------------------------------------------------------------------------
  // CONSTRUCTION OPERATIONS
  // --------------------------------------------------------------------------
  public SmsSender(
    MessageConnection messageConnection,
    String number,
    String smsText,
    LaunchConfirmHandler handler)
  {
    this.messageConnection = messageConnection;
    this.number = number;
    this.smsText = smsText;
    this.handler = handler;
  }


  // --------------------------------------------------------------------------
  // IMPLEMENTATION OF Runnable
  // --------------------------------------------------------------------------
  @Override
  public final void run()
  {
    try
    {
      TextMessage message = (TextMessage)
        messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
      // With a null number the message keeps whatever address newMessage gave it.
      if (number != null)
      {
        message.setAddress(number);
      }
      message.setPayloadText(smsText);
      messageConnection.send(message);
      // The handler is optional; null skips the notification.
      if (null != handler)
      {
        handler.markPending();
      }
    }
    catch (Exception x)
    {
      // we cannot do anything about this
      if (null != handler)
      {
        // Any exception, including a failed cast or send, is swallowed, and the handler gets the
        // same call as on success, so it cannot tell the two apart.
        handler.markPending();
      }
    }
  }
}
