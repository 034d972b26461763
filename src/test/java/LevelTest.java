/*
 * Plays levels through the emulator by pressing keys and by reading and setting static fields of
 * GameCanvas and HulkGame. It covers finishing a level, walls and the clock, game over into the
 * rankings, pause and interruption, and the level select. Each test starts at the main menu and
 * waits for GameCanvas.mode to reach 2, the running level, before it moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelTest {
    /**
     * The fixed-point unit the tests assume for positions and timeLimit.
     */
    private static final int ONE = 1024;

    private static int get(String cls, String name) throws Exception {
        return ((Number) Phone.get(cls, name)).intValue();
    }

    /** From the main menu: Start game, then wait for the level to run. */
    private static void startLevel() throws Exception {
        Phone.press(Phone.SELECT);
        Phone.waitFor("GameCanvas", "mode", 2, 5000);
    }

    /** Every map has a free first row and a free column 13 down to the end area. */
    private static void walkToTheEnd() throws Exception {
        Phone.hold(Phone.RIGHT, 50);
        Phone.hold(Phone.DOWN, 50);
    }

    @Test
    public void aQuickLevelScoresRaisesDifficultyAndLoadsTheNext() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        startLevel();
        assertEquals(0, get("GameCanvas", "levelIndex"));
        walkToTheEnd();
        Phone.waitFor("GameCanvas", "mode", 2, 5000);
        assertEquals(1, get("GameCanvas", "levelIndex"));
        // updateLevel adds 16 points for each second left, so a score over 1000 means at least 63
        // seconds remained.
        assertTrue(get("GameCanvas", "score") > 1000);
        assertEquals(1, get("HulkGame", "difficulty"));
        RecordStore store = RecordStore.openRecordStore("hulksave", false);
        // saveRecords must have stored the new difficulty, levelIndex + 1 = 1, in byte 2 of record
        // 1.
        assertEquals(1, store.getRecord(1)[2]);
        store.closeRecordStore();
    }

    @Test
    public void wallsBlockAndTheTimeRunsOut() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        startLevel();
        int x = get("GameCanvas", "playerX");
        int y = get("GameCanvas", "playerY");
        // The start touches walls on the left and above, so moveTo refuses both moves.
        Phone.hold(Phone.LEFT, 4);
        Phone.hold(Phone.UP, 4);
        assertEquals(x, get("GameCanvas", "playerX"));
        assertEquals(y, get("GameCanvas", "playerY"));
        Phone.hold('6', 4);
        // The '6' key moves right like the pad: 4 * 4 * ONE is four frames of four pixels each,
        // with one frame's move of slack.
        assertEquals(x + 4 * 4 * ONE, get("GameCanvas", "playerX"), 4 * ONE);
        int time = get("GameCanvas", "timeLimit");
        Phone.frames(31);
        // timeLimit loses ONE every FRAMES_PER_SECOND frames, so 31 frames must cross at least two
        // of those steps.
        assertTrue(get("GameCanvas", "timeLimit") <= time - 2 * ONE);
        Phone.set("GameCanvas", "timeLimit", ONE);
        // With one second left, the next decrement reaches zero and insertScore runs.
        Phone.waitFor("HulkGame", "screenState", 12, 3000);   // score 0 beats no ranking
        assertEquals(1, get("GameCanvas", "mode"));
        Phone.press(Phone.SELECT);
        assertEquals(1, get("HulkGame", "screenState"));
    }

    @Test
    public void aGameOverAboveARankingOpensTheInitialsEntry() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        startLevel();
        walkToTheEnd();
        Phone.waitFor("GameCanvas", "levelIndex", 1, 3000);
        Phone.waitFor("GameCanvas", "mode", 2, 5000);
        int score = get("GameCanvas", "score");
        Phone.set("GameCanvas", "timeLimit", ONE);
        Phone.waitFor("HulkGame", "screenState", 5, 3000);
        // Level 0's score beats the lowest ranking, so the entry takes slot 4, the last of five.
        assertEquals(4, get("HulkGame", "selectedSlot"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);            // A to B
        Phone.press(Phone.LSK);
        assertEquals(1, get("HulkGame", "screenState"));
        assertEquals(score, ((int[]) Phone.get("HulkGame", "rankScores"))[4]);
        assertEquals("ABA", new String(((char[][]) Phone.get("HulkGame", "rankNames"))[4]));
        assertEquals("ABA", new String((char[]) Phone.get("HulkGame", "playerInitials")));
    }

    @Test
    public void pauseKeepsTheLevelAndItsTimeThenContinueAndQuit() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        startLevel();
        Phone.hold(Phone.RIGHT, 5);
        int x = get("GameCanvas", "playerX");
        Phone.press(Phone.RSK);
        // The right soft key opens the pause menu; updateLevel stops running there, so the clock
        // holds.
        assertEquals(10, get("HulkGame", "screenState"));
        int time = get("GameCanvas", "timeLimit");
        Phone.frames(20);
        assertEquals(time, get("GameCanvas", "timeLimit"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);          // Settings: the sound item only
        assertEquals(1, ((int[]) Phone.get("HulkGame", "menuItems")).length);
        Phone.press(Phone.RSK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);          // Help
        assertEquals(13, get("HulkGame", "screenState"));
        Phone.press(Phone.RSK);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);          // Continue
        assertEquals(2, get("GameCanvas", "mode"));
        // Continue goes through GameCanvas.quit, which only clears the keys and sets the mode, so
        // the player stays put.
        assertEquals(x, get("GameCanvas", "playerX"));
        // hideNotify marks the canvas hidden; the next frame opens the pause menu and sets
        // loading, which the left soft key clears.
        Phone.interrupt();
        assertEquals(10, get("HulkGame", "screenState"));
        assertEquals(true, Phone.get("HulkGame", "loading"));
        Phone.press(Phone.LSK);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);          // Quit
        assertEquals(11, get("HulkGame", "screenState"));
        Phone.press(Phone.LSK);
        assertEquals(1, get("HulkGame", "screenState"));
        assertEquals(0, get("GameCanvas", "score"));
    }

    @Test
    public void levelSelectLiesBehindRegisteredAndDifficultyNeverFalls() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        // With registered set, Start game opens the level select, screen 9, whose rows here lead
        // to levels 0, 2 and 3.
        Phone.set("GameCanvas", "registered", true);
        Phone.set("HulkGame", "difficulty", (byte) 3);
        int[] levels = {0, 2, 3};
        for (int row = 2; row >= 0; row--) {
            Phone.press(Phone.SELECT);
            assertEquals(9, get("HulkGame", "screenState"));
            for (int i = 0; i < row; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT);
            assertEquals(levels[row], get("GameCanvas", "levelIndex"));
            Phone.waitFor("GameCanvas", "mode", 2, 5000);
            if (row > 0) {
                Phone.press(Phone.LSK);
                Phone.press(Phone.UP);
                Phone.press(Phone.SELECT);
                Phone.press(Phone.LSK);
            }
        }
        walkToTheEnd();
        Phone.waitFor("GameCanvas", "levelIndex", 1, 3000);
        // updateLevel only raises difficulty, so finishing level 0 leaves it at 3.
        assertEquals(3, get("HulkGame", "difficulty"));
    }
}
