package com.teldera.traffictv;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Display;

import unnamed.App;
import unnamed.AppSettings;
import unnamed.BinaryPayload;
import unnamed.DataStore;
import unnamed.Lifecycle;
import unnamed.MessageHandler;
import unnamed.Navigator;
import unnamed.Network;
import unnamed.NetworkException;
import unnamed.RegistrationInfo;
import unnamed.RequestBuilder;
import unnamed.ResourceLoader;
import unnamed.ResourceUtil;
import unnamed.SaveGame;
import unnamed.Slot;

/**
 * Main trafficTV Application class.
 */
public class TrafficTVApp extends App implements Lifecycle, MessageHandler
{
    /** App state (User settings). */
    public SaveGame state;

    /** Top-level UI container. */
    public Navigator canvas;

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
        canvas = new Navigator(this);
        Display.getDisplay(this).setCurrent(canvas);

        // Initialize low-level network code
        Network network = Network.getInstance();
        network.setBaseUrl(App.readProperty("serviceURL"));
        network.addListener(9, this);
        network.addListener(99, this);
        network.addListener(1, BinaryPayload.getInstance());
        network.addListener(2, DataStore.getInstance());
        network.addListener(16, ResourceLoader.getInstance());
        network.addListener(26, ResourceLoader.getInstance());
        network.addListener(31, DataStore.getInstance());

        initialize(this);
    }

    // ------------------------------------------------------------------------------------------
    //  Command
    // ------------------------------------------------------------------------------------------

    /**
     * Send user photo to back-end server.
     * @return {@code true} if request was sent otherwise {@code false}
     */
    public final boolean sendPhoto(RequestBuilder request)
    {
        boolean sent = true;

        try
        {
            request.open(99);
            request.out.write(state.photo.data);
            request.write();
        }
        catch (IOException e)
        {
            sent = false;
        }

        return sent;
    }

    /**
     * Attempt to (re-)register user with back-end server.
     * @return {@code true} if request was sent otherwise {@code false}
     */
    public final boolean sendAccount(RequestBuilder request)
    {
        boolean sent = true;
        DataOutput out = request.out;

        try
        {
            request.open(14);
            out.writeUTF(state.profile.userKey);
            out.writeUTF(state.profile.userName);
            out.writeInt(state.profile.preferences);
            out.writeInt(state.profile.revision);
            request.write();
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
                    state.profile.userKey = dis.readUTF();
                    state.profile.userName = dis.readUTF();

                    // Save new global profile
                    try
                    {
                        state.save();
                    }
                    catch (NetworkException e)
                    {
                    }

                    break;
                }

                case 99:
                {
                    byte[] data = readContent(dis, contentLength);
                    state.photo.data = data;

                    try
                    {
                        state.save();
                    }
                    catch (NetworkException e)
                    {
                    }

                    break;
                }

                default:
                {
                    break;
                }
            }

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
    public final AppSettings getSettings()
    {
        return state.appSettings;
    }

    /** @return current session */
    public final Slot getSession()
    {
        return state.session;
    }

    /** @return global profile */
    public final RegistrationInfo getProfile()
    {
        return state.profile;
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
            state.save();
        }
        catch (NetworkException e)
        {
        }
    }

    public final void onPause()
    {
    }

    public final boolean isExpired()
    {
        boolean expired = false;
        long oneWeek = 1000 * 60 * 60 * 24 * 7;

        // Check timestamp
        if (System.currentTimeMillis() - state.session.timestamp > oneWeek) expired = true;

        return expired;
    }

    public final String getDescription()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        buffer.append(super.getDescription());
        buffer.append("\n");

        if (state.profile.userName.equals("")) buffer.append("Not Registered");
        else buffer.append(state.profile.userName);

        return buffer.toString();
    }

    /**
     * Reads the given number of bytes, growing the buffer only as data arrives.
     * @return bytes read
     */
    private static byte[] readContent(DataInputStream dis, int length) throws IOException
    {
        if (length < 0) throw new IOException("Invalid content length: " + length);

        int chunkSize = Math.min(length, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /** Throws the given throwable without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
