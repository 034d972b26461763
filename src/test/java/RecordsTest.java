/*
 * Checks that HulkGame's saved record in the RMS store "hulksave" keeps the sound setting, ranking
 * table and player initials across a restart. It also checks that a record whose first byte holds
 * another format tag is replaced by the defaults. The first test edits the game's arrays through
 * Phone.get, saves them with saveRecords and then restarts. The second writes the record itself
 * before the game reads it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordsTest {
    @Test
    public void soundInitialsAndRankingsPersistAcrossARestartAndShowInRankings() throws Exception {
        // Answering no at the start leaves sound off, so the later true can only come from the
        // Settings toggle.
        Phone.toMainMenu(Phone.RSK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);          // Settings
        Phone.press(Phone.SELECT);          // sound on, saved at once
        assertEquals(true, Phone.get("HulkGame", "musicOn"));
        ((int[]) Phone.get("HulkGame", "rankScores"))[0] = 7777;
        ((char[][]) Phone.get("HulkGame", "rankNames"))[0] = "ZZZ".toCharArray();
        ((char[]) Phone.get("HulkGame", "playerInitials"))[1] = 'Q';
        Phone.call("HulkGame", "saveRecords");
        Phone.restart();
        Phone.waitFor("HulkGame", "screenState", 54, 15000);
        assertEquals(true, Phone.get("HulkGame", "musicOn"));
        assertEquals(7777, ((int[]) Phone.get("HulkGame", "rankScores"))[0]);
        assertEquals("ZZZ", new String(((char[][]) Phone.get("HulkGame", "rankNames"))[0]));
        assertEquals('Q', ((char[]) Phone.get("HulkGame", "playerInitials"))[1]);
        Phone.press(Phone.LSK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);          // Rankings
        assertEquals(4, Phone.get("HulkGame", "screenState"));
        Phone.press(Phone.RSK);
        assertEquals(1, Phone.get("HulkGame", "screenState"));
        assertEquals(2, Phone.get("HulkGame", "cursor"));
    }

    @Test
    public void aRecordWithAnotherFormatTagIsResetToTheDefaults() throws Exception {
        Phone.start();
        byte[] old = new byte[36];
        old[0] = 3;
        old[6] = 'Z';
        RecordStore store = RecordStore.openRecordStore("hulksave", true);
        store.addRecord(old, 0, old.length);
        store.closeRecordStore();
        Phone.waitFor("HulkGame", "screenState", 54, 15000);
        assertArrayEquals(new int[] {5000, 4000, 3000, 2000, 1000}, (int[]) Phone.get("HulkGame", "rankScores"));
        store = RecordStore.openRecordStore("hulksave", false);
        // After rejecting the record tagged 3, the game rewrites record 1 with tag 4 in its first
        // byte along with the default rankings.
        assertEquals(4, store.getRecord(1)[0]);
        store.closeRecordStore();
    }
}
