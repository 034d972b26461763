/*
 * Checks how outside sources set up the game. The resource file HOAL.INF supplies the tone range,
 * sound mode, volume scale and the sound, contrast, volume and lock flags. phony.bar supplies the
 * screen size and key codes. JAD entries given to startWith win over phony.bar, and with none of
 * these present the built-in defaults hold.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class SettingsFilesTest {
    @Test
    public void hoalInfPhonyBarAndTheJadTakeEffect() throws Exception {
        Path dir = Files.createTempDirectory("res");
        // tone 40..90, sound mode 25 * 10, volume scale 128; byte 8: sound off, high contrast,
        // volume 600; byte 9: locked
        Files.write(dir.resolve("HOAL.INF"), new byte[] {40, 90, 25, (byte) 128, 0, 0, 0, 0, 6, 0});
        // Both "key: value" and "key=value" lines are read, and this HO-HEIGHT loses to the JAD's
        // 100, so the canvas ends up 160 by 100.
        Files.write(dir.resolve("phony.bar"), "HO-WIDTH: 160\nHO-HEIGHT=120\nHO-LSK: -21\nHO-CLR: -30\n".getBytes("UTF-8"));
        Phone.startWith(dir, "HO-HEIGHT: 100", "HO-RSK: -22", "HO-StoreURL: http://store.example/");
        Phone.waitFor("HulkGame", "screenState", 54, 15000);
        assertEquals(160, Phone.get("GameCanvas", "width"));
        assertEquals(100, Phone.get("GameCanvas", "height"));
        assertEquals(40, Phone.get("HulkGame", "toneMin"));
        assertEquals(90, Phone.get("HulkGame", "toneMax"));
        assertEquals(250, Phone.get("HulkGame", "soundMode"));
        assertEquals(128, Phone.get("HulkGame", "toneVolumeScale"));
        assertEquals(false, Phone.get("GameCanvas", "soundEnabled"));
        assertEquals(true, Phone.get("GameCanvas", "highContrast"));
        assertEquals(600, Phone.get("GameCanvas", "volume"));
        assertEquals(true, Phone.get("GameCanvas", "locked"));
        // Key code -21 acts as yes only because phony.bar mapped the left soft key to it.
        Phone.press(-21);                   // the left soft key answers yes
        assertEquals(1, Phone.get("HulkGame", "screenState"));
        assertEquals(true, Phone.get("HulkGame", "musicOn"));
        assertArrayEquals(new int[] {9, 10, 11, 12, 13, 14}, (int[]) Phone.get("HulkGame", "menuItems"));
        // Opening the item above, then leaving it with the remapped clear key and then with the
        // remapped right soft key, must each time return to screenState 1.
        Phone.press(Phone.UP);
        Phone.press(-21);
        Phone.press(-30);                   // the clear key is back
        assertEquals(1, Phone.get("HulkGame", "screenState"));
        Phone.press(-21);
        Phone.press(-22);                   // so is the right soft key
        assertEquals(1, Phone.get("HulkGame", "screenState"));
    }

    @Test
    public void defaultsHoldWithoutThem() throws Exception {
        Phone.start();
        Phone.waitFor("HulkGame", "screenState", 54, 15000);
        // These are the fallbacks used when phony.bar, HOAL.INF and the JAD give no setting.
        assertEquals(176, Phone.get("GameCanvas", "width"));
        assertEquals(220, Phone.get("GameCanvas", "height"));
        assertEquals(-6, Phone.get("GameCanvas", "leftSoftKey"));
        assertEquals(-7, Phone.get("GameCanvas", "rightSoftKey"));
        assertEquals(-8, Phone.get("GameCanvas", "clearKey"));
        assertEquals(200, Phone.get("HulkGame", "soundMode"));
        assertEquals(true, Phone.get("GameCanvas", "soundEnabled"));
        assertEquals(false, Phone.get("GameCanvas", "locked"));
    }
}
