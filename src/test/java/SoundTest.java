/*
 * Checks the SoundPlayer held by Hulk2 and the SoundResolver. The title tune starts and stops with
 * the menus and the sound toggle, and wall bumps play effect 1 only while musicOn is set. stopAll
 * ends a playing effect, and HOAL.INF picks the mode for the menu tone's MIDI player. The tests
 * read clip slots by reflection and treat a null slot as silent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class SoundTest {
    /** A field of Hulk2's SoundPlayer: the music clip, or the effect clips. */
    private static Object player(String name) throws Exception {
        Object player = Phone.get("Hulk2", "soundPlayer");
        Field f = player.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(player);
    }

    @Test
    public void theMenusStartAndStopTheTitleTune() throws Exception {
        Phone.toMainMenu(Phone.LSK);
        Phone.frames(2);
        assertEquals(0, Phone.get("HulkGame", "lastKey"));
        assertNotNull(player("music"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);          // sound off
        assertNull(player("music"));
        Phone.press(Phone.SELECT);          // sound on
        assertNotNull(player("music"));
        Phone.press(Phone.RSK);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);          // Start game
        // Entering the game stops the title tune and sets lastKey to -1, where the menus had left
        // it at 0.
        assertEquals(-1, Phone.get("HulkGame", "lastKey"));
        assertNull(player("music"));
    }

    @Test
    public void bumpingAWallPlaysTheThudWhileSoundIsOn() throws Exception {
        Phone.toMainMenu(Phone.RSK);
        Phone.press(Phone.SELECT);
        Phone.waitFor("GameCanvas", "mode", 2, 5000);
        // The game started with sound off, so the first bump must leave the thud slot empty, and
        // setting musicOn directly then enables it without going through the menus.
        Phone.hold(Phone.LEFT, 3);
        assertNull(((Object[]) player("clips"))[1]);
        Phone.set("HulkGame", "musicOn", true);
        Phone.hold(Phone.LEFT, 3);
        assertNotNull(((Object[]) player("clips"))[1]);
        assertEquals("/thud.mid", ((String[]) Phone.get("SoundPaths", "SOUND_PATHS"))[1]);
    }

    @Test
    public void theLastEffectPlaysAndStopAllEndsIt() throws Exception {
        Path dir = Files.createTempDirectory("res");
        // Copying thud.mid under the name electric_zap.mid gives effect 7 a playable resource.
        Files.copy(java.nio.file.Paths.get("target/classes/thud.mid"), dir.resolve("electric_zap.mid"));
        Phone.startWith(dir);
        Object player = Phone.get("Hulk2", "soundPlayer");
        player.getClass().getMethod("playEffect", int.class).invoke(player, 7);
        assertNotNull(((Object[]) player("clips"))[7]);
        player.getClass().getMethod("stopAll").invoke(player);
        assertNull(((Object[]) player("clips"))[7]);
    }

    @Test
    public void theMenuToneUsesTheMidiPlayerInTheModeHoalInfSelects() throws Exception {
        Path dir = Files.createTempDirectory("res");
        Files.write(dir.resolve("HOAL.INF"), new byte[] {(byte) 255, 0, 1, 0, 0, 0, 0, 0, 1, (byte) 255});
        Phone.startWith(dir);
        Phone.waitFor("HulkGame", "screenState", 54, 15000);
        Phone.press(Phone.LSK);
        assertEquals(1, Phone.get("HulkGame", "soundMode"));
        assertNotNull(Phone.get("HulkGame", "player"));
    }

    @Test
    public void theResolverTakesTheFirstExtensionInItsOrderAndRemembersAMiss() {
        // The resolver fills the given array in place: a found file replaces the bare name with
        // the name plus its extension, and a miss becomes null.
        String[] paths = {"/order", "/none", "/theme"};
        SoundResolver resolver = new SoundResolver(paths);
        assertEquals("/order.wav", resolver.resolvePath(0));
        assertNull(resolver.resolvePath(1));
        assertEquals("/theme.mid", resolver.getPath(2));
        assertArrayEquals(new String[] {"/order.wav", null, "/theme.mid"}, paths);
    }
}
