/*
 * Shows the startup UI, connects the network client to server commands and reads and saves the
 * user's saved state. startUi points ServerClient at the configured service URL and registers
 * handlers by command code: this class takes 9 and 99, and the stores take the others. sendPhoto
 * and sendAccount write request blocks from state. handleResponse copies replies for 9 and 99 back
 * into state and saves it. The state field is read throughout but never assigned in this class, so
 * it must be set before these methods run.
 */
package com.teldera.traffictv;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import unnamed.AppConfig;
import unnamed.BlockOutputStream;
import unnamed.AlertPointStore;
import unnamed.DataStore;
import unnamed.Lifecycle;
import unnamed.CommandException;
import unnamed.MessageHandler;
import unnamed.Options;
import unnamed.RegistrationInfo;
import unnamed.IncidentStore;
import unnamed.ResourceUtil;
import unnamed.SaveGame;
import unnamed.ServerClient;
import unnamed.Slot;
import unnamed.StartupController;

/**
 * Main trafficTV Application class.
 */
public class TrafficTVApp extends AppConfig implements Lifecycle, MessageHandler
{
    /** App state (User settings). */
    public SaveGame state;

    /** Top-level UI container. */
    public StartupController canvas;

    public boolean ready;


    /** Construct trafficTV application. */
    public TrafficTVApp()
    {
    }

    // ------------------------------------------------------------------------------------------
    //  UI
    // ------------------------------------------------------------------------------------------

    /** Initialize and display user interface. */
    public final void startUi()
    {
        // Initialize and show UI
        canvas = new StartupController(this);
        Display.getDisplay(this).setCurrent(canvas);

        // Initialize low-level network code
        ServerClient network = ServerClient.getInstance();
        // Listeners are keyed by command code, so a reply is dispatched by its code. The same
        // store can serve several codes.
        network.setBaseUrl(AppConfig.getProperty("serviceURL"));
        network.addListener(9, this);
        network.addListener(99, this);
        network.addListener(1, AlertPointStore.getInstance());
        network.addListener(2, DataStore.getInstance());
        network.addListener(16, IncidentStore.getInstance());
        network.addListener(26, IncidentStore.getInstance());
        network.addListener(31, DataStore.getInstance());

        // Called last, once the canvas and every listener are in place.
        initialize(this);
    }

    // ------------------------------------------------------------------------------------------
    //  Command
    // ------------------------------------------------------------------------------------------

    /**
     * Send user photo to back-end server.
     * @return {@code true} if request was sent otherwise {@code false}
     */
    public final boolean sendPhoto(BlockOutputStream request)
    {
        boolean sent = true;

        try
        {
            // Block 99 carries the raw map data bytes. beginBlock and endBlock must bracket the
            // payload.
            request.beginBlock(99);
            request.dataOut.write(state.mapData.data);
            request.endBlock();
        }
        catch (IOException e)
        {
            // A failed write only reports false. The request is not retried here.
            sent = false;
        }

        return sent;
    }

    /**
     * Attempt to (re-)register user with back-end server.
     * @return {@code true} if request was sent otherwise {@code false}
     */
    public final boolean sendAccount(BlockOutputStream request)
    {
        boolean sent = true;
        DataOutput out = request.dataOut;

        try
        {
            // Block 14 holds two UTF strings followed by two ints, and the receiver must read them
            // in this order. handleResponse reads code and id back in the same order for reply 9.
            request.beginBlock(14);
            out.writeUTF(state.info.accountCode);
            out.writeUTF(state.info.accountId);
            out.writeInt(state.info.versionMajor);
            out.writeInt(state.info.versionMinor);
            request.endBlock();
        }
        catch (IOException e)
        {
            sent = false;
        }

        return sent;
    }

    /** {@inheritDoc} */
    public final boolean handleResponse(DataInputStream dis, int cmd, int contentLength)
    {
        try
        {
            // Dispatch specific treatments
            switch (cmd)
            {
                case 9:
                {
                    state.info.accountCode = dis.readUTF();
                    state.info.accountId = dis.readUTF();

                    // Save new global profile
                    try
                    {
                        // A failed save is ignored, so the new account values stay only in memory
                        // until a later save succeeds, such as the one in onStop.
                        state.save();
                    }
                    catch (CommandException e)
                    {
                    }

                    break;
                }

                case 99:
                {
                    // Reads exactly contentLength bytes and replaces the stored map data with
                    // them.
                    byte[] data = readContent(dis, contentLength);
                    state.mapData.data = data;

                    try
                    {
                        state.save();
                    }
                    catch (CommandException e)
                    {
                    }

                    break;
                }

                default:
                {
                    break;
                }
            }

            // Returns false for every command, including unknown ones, which are skipped.
            return false;
        }
        catch (Throwable t)
        {
            // Propagate read errors unchanged
            throw rethrow(t);
        }
    }

    /** @return global saved game. */
    public final SaveGame getState()
    {
        return state;
    }

    /** @return current settings */
    public final Options getSettings()
    {
        return state.options;
    }

    /** @return current session */
    public final Slot getSession()
    {
        return state.progress;
    }

    /** @return global profile */
    public final RegistrationInfo getProfile()
    {
        return state.info;
    }

    /** {@inheritDoc} */
    public final void onStart()
    {
    }

    /** {@inheritDoc} */
    public final void onResume()
    {
    }

    public final void onStop()
    {
        try
        {
            // Saves on stop and ignores any failure.
            state.save();
        }
        catch (CommandException e)
        {
        }
    }

    public final void onPause()
    {
    }

    public final boolean isExpired()
    {
        boolean expired = false;
        // 1000*60*60*24*7 = 604,800,000 ms, which fits in an int before it is widened to long.
        long oneWeek = 1000 * 60 * 60 * 24 * 7;

        // Check timestamp
        if (System.currentTimeMillis() - state.progress.startTime > oneWeek) expired = true;

        return expired;
    }

    public final String getDescription()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        buffer.append(super.getDescription());
        buffer.append("\n");

        // An empty account id shows "Not Registered". Otherwise the id is shown under the base
        // description.
        if (state.info.accountId.equals("")) buffer.append("Not Registered");
        else buffer.append(state.info.accountId);

        return buffer.toString();
    }

    /**
     * Reads the given number of bytes, growing the buffer only as data arrives.
     * @return bytes read
     */
    private static byte[] readContent(DataInputStream dis, int length) throws IOException
    {
        // A negative length is rejected. A length of zero gives a zero-size chunk, skips the loop
        // and returns an empty array.
        if (length < 0) throw new IOException("Invalid content length: " + length);

        // The buffer is capped at 4096 bytes, so a large declared length allocates only as bytes
        // arrive. For example, 10000 bytes take at least three reads: 4096, 4096 and 1808, and
        // more if read returns fewer.
        int chunkSize = Math.min(length, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            // A stream that ends before length bytes arrive throws EOFException, which
            // handleResponse passes on unchanged.
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /** Throws the given throwable without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so a checked exception passes through unwrapped. The
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

}
