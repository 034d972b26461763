/*
 * Starts the game once. It builds the GameCanvas, records the MIDlet-Version attribute, and fills
 * GameCanvas's static screen size, key codes and watchdog settings. It then initializes the canvas
 * and wires the shared SoundPlayer to its SoundResolver. Each setting is looked up first in the
 * application properties, then in a properties file read from the classpath, and otherwise falls
 * back to a default; an unparsable number also falls back.
 */
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Hulk2 extends MIDlet {

	public static GameCanvas canvas; // Game canvas
	public static String appVersion;
	public boolean started = false;

	/**
	 * Static and shared; the resolver maps effect and music indexes to resource paths with
	 * extensions.
	 */
	public static SoundPlayer soundPlayer = new SoundPlayer();
	public static SoundResolver soundResolver = new SoundResolver(SoundPaths.SOUND_PATHS);

	/////////////////////////////////////////////////////////
	public String property; // Used for getting the various properties
	/**
	 * Created on the first loadConfig call; it stays empty if the file is missing.
	 */
	public ConfigTable config = null; // The application properties storage.
	///////////////////////////////////////////////////
	public String configPath = "/phony.bar"; // Fallback configuration file path.

	public final void startApp() {
		// Any exception during start-up is only logged.
		try {
			// startApp can be called again on resume; this flag keeps initialization to a single
			// run.
			if (!started) {

				// The canvas is created before loadConfig because the size fallbacks ask it for
				// its width and height.
				started = true;

				// Instantiate the gameCanvas.
				canvas = new GameCanvas(this);

				// A missing attribute becomes an empty string, so readers need no null check.
				appVersion = getAppProperty("MIDlet-Version");
				if (appVersion == null) {
					appVersion = "";
				}
				//Now we load the file properties.

				loadConfig();  // Load the properties
				// Runs after loadConfig, so the screen size and key codes are already set.
				GameCanvas.initialize();

				// Give the player its path resolver.
				soundPlayer.resolver = soundResolver;
			}
		} catch (Exception e) {
			// Because started is already true, a failed start-up is not retried on the next
			// startApp call.
			System.out.println("startApp exception: " + e);
		}
	}

	public final void pauseApp() {
	}

	/**
	 * Only clears the canvas's running flag; pauseApp does nothing.
	 */
	public final void destroyApp(boolean unconditional) {
		// Tell the canvas to stop running.
		GameCanvas.running = false;
	}

	/**
	 * Reads the screen size, key codes and watchdog setting from the
	 * application properties, falling back to the configuration file
	 * and then to defaults.
	 */
	public final void loadConfig() {

		if (config == null) {
			config = new ConfigTable();
			try {
				InputStream r;
				// The path is absolute, so the file is read from the root of the classpath; a null
				// stream skips loading.
				if ((r = Runtime.getRuntime().getClass().getResourceAsStream(configPath)) != null) {
					config.load(r);
					r.close();
				}
			} catch (Exception e3) {
				// A load failure leaves config set, possibly partly filled, and it is not
				// reloaded.
				System.out.println("loading parameters exception:" + e3.toString());
			}
		}

		// Width comes from the application property, then the config file, then the canvas's own
		// width; for example, HO-WIDTH=abc throws in parseInt and falls back to canvas.getWidth().
		try {
			property = getAppProperty("HO-WIDTH");
			if (property != null) {
				GameCanvas.screenWidth = Integer.parseInt(property);
			} else {
				property = config.getProperty("HO-WIDTH");
				if (property != null) {
					GameCanvas.screenWidth = Integer.parseInt(property);
				} else {
					GameCanvas.screenWidth = canvas.getWidth();
				}
			}
		} catch (Exception e) {
			GameCanvas.screenWidth = canvas.getWidth();
		}

		try {
			property = getAppProperty("HO-HEIGHT");
			if (property != null) {
				GameCanvas.screenHeight = Integer.parseInt(property);
			} else {
				property = config.getProperty("HO-HEIGHT");
				if (property != null) {
					GameCanvas.screenHeight = Integer.parseInt(property);
				} else {
					GameCanvas.screenHeight = canvas.getHeight();
				}
			}
		} catch (Exception e) {
			GameCanvas.screenHeight = canvas.getHeight();
		}

		// The soft key codes default to -6 and -7, and the clear key below defaults to -8, when
		// neither source gives a number.
		try {
			property = getAppProperty("HO-LSK");
			if (property != null) {
				GameCanvas.leftSoftKey = Integer.parseInt(property);
			} else {
				property = config.getProperty("HO-LSK");
				if (property != null) {
					GameCanvas.leftSoftKey = Integer.parseInt(property);
				} else {
					GameCanvas.leftSoftKey = -6;
				}
			}
		} catch (Exception e2) {
			GameCanvas.leftSoftKey = -6;
		}

		try {
			property = getAppProperty("HO-RSK");
			if (property != null) {
				GameCanvas.rightSoftKey = Integer.parseInt(property);
			} else {
				property = config.getProperty("HO-RSK");
				if (property != null) {
					GameCanvas.rightSoftKey = Integer.parseInt(property);
				} else {
					GameCanvas.rightSoftKey = -7;
				}
			}
		} catch (Exception e) {
			GameCanvas.rightSoftKey = -7;
		}

		try {
			property = getAppProperty("HO-CLR");
			if (property != null) {
				GameCanvas.clearKey = Integer.parseInt(property);
			} else {
				property = config.getProperty("HO-CLR");
				if (property != null) {
					GameCanvas.clearKey = Integer.parseInt(property);
				} else {
					GameCanvas.clearKey = -8;
				}
			}
		} catch (Exception e) {
			GameCanvas.clearKey = -8;
		}

		try {
			// The watchdog is read only from the application properties, not the config file, and
			// is enabled only when its value parses; a parse failure leaves watchdogInterval
			// unchanged.
			property = getAppProperty("HO-WATCHDOG");
			if (property != null) {
				GameCanvas.watchdogInterval = Integer.parseInt(property);
				GameCanvas.watchdogEnabled = true;
			} else {
				GameCanvas.watchdogEnabled = false;
			}
		} catch (Exception e) {
			GameCanvas.watchdogEnabled = false;
		}
	}
}
