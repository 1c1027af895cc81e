/*
 * Seeds an old-format settings record store and runs LegacyDataImporter through its Yes and Ok
 * dialogs with emulated key presses. It then checks that the values reached the app's settings and
 * that the old store was deleted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.teldera.traffictv.TrafficTVApp;

public class LegacyImportTest
{
    @Test
    public void yesImportsTheOldSettingsAndRemovesTheOldStores() throws Exception
    {
        TrafficTVApp app = Emulator.start();
        int interval = app.getSettings().refreshInterval;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Field order must match what the importer reads, with the long first.
        out.writeLong(0);
        out.writeBoolean(true);   // full screen
        out.writeInt(2);          // refresh every ...
        out.writeInt(7);          // ... 7 minutes
        out.writeInt(0);          // distance units
        out.writeInt(1);          // camera display
        RecordStore store = RecordStore.openRecordStore("TTV3settings", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        try
        {
            // What the IMPORT state builds when the state has not been imported yet.
            app.getSession().done = false;
            new LegacyDataImporter(app.getState());
            // The pauses give each dialog time to appear before the select key is sent.
            Emulator.pause(500);
            Emulator.press(-5);   // Yes
            Emulator.pause(500);
            Emulator.press(-5);   // Ok on "Imported the following data: settings."
            Emulator.waitFor(() -> app.getSession().done);

            // The two refresh fields come out as an interval of 600000 ms.
            assertEquals(600000, app.getSettings().refreshInterval);
            assertTrue(app.getSettings().fullScreen);
            assertFalse(app.getSettings().showTraffic);
            assertTrue(app.getSettings().keepScreenOn);
            assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("TTV3settings"));
        }
        finally
        {
            // The settings belong to the running app, so they are put back even when an assertion
            // failed.
            app.getSettings().refreshInterval = interval;
            app.getSettings().showTraffic = true;
        }
    }
}
