/*
 * Checks the game's font class inside the emulator's MIDlet class loader. start builds a font with
 * one composed character, and the tests check what drawText returns and leaves behind, and how
 * text becomes glyph codes. call finds each method by name and parameter types, opens it with
 * setAccessible and invokes it on the one shared font.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FontTest {
    /**
     * META is the number of leading bytes before the glyph codes in the font's byte arrays; the
     * tests skip that many to read text back.
     */
    private static final int META = 4, TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    private static Object font;

    /**
     * The game's small font with one composed character: 0xC3A9 (é) drawn as 'e' and '\'', glyph
     * code 0x80.
     */
    @BeforeClass
    public static void start() throws Exception {
        Path dir = Files.createTempDirectory("res");
        byte[] bin = Files.readAllBytes(Paths.get("target/classes/fsmall.bin"));
        // Byte 2 is set to 1 and four bytes are appended: the UTF-8 pair for é, then the two
        // characters it is drawn from.
        bin[2] = 1;
        byte[] with = new byte[bin.length + 4];
        System.arraycopy(bin, 0, with, 0, bin.length);
        System.arraycopy(new byte[] {(byte) 0xC3, (byte) 0xA9, 'e', '\''}, 0, with, bin.length, 4);
        Files.write(dir.resolve("ftest.bin"), with);
        Files.copy(Paths.get("target/classes/fsmall0.png"), dir.resolve("ftest0.png"));
        // The temporary folder goes ahead of target/classes on the class path, so "/ftest" finds
        // both new files there.
        Phone.startWith(dir);
        Constructor<?> c = Phone.load("hfont").getDeclaredConstructor(String.class);
        c.setAccessible(true);
        font = c.newInstance("/ftest");
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = font.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(font, args);
    }

    private static byte[] text(String s) throws Exception {
        return (byte[]) call("getFromString", new Class<?>[] {String.class}, s);
    }

    private static int draw(Graphics g, byte[] b, int width, int height) throws Exception {
        Class<?> i = int.class;
        return (Integer) call("drawText", new Class<?>[] {Graphics.class, byte[].class, i, i, i, i, i, i},
                g, b, 0, 0, width, height, 0, TOP_LEFT);
    }

    @Test
    public void aBoxTooLowGivesTheWidestLineAndTheCallersClipBack() throws Exception {
        Graphics g = Image.createImage(60, 60).getGraphics();
        g.setClip(0, 0, 50, 50);
        byte[] b = text("aa\nb\nc");
        int whole = draw(g, b, -1, -1);
        int lineH = (Integer) call("lineHeight", new Class<?>[0]);
        // Cut to lineH + 1 pixels, the three lines don't fit, so the result must carry
        // HFONT_CANSCROLLDOWN, that height in the low ten bits, and the unlimited draw's upper
        // bits.
        assertEquals(hfont.HFONT_CANSCROLLDOWN | (lineH + 1) | (whole & ~0x3ff), draw(g, b, -1, lineH + 1));
        assertArrayEquals(new int[] {0, 0, 50, 50}, new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
        Class<?> i = int.class;
        assertEquals(draw(g, text("a"), -1, -1), call("drawText", new Class<?>[] {Graphics.class, byte[].class, i, i, i, i, i, i, i},
                g, text("aaaa"), META + 1, 0, 0, -1, -1, 0, TOP_LEFT));
    }

    /**
     * The timeout fails a replace that never ends instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void glyphCodesFromStringsStayAndReplacingACharByItselfEnds() throws Exception {
        byte[] res = {0, 0, 0, 0, 0, 0, 0, 3, 'a', (byte) 0xC3, (byte) 0xA9};
        call("setInputStream", new Class<?>[] {DataInputStream.class, int.class},
                new DataInputStream(new ByteArrayInputStream(res)), 0);
        byte[] b = (byte[]) call("getFromRes", new Class<?>[] {int[].class, String[].class},
                new int[] {0}, new String[] {"\u00e9b"});
        // Both é's, the one from the resource bytes and the one from the string argument, come out
        // as glyph code 0x80.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 'a', (byte) 0x80, (byte) 0x80, 'b'}, b);
        b = (byte[]) call("replace", new Class<?>[] {byte[].class, char.class, char.class}, text("aba"), 'a', 'a');
        assertEquals("aba", new String(b, META, 3, "ISO-8859-1"));
    }
}
