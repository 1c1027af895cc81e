package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class IncidentStore implements MessageHandler
{
  private static IncidentStore instance;
  private byte[] data;
  private int packetVersion;

  /**
   * Built at class load, so getInstance never returns null.
   */
  static
  {
    instance = new IncidentStore();
  }


  public static IncidentStore getInstance()
  {
    synchronized (instance)
    {
      return instance;
    }
  }


  private IncidentStore()
  {
    data = new byte[0];
  }


  /**
   * Stores the message body read from <em>din</em> and remembers its type.
   * @param din  The stream to read the message body from.
   * @param type  The message type.
   * @param messageLength  The number of bytes in the message body.
   * @return  Always false.
   * @throws IOException
   */
  public final boolean handleResponse(final DataInputStream din, int type, int messageLength)
    throws IOException
  {
    // A negative length is rejected before anything is read.
    if (messageLength < 0)
    {
      throw new IOException("Invalid message length " + messageLength);
    }
    byte[] dataBuffer = readBody(din, messageLength);
    synchronized(this)
    {
      // The buffer and its type change together under the lock.
      data = dataBuffer;
      packetVersion = type;
    }
    return false;
  }


  private static byte[] readBody(final DataInputStream din, int length)
    throws IOException
  {
    // Reads in chunks of at most 4096 bytes, so a large declared length allocates no buffer that
    // size up front. Length 10000 reads 4096, 4096, 1808. Zero yields an empty array.
    ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 4096));
    byte[] chunk = new byte[Math.min(length, 4096)];
    int remaining = length;
    while (remaining > 0)
    {
      int n = Math.min(remaining, chunk.length);
      din.readFully(chunk, 0, n);
      body.write(chunk, 0, n);
      remaining -= n;
    }
    return body.toByteArray();
  }


  /**
   * Create a {@link unnamed.ByteBuffer ByteBuffer} reader from the specified
   * byte array <em>bytes</em>.
   * @param bytes  The byte array to be read from as a buffer.
   * @return  A ByteBuffer reader over the specified byte array.
   */
  public final ByteBuffer createReader(byte[] bytes)
  {
    ByteBuffer reader = new ByteBuffer(bytes);
    // The reader type follows the last handled message type, not the bytes passed in: 26 selects
    // RecordReader.
    reader.iterator = (
      packetVersion == 26
      ? new RecordReader(reader)
      : new RecordReader4(reader)
    );

    return reader;
  }


  /**
   * Create a {@link unnamed.ByteBuffer ByteBuffer} reader from the
   * locally cached byte array <em>data</em>.
   * @return  A ByteBuffer reader over the locally stored {@link #data data} array.
   */
  public final synchronized ByteBuffer createReaderFromData()
  {
    ByteBuffer reader = new ByteBuffer(data);
    // Same tag rule: 26 gives ItemReader, anything else RecordReader2.
    reader.iterator = packetVersion == 26
      ? new ItemReader(reader)
      : new RecordReader2(reader);
    return reader;
  }
}
