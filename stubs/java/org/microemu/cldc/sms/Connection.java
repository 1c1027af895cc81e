// Stand-in for the phone's SMS network (JSR-120 "sms://" connection). MicroEmulator's Connector opens
// protocol P with the class org.microemu.cldc.P.Connection; this class sits before the served
// microemu-jsr-120 jar (whose one returns null) on the classpath and prints every text message it is
// asked to send, with its number, to standard output.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.address = address;
		return message;
	}

	public void send(Message message) throws IOException {
		String number = message.getAddress();
		if (number.startsWith("sms://"))
			number = number.substring(6);
		System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no incoming messages");
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String address;
		String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
