/*
 * Walks the front end's menus in the emulator and checks HulkGame's screenState, cursor and other
 * fields after each key. It covers wrap and scroll in the main menu, settings, help, About, the
 * exit and buy screens, the item shown with a store address, and the pause after an interruption.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    private static int state() throws Exception {
        return (Integer) Phone.get("HulkGame", "screenState");
    }

    private static int cursor() throws Exception {
        return (Integer) Phone.get("HulkGame", "cursor");
    }

    @Test
    public void mainMenuWrapsAndScrollsAndKeysActAsTheirMasks() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        Phone.press(Phone.UP);
        // Up from the first of six items wraps to the last, and the list scrolls by one row.
        assertEquals(5, cursor());
        assertEquals(1, Phone.get("HulkGame", "scrollOffset"));
        // Number keys act as their direction masks: 8 as down, 2 as up, 5 as select.
        Phone.press('8');
        assertEquals(0, cursor());
        assertEquals(0, Phone.get("HulkGame", "scrollOffset"));
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(5, cursor());
        assertEquals(1, Phone.get("HulkGame", "scrollOffset"));
        Phone.press('2');
        assertEquals(4, cursor());
        Phone.press('5');                   // About
        assertEquals(7, state());
    }

    @Test
    public void settingsFlipSoundAndResetData() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(3, state());
        Phone.press(Phone.SELECT);
        // Select on the sound item turns music off and changes its label to text 29.
        assertEquals(false, Phone.get("HulkGame", "musicOn"));
        assertEquals(29, ((int[]) Phone.get("HulkGame", "menuItems"))[0]);
        int[] scores = (int[]) Phone.get("HulkGame", "rankScores");
        // This writes into HulkGame's own rankScores array, so later checks see what the game does
        // to that same array.
        scores[0] = 9999;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(15, state());
        Phone.press(Phone.RSK);             // back keeps them
        assertEquals(3, state());
        assertEquals(9999, scores[0]);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LSK);             // yes restores the defaults
        assertEquals(3, state());
        // The reset writes in place: the array read before it now holds 5000 down to 1000.
        assertArrayEquals(new int[] {5000, 4000, 3000, 2000, 1000}, scores);
        assertEquals("AAA", new String(((char[][]) Phone.get("HulkGame", "rankNames"))[0]));
    }

    @Test
    public void helpTopicsAreTextScreensThatReturnToTheirTopic() throws Exception {
        // A 96-pixel screen makes the help text taller than the view, so it can scroll.
        Phone.toMainMenu(Phone.LSK, "HO-HEIGHT: 96");
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        assertEquals(13, state());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(6, state());
        int top = (Integer) Phone.get("HulkGame", "scrollX");
        Phone.hold(Phone.DOWN, 3);
        assertTrue((Integer) Phone.get("HulkGame", "scrollX") < top);
        Phone.press(Phone.RSK);
        assertEquals(13, state());
        // Back returns to the topic list with the cursor on the topic that was open.
        assertEquals(2, cursor());
    }

    @Test
    public void aboutShowsTheVersionAndScrollsByItselfBackToTheMenu() throws Exception {
        Phone.toMainMenu(Phone.LSK, "HO-HEIGHT: 96");
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(7, state());
        byte[] text = (byte[]) Phone.get("HulkGame", "imageData");
        // The About text is kept as glyph bytes after four leading bytes; for plain ASCII they
        // read back as the text itself.
        assertEquals("Version 1.0.0\n\nDemo\n\nCopyright", new String(text, 4, text.length - 4, "ISO-8859-1"));
        int top = (Integer) Phone.get("HulkGame", "scrollX");
        // The text stands still for a while, then scrolls by itself and returns to the main menu
        // on About.
        Phone.frames(25);
        assertEquals(top, Phone.get("HulkGame", "scrollX"));
        Phone.frames(25);
        assertTrue((Integer) Phone.get("HulkGame", "scrollX") < top);
        Phone.waitFor("HulkGame", "screenState", 1, 8000);
        assertEquals(4, cursor());
    }

    @Test
    public void exitAsksThenShowsTheStorelessBuyScreenAndTheCreditsEndTheProgram() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(8, state());
        Phone.press(Phone.RSK);
        assertEquals(1, state());
        // Back from the exit question, screen 8, leaves the cursor on Exit; yes then opens the buy
        // screen, screen 14.
        assertEquals(5, cursor());
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LSK);
        assertEquals(14, state());
        byte[] text = (byte[]) Phone.get("HulkGame", "imageData");
        assertEquals("No store address is set.", new String(text, 4, text.length - 4, "ISO-8859-1"));
        Phone.press(Phone.LSK);             // no Buy without an address
        assertEquals(14, state());
        // The buy screen moves on by itself to the credits, screen 51, and then the loop stops.
        Phone.waitFor("HulkGame", "screenState", 51, 6000);
        Phone.waitFor("GameCanvas", "waiting", false, 5000);
        // With pendingName null, GameCanvas.run ends without a platformRequest.
        assertEquals(null, Phone.get("HulkGame", "pendingName"));
    }

    @Test
    public void buyLeavesTheGameForTheStoreAddress() throws Exception {
        Phone.toMainMenu(Phone.LSK, "HO-StoreURL: http://store.example/hulk2");
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LSK);
        assertEquals(14, state());
        Phone.press(Phone.LSK);
        // Buy clears waiting, which ends the loop, and leaves the HO-StoreURL value in pendingName
        // for GameCanvas.run to open.
        assertEquals(false, Phone.get("GameCanvas", "waiting"));
        assertEquals("http://store.example/hulk2", Phone.get("HulkGame", "pendingName"));
    }

    @Test
    public void item43ShowsWithAStoreAddressAndGoesThere() throws Exception {
        Phone.toMainMenu(Phone.LSK, "HO-StoreURL: http://store.example/more");
        // With a store address, item 43 sits before item 14, giving seven items, so two steps up
        // from the first reach it.
        assertArrayEquals(new int[] {9, 10, 11, 12, 13, 43, 14}, (int[]) Phone.get("HulkGame", "menuItems"));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(2, state());
        Phone.press(Phone.RSK);
        assertEquals(1, state());
        assertEquals(5, cursor());
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LSK);
        assertEquals(false, Phone.get("GameCanvas", "waiting"));
        assertEquals("http://store.example/more", Phone.get("HulkGame", "pendingName"));
    }

    @Test
    public void anInterruptionPausesAMenuUntilSelect() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        Phone.interrupt();
        assertEquals(true, Phone.get("HulkGame", "loading"));
        Phone.press(Phone.DOWN);
        // While loading is set, menu keys do nothing; the left soft key, which also carries the
        // select mask, clears it.
        assertEquals(0, cursor());
        Phone.press(Phone.LSK);
        assertEquals(false, Phone.get("HulkGame", "loading"));
        assertEquals(1, state());
    }
}
