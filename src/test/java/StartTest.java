/*
 * Checks the opening question: the left soft key turns sound on and opens the main menu with items
 * 9 to 14, and the right soft key leaves sound off.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void yesTurnsSoundOnAndOpensTheMainMenu() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        assertEquals(true, Phone.get("HulkGame", "musicOn"));
        assertArrayEquals(new int[] {9, 10, 11, 12, 13, 14}, (int[]) Phone.get("HulkGame", "menuItems"));
    }

    @Test
    public void noLeavesSoundOff() throws Exception {
        Phone.toMainMenu(Phone.RSK);
        assertEquals(false, Phone.get("HulkGame", "musicOn"));
    }
}
