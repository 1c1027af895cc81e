/*
 * Loads classpath resources into memory as one byte array or as lines of UTF-8 text, splits lines
 * at their first colon into key and value, and fills a byte array from a DataInput. The loaders
 * open the resource through openStream, swallow every exception and close their stream in finally,
 * so a missing or unreadable resource yields null rather than an exception. readFully instead
 * reports a stream that ends early as an IOException.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

//==============================================================================
/**
 * Class that helps write more concise code for loading resources.
 */
public final class ResourceUtil 
{	
    //--------------------------------------------------------------------------
    
    //--------------------------------------------------------------------------
    private static DataInputStream openStream(String res)
    {
        // The resource is looked up through the class of the path string itself; a missing
        // resource still yields a stream object whose first read fails, which the callers turn
        // into null.
        return new DataInputStream(res.getClass().getResourceAsStream(res));
    } // openStream(String)    
	
    //--------------------------------------------------------------------------
    public static byte[] readAll(String res)
    {
        final int BUFFER_SIZE       = 1024;
        InputStream assetStream     = null;
        byte[] ret                  = null;

        try {
            assetStream = openStream(res);

            Vector bufRefs              = new Vector();
            byte[] buf                  = new byte[BUFFER_SIZE];
            int bytesInNewestBuf        = 0;
            int bytesRead               = 0;                

            while (true) {
                // Data fills 1024-byte chunks; a full chunk is kept in bufRefs and a fresh one
                // started, so a read never asks for zero bytes and only the end of the stream ends
                // the loop.
                bytesInNewestBuf += bytesRead;

                if (bytesInNewestBuf == BUFFER_SIZE) {
                    bufRefs.addElement(buf);
                    buf = new byte[BUFFER_SIZE];
                    bytesInNewestBuf = 0;
                } // fi (if)
                
                bytesRead = assetStream.read(buf, bytesInNewestBuf, BUFFER_SIZE - bytesInNewestBuf);

                if (bytesRead <= 0) {
                    break;
                } // fi (if)
            } // elihw (while)

            // We now have all the file's bytes in the buffers but we have 
            // to put it all in one single buffer.
            byte[] all = new byte[(bufRefs.size() << 10) + bytesInNewestBuf];

            // all holds the full chunks times 1024 plus the partial chunk: 2500 bytes give 2
            // chunks and 452 more, and an empty resource gives an empty array, not null.
            int n = bufRefs.size();
            
            for(int i = 0; i < n; ++i) {                
                System.arraycopy((byte[])bufRefs.elementAt(i), 0, all, i << 10, BUFFER_SIZE);                
            } // rof (for)
        
            if (bytesInNewestBuf > 0) {
                System.arraycopy(buf, 0, all, n << 10, bytesInNewestBuf);
            } // fi (if)

            ret = all;
        } catch(Exception ex) {

        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                } // fi (if)
            } catch (Exception ex) {
                
            } // try (finally)
        } // try (finally)

        return ret;
    }	// readAll(String)	
	
    //--------------------------------------------------------------------------
    public static String[] readLines(String path)
    {
        DataInputStream asset = null;
        String[] ret = null;
        
        try {
            asset = ResourceUtil.openStream(path);
            ret = readLines(asset);
        } catch(Exception ex) {
            
        } finally {
            try {
                if(asset != null) {
                    asset.close();
                } // fi (if)
            } catch(Exception ex) {
                
            } // try (finally)
        } // try (finally)

        return ret;
    } // readLines(String)
    
    //--------------------------------------------------------------------------
    public static String[] readLines(DataInputStream asset)
    {
        InputStreamReader rdr = null;
        String[] ret = null;
        
        try {
            // Closing the reader in finally also closes the stream passed in, so the caller cannot
            // read from it afterwards.
            rdr = new InputStreamReader(asset, "UTF-8");
            Vector lines = new Vector();
            StringBuffer line = new StringBuffer();
            int ch = rdr.read();

            while(ch != -1) {
                // Lines are split on '\n' (10), which is dropped, so two in a row give an empty
                // line. A '\r' before it stays at the end of the line.
                if (ch == 10) {
                    lines.addElement(line.toString());
                    line = new StringBuffer();
                } else {
                    line.append((char)ch);
                } // fi (if)
                ch = rdr.read();
            } // elihw (while)

            // A last line without a trailing newline is kept, while a final newline adds no empty
            // line: "a\n\nb" gives a, an empty line and b, and "a\n" gives only a.
            if(line.length() > 0) {
                lines.addElement(line.toString());
            } // fi (if)

            ret = new String[lines.size()];
            lines.copyInto(ret);
        } catch(Exception ex) {
            
        } finally {
            try {
                if(rdr != null) {
                    rdr.close();
                } // fi (if)
            } catch(Exception ex) {
                
            } // try (finally)
        } // try (finally)

        return ret;
    } // readLines(DataInputStream)

    //--------------------------------------------------------------------------
    public static final String valueAfterColon(String line)
    {
        String val = null;

        // The first colon splits the line, so "size: 4:3" gives the value "4:3"; without a colon
        // the result is null, and a null line throws.
        if(line.indexOf(":") >= 0) {
            val = line.substring(line.indexOf(":") + 1, line.length()).trim();
        } // fi (if)

        return val;
    } // valueAfterColon(String) 

    //--------------------------------------------------------------------------
    public static final String keyBeforeColon(String line)
    {
        String key = null;

        // Uses the same first colon, so "size: 4:3" gives the key "size".
        if(line.indexOf(":") >= 0) {
            key = line.substring(0, line.indexOf(":")).trim();
        } // fi (if)

        return key;
    } // keyBeforeColon(String)

    //--------------------------------------------------------------------------
    public static void readFully(DataInput in, byte[] b) throws IOException
    {
        int toRead = b.length;
        int read = 0;
        
        // A DataInputStream is read in blocks until the array is full and throws IOException at an
        // early end; any other DataInput is read a byte at a time, and readByte reports the end
        // itself. An empty array returns at once.
        if(in instanceof DataInputStream) {
            DataInputStream dataIn = (DataInputStream)in;

            while(read < toRead) {
                int delta = dataIn.read(b, read, toRead - read);

                if(delta < 0) {
                    throw new IOException("End of stream reached");
                } // fi (if)

                read += delta;
            } // elihw (while)
        } else {
            while(read < toRead) {
                b[read++] = in.readByte();
            } // elihw (while)
        } // fi (else)
    } // readFully(DataInput, byte[])        
}
// FINE
