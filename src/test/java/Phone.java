import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless as the README starts it, presses its keys, and reads and sets the
 * static fields of its classes, which live in MicroEmulator's MIDlet class loader.
 */
final class Phone {
    static final int LSK = -6, RSK = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static ClassLoader loader;

    /** Starts Hulk2 with the README's JAD and these extra JAD lines, and a fresh record store. */
    static void start(String... jadLines) throws Exception {
        startWith(null, jadLines);
    }

    /** The same, with a folder of resources (HOAL.INF, phony.bar) ahead of the game's own. */
    static void startWith(Path resources, String... jadLines) throws Exception {
        stop();
        Path jad = Files.createTempFile("hulk2", ".jad");
        Files.write(jad, (new String(Files.readAllBytes(Paths.get("Hulk2.jad")), "UTF-8")
                + String.join("\n", jadLines) + "\n").getBytes("UTF-8"));
        String classpath = (resources == null ? "" : resources + java.io.File.pathSeparator) + "target/classes";
        Headless.main(new String[] {"--propertiesjad", jad.toString(), "--appclasspath", classpath, "Hulk2"});
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // The tests end the MIDlet and look at what it left; the JVM must stay.
        Field exit = Common.class.getDeclaredField("exitOnMIDletDestroy");
        exit.setAccessible(true);
        exit.set(common(), false);
    }

    private static Common common() throws Exception {
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (Common) instance.get(null);
    }

    /** Ends the running MIDlet, if any, the way the game leaves: the loop ends and the MIDlet is destroyed. */
    static void stop() throws Exception {
        if (running()) {
            set("GameCanvas", "waiting", false);
            long until = System.currentTimeMillis() + 3000;
            while (running() && System.currentTimeMillis() < until) {
                Thread.sleep(10);
            }
        }
    }

    /** Whether the MIDlet started here still runs; between two MIDlets the emulator has none. */
    private static boolean running() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        return loader != null && midlet != null && midlet.getClass().getClassLoader() == loader;
    }

    /** Ends the MIDlet and starts it again in the same emulator, which keeps its record store. */
    static void restart() throws Exception {
        stop();
        common().initMIDlet(true);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /** Starts Hulk2 and answers the sound question with this soft key. */
    static void toMainMenu(int answer, String... jadLines) throws Exception {
        start(jadLines);
        waitFor("HulkGame", "screenState", 54, 15000);
        press(answer);
        waitFor("HulkGame", "screenState", 1, 2000);
    }

    static Object get(String cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    static void set(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    static Object call(String cls, String method) throws Exception {
        java.lang.reflect.Method m = Class.forName(cls, true, loader).getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(null);
    }

    /** A class of the MIDlet's own, as its class loader holds it. */
    static Class<?> load(String cls) throws Exception {
        return Class.forName(cls, true, loader);
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** An incoming call: another screen covers the canvas, then the canvas comes back. */
    static void interrupt() throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        javax.microedition.lcdui.Displayable canvas = display.getCurrent();
        display.setCurrent(new javax.microedition.lcdui.Form("Call"));
        frames(2);
        display.setCurrent(canvas);
        frames(3);
    }

    /** A quick tap: the key goes down and up between two frames. */
    static void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        frames(3);
    }

    static void hold(int key, int frames) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        frames(frames);
        display.keyReleased(key);
        frames(2);
    }

    /** Waits until the game loop has run n frames. */
    static void frames(int n) throws Exception {
        Field flags = field("GameCanvas", "flags");
        for (int i = 0; i < n; i++) {
            int start = flags.getInt(null);
            long until = System.currentTimeMillis() + 2000;
            while (flags.getInt(null) == start && System.currentTimeMillis() < until) {
                Thread.sleep(5);
            }
        }
    }

    static void waitFor(String cls, String name, Object expected, long millis) throws Exception {
        long until = System.currentTimeMillis() + millis;
        while (!expected.equals(get(cls, name)) && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        org.junit.Assert.assertEquals(cls + "." + name, expected, get(cls, name));
        if (name.equals("screenState")) {
            frames(1);                      // setState clears the keys after it sets the state
        }
    }
}
