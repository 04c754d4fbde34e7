/*
 * Runs RecordStoreWrapper on MicroEmulator's in-memory record store by installing a proxy
 * MicroEmulator whose getRecordStoreManager returns that manager and whose other methods return
 * null. It writes UTF strings as typed records and checks that each type reads back its own text.
 * It also checks that rewriting a type keeps two records, that type 18 is refused, and that
 * deleting type 1 leaves type 2 intact.
 */
package de.ixmevo.misc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** Typed records on MicroEmulator's in-memory store manager (no MIDlet). */
public class RecordStoreWrapperTest {

    /**
     * Writes the text into the stream that createRecord returns and hands its bytes to
     * writeRecord, so whatever createRecord put into the stream first stays in front of the text.
     */
    static byte[] record(RecordStoreWrapper w, int type, String text) throws Exception {
        ByteArrayOutputStream out = w.createRecord((byte) type);
        new DataOutputStream(out).writeUTF(text);
        return out.toByteArray();
    }

    static String read(RecordStoreWrapper w, int type) throws Throwable {
        var in = w.readRecord((byte) type);
        // readRecord gives null for an absent type, and read passes that null on instead of
        // reading.
        return in == null ? null : in.readUTF();
    }

    @Test
    public void recordsAreKeptApartByType() throws Throwable {
        MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? manager : null));
        RecordStoreWrapper w = new RecordStoreWrapper();
        w.open(true);
        w.writeRecord(record(w, 1, "settings"), (byte) 1);
        w.writeRecord(record(w, 2, "memo"), (byte) 2);
        assertEquals("settings", read(w, 1));
        assertEquals("memo", read(w, 2));

        // writing a type again replaces its record
        w.writeRecord(record(w, 1, "settings v2"), (byte) 1);
        assertEquals("settings v2", read(w, 1));
        // Still two records, so the rewrite of type 1 replaced its record rather than adding a new
        // one.
        assertEquals(2, w.store.getNumRecords());

        // types outside 0..17 are ignored
        w.writeRecord(record(w, 2, "x"), (byte) 18);
        assertNull(w.createRecord((byte) 18));
        assertNull(read(w, 18));
        assertEquals(2, w.store.getNumRecords());

        // The throwable is kept and asserted only after the reads, so the state after the deletion
        // is checked even when deleteRecords throws.
        Throwable thrown = null;
        try {
            w.deleteRecords((byte) 1);
        } catch (Throwable t) {
            thrown = t;
        }
        assertNull(read(w, 1));
        assertEquals("memo", read(w, 2));
        // deleting while walking the enumeration must not throw (a keepUpdated one does on MicroEmulator)
        assertNull("deleteRecords threw " + thrown, thrown);
        w.close();
    }
}
