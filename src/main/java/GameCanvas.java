import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas that runs the game: the frame loop, the keys, the texts and images, and
 * the level. HulkGame runs the front end in GS_FRONTEND; the level runs here in GS_GAME.
 */
public final class GameCanvas extends Canvas implements Runnable, Constants
{
	public static MIDlet midlet;

	// Set by Hulk2.loadConfig before initialize().
	public static int screenWidth;
	public static int screenHeight;
	public static int leftSoftKey;
	public static int rightSoftKey;
	public static int clearKey;
	public static boolean watchdogEnabled;
	public static int watchdogInterval;

	/**
	 * Drawing size and its centre.
	 */
	public static int width;
	public static int height;
	public static int centerX;
	public static int centerY;

	/**
	 * Off-screen picture that the logo and credits are drawn into, and its Graphics.
	 */
	public static Image splash;
	public static Graphics buffer;

	/**
	 * The loop runs while both are set: destroyApp clears running, HulkGame clears waiting to leave.
	 */
	public static boolean running = true;
	public static boolean waiting = true;

	public static long now;
	public static long startTime;
	public static int flags;
	public static boolean repaint;
	public static int mode = GS_INIT;

	/**
	 * The store's address (HO-StoreURL), null when none; bonusEnabled shows main menu item 43.
	 */
	public static String playerName;
	public static boolean bonusEnabled;

	// Purchase state: nothing in the program sets these true.
	public static boolean registered;
	public static boolean trial;
	public static boolean unlocked;
	public static boolean locked;

	public static boolean soundEnabled = true;
	public static boolean highContrast;
	public static int volume;

	public static String continueLabel;
	public static long lastPressTime;

	public static int score;
	public static int timeLimit = MAX_ENERGY;
	public static int levelIndex;

	/**
	 * The languages of "/language", and the one in use.
	 */
	public static String[] localeCodes = { "en-GB" };
	public static byte languageIndex;

	private static String[] texts;

	// Keys seen since the last frame, keys down now, and the two as this frame sees them.
	private static int pressedKeys;
	private static int heldKeys;
	private static int framePressed;
	private static int frameHeld;

	private static boolean hidden;
	private static int tune = -1;

	// The level: the eight direction vectors, the map, and the player.
	private static int[] dirX = new int[8];
	private static int[] dirY = new int[8];
	private static int mapW;
	private static int mapH;
	private static byte[] map;
	private static byte[] tileFlags;
	private static int startX;
	private static int startY;
	private static int[] endArea = new int[4];
	private static int playerX;
	private static int playerY;
	private static boolean bumped;
	private static int levelFrames;

	public GameCanvas(MIDlet m)
	{
		midlet = m;
		setFullScreenMode(true);
	}

	/**
	 * Runs after Hulk2.loadConfig: sizes the drawing, makes the off-screen picture, shows the canvas
	 * and starts the loop and the front end.
	 */
	public static void initialize()
	{
		width = screenWidth;
		height = screenHeight;
		centerX = width >> 1;
		centerY = height >> 1;
		splash = Image.createImage(width, height);
		buffer = splash.getGraphics();
		Display.getDisplay(midlet).setCurrent(Hulk2.canvas);
		startTime = now = System.currentTimeMillis();
		HulkGame.start();
		new Thread(Hulk2.canvas).start();
	}

	public void run()
	{
		while (running && waiting)
		{
			now = System.currentTimeMillis();
			synchronized (this)
			{
				framePressed = pressedKeys;
				frameHeld = heldKeys | pressedKeys;
				pressedKeys = 0;
			}
			if (hidden)
			{
				hidden = false;
				if (mode == GS_GAME)
					HulkGame.showOptionsMenu(22);
				HulkGame.beginLoading();
			}
			if (mode == GS_GAME)
				updateLevel();
			else
				HulkGame.update();
			// The tune follows HulkGame.lastKey: -1 is none.
			if (HulkGame.lastKey != tune)
			{
				tune = HulkGame.lastKey;
				if (tune == -1)
					Hulk2.soundPlayer.stopAll();
				else
					Hulk2.soundPlayer.playMusic(tune, -1);
			}
			flags++;
			if (repaint || mode == GS_GAME)
			{
				repaint = false;
				repaint();
				serviceRepaints();
			}
			long wait = startTime + MILLIS_PER_TICK - System.currentTimeMillis();
			if (wait > 0)
			{
				try
				{
					Thread.sleep(wait);
				}
				catch (InterruptedException e)
				{
				}
			}
			startTime = System.currentTimeMillis();
		}
		if (HulkGame.pendingName != null)
		{
			try
			{
				midlet.platformRequest(HulkGame.pendingName);
			}
			catch (Exception e)
			{
			}
		}
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g)
	{
		if (mode == GS_GAME)
			paintLevel(g);
		else
			HulkGame.paint(g);
	}

	protected void hideNotify()
	{
		hidden = true;
	}

	protected void keyPressed(int keyCode)
	{
		int bits = keyBits(keyCode);
		synchronized (this)
		{
			pressedKeys |= bits;
			heldKeys |= bits;
		}
	}

	protected void keyReleased(int keyCode)
	{
		int bits = keyBits(keyCode);
		synchronized (this)
		{
			heldKeys &= ~bits;
		}
	}

	/**
	 * The left soft key carries select and yes, the right soft key and the clear key back and no.
	 */
	private int keyBits(int keyCode)
	{
		if (keyCode == leftSoftKey)
			return CKEY_LSOFT | CKEY_SELECT;
		if (keyCode == rightSoftKey)
			return CKEY_RSOFT | CKEY_BACK;
		if (keyCode == clearKey)
			return CKEY_BACK;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return CKEY_NUM0 << (keyCode - KEY_NUM0);
		if (keyCode == KEY_STAR)
			return CKEY_STAR;
		if (keyCode == KEY_POUND)
			return CKEY_HASH;
		switch (getGameAction(keyCode))
		{
			case UP:
				return CKEY_DPAD_UP;
			case DOWN:
				return CKEY_DPAD_DOWN;
			case LEFT:
				return CKEY_DPAD_LEFT;
			case RIGHT:
				return CKEY_DPAD_RIGHT;
			case FIRE:
				return CKEY_DPAD_FIRE;
		}
		return CKEY_NONE;
	}

	public static boolean wasPressed(int mask)
	{
		return (framePressed & mask) != 0;
	}

	/**
	 * A key pressed and released between two frames still counts as held in the frame that sees it.
	 */
	public static boolean isHeld(int mask)
	{
		return (frameHeld & mask) != 0;
	}

	public static void resetKeys()
	{
		synchronized (Hulk2.canvas)
		{
			pressedKeys = heldKeys = framePressed = frameHeld = 0;
		}
	}

	public static void setClipToScreen(Graphics g)
	{
		g.setClip(0, 0, width, height);
	}

	public static Image loadImage(String path) throws IOException
	{
		return Image.createImage(path);
	}

	public static String getText(int id)
	{
		return texts[id];
	}

	public static void initText()
	{
		texts = new String[data.babble_num_strings];
	}

	/**
	 * Reads the texts: UTF-8, one a line in data.java's id order. The file holds one language, so
	 * lang picks no other.
	 */
	public static void loadText(String path, int lang)
	{
		try
		{
			InputStream in = GameCanvas.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; )
				bytes.write(b);
			in.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			int at = 0;
			for (int id = 0; id < texts.length; id++)
			{
				int end = all.indexOf('\n', at);
				if (end < 0)
					end = all.length();
				texts[id] = all.substring(at, end);
				at = end + 1;
			}
		}
		catch (Exception e)
		{
			System.out.println("loadText: " + e);
		}
	}

	/**
	 * Reads the store information from the application properties.
	 */
	public static void initGame()
	{
		playerName = midlet.getAppProperty("HO-StoreURL");
		bonusEnabled = playerName != null;
	}

	/**
	 * Builds the eight direction vectors, one unit long in fixed point: N, E, S and W two apart,
	 * each diagonal between its neighbours.
	 */
	public static void setupLevel()
	{
		dirY[data.DIR_N] = -ONE;
		dirX[data.DIR_E] = ONE;
		dirY[data.DIR_S] = ONE;
		dirX[data.DIR_W] = -ONE;
		for (int d = 1; d < 8; d += 2)
		{
			// 181 / 256 is about 1 / sqrt(2).
			dirX[d] = (dirX[d - 1] + dirX[(d + 1) & 7]) * 181 >> 8;
			dirY[d] = (dirY[d - 1] + dirY[(d + 1) & 7]) * 181 >> 8;
		}
	}

	/**
	 * Loads the map of levelIndex: width and height, the player's start and the end area
	 * (TRIGGER_END_LEVEL: TRIG_X, TRIG_Y, TRIG_WIDTH, TRIG_HEIGHT) in cells, the BD_ flags of each
	 * tile index, then the cells row by row.
	 */
	public static void onSequenceEnd()
	{
		try
		{
			DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/level" + levelIndex + ".bin"));
			mapW = in.readUnsignedByte();
			mapH = in.readUnsignedByte();
			startX = in.readUnsignedByte();
			startY = in.readUnsignedByte();
			for (int i = TRIG_X; i <= TRIG_HEIGHT; i++)
				endArea[i] = in.readUnsignedByte();
			tileFlags = new byte[in.readUnsignedByte()];
			in.readFully(tileFlags);
			map = new byte[mapW * mapH];
			in.readFully(map);
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("level " + levelIndex + ": " + e);
		}
	}

	/**
	 * Puts the player at the start and runs the level.
	 */
	public static void onSequenceDone()
	{
		playerX = (startX * TILE_SIZE + (TILE_SIZE >> 1)) << MANTISSA;
		playerY = (startY * TILE_SIZE + (TILE_SIZE >> 1)) << MANTISSA;
		levelFrames = 0;
		bumped = false;
		quit();
	}

	/**
	 * Back to the level where it stopped.
	 */
	public static void quit()
	{
		resetKeys();
		mode = GS_GAME;
	}

	private static void updateLevel()
	{
		if (wasPressed(CKEY_SOFT))
		{
			HulkGame.showOptionsMenu(22);
			return;
		}
		int d = -1;
		if (isHeld(CKEY_UP))
			d = isHeld(CKEY_LEFT) ? 7 : isHeld(CKEY_RIGHT) ? 1 : data.DIR_N;
		else if (isHeld(CKEY_DOWN))
			d = isHeld(CKEY_LEFT) ? 5 : isHeld(CKEY_RIGHT) ? 3 : data.DIR_S;
		else if (isHeld(CKEY_LEFT))
			d = data.DIR_W;
		else if (isHeld(CKEY_RIGHT))
			d = data.DIR_E;
		// Each axis moves on its own, so the player slides along a wall.
		boolean blocked = d >= 0 && (!moveTo(playerX + (dirX[d] * MAX_PLAYER_SPEED >> MANTISSA), playerY)
				| !moveTo(playerX, playerY + (dirY[d] * MAX_PLAYER_SPEED >> MANTISSA)));
		if (blocked && !bumped && HulkGame.musicOn)
			Hulk2.soundPlayer.playEffect(FX_THUD);
		bumped = blocked;
		if (++levelFrames % FRAMES_PER_SECOND == 0)
			timeLimit -= ONE;
		int cellX = (playerX >> MANTISSA) / TILE_SIZE;
		int cellY = (playerY >> MANTISSA) / TILE_SIZE;
		if (cellX >= endArea[TRIG_X] && cellX < endArea[TRIG_X] + endArea[TRIG_WIDTH]
				&& cellY >= endArea[TRIG_Y] && cellY < endArea[TRIG_Y] + endArea[TRIG_HEIGHT])
		{
			// 16 points for each second left.
			score += timeLimit >> (MANTISSA - 4);
			if (HulkGame.difficulty < levelIndex + 1)
			{
				HulkGame.difficulty = (byte) (levelIndex + 1);
				HulkGame.saveRecords();
			}
			if (levelIndex < LEVEL_BOSS3)
			{
				levelIndex++;
				HulkGame.startGame();
			}
			else
				HulkGame.insertScore();
		}
		else if (timeLimit <= 0)
		{
			timeLimit = 0;
			HulkGame.insertScore();
		}
	}

	/**
	 * Moves the player there unless its HULK_W square would touch a BD_SOLID cell or leave the map.
	 */
	private static boolean moveTo(int x, int y)
	{
		for (int corner = 0; corner < 4; corner++)
		{
			int px = (x >> MANTISSA) + ((corner & 1) == 0 ? -(HULK_W >> 1) : (HULK_W >> 1) - 1);
			int py = (y >> MANTISSA) + ((corner & 2) == 0 ? -(HULK_W >> 1) : (HULK_W >> 1) - 1);
			if (px < 0 || py < 0 || px >= mapW * TILE_SIZE || py >= mapH * TILE_SIZE
					|| (tileFlags[map[(py / TILE_SIZE) * mapW + px / TILE_SIZE] & TILE_MASK] & BD_SOLID) != 0)
				return false;
		}
		playerX = x;
		playerY = y;
		return true;
	}

	private static void paintLevel(Graphics g)
	{
		setClipToScreen(g);
		g.setColor(BLACK);
		g.fillRect(0, 0, width, height);
		// The view follows the player and stops at the edges of the map.
		int viewX = Math.max(0, Math.min((playerX >> MANTISSA) - centerX, mapW * TILE_SIZE - width));
		int viewY = Math.max(0, Math.min((playerY >> MANTISSA) - centerY, mapH * TILE_SIZE - height));
		for (int y = viewY / TILE_SIZE; y < mapH && y * TILE_SIZE < viewY + height; y++)
		{
			for (int x = viewX / TILE_SIZE; x < mapW && x * TILE_SIZE < viewX + width; x++)
			{
				int cell = map[y * mapW + x];
				g.drawRegion(HulkGame.images[IMG_TILES], (cell & TILE_MASK) * TILE_SIZE, 0, TILE_SIZE, TILE_SIZE,
						(cell & TILE_FLIP_BIT) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
						x * TILE_SIZE - viewX, y * TILE_SIZE - viewY, ALIGNTL);
			}
		}
		g.drawImage(HulkGame.images[IMG_HULK], (playerX >> MANTISSA) - viewX, (playerY >> MANTISSA) - viewY, ALIGNCC);
		g.setColor(COLOUR_ARROW);
		g.drawRect(ENERGY_X_POS - 1, ENERGY_Y_POS - 1, ENERGY_GFX_W + 1, ENERGY_H + 1);
		g.setColor(COLOUR_SELECTED);
		g.fillRect(ENERGY_X_POS, ENERGY_Y_POS, ENERGY_GFX_W * (timeLimit >> MANTISSA) / (MAX_ENERGY >> MANTISSA), ENERGY_H);
		HulkGame.drawText(g, Integer.toString(score), width - ENERGY_X_POS, ENERGY_Y_POS, ALIGNTR, 0);
	}
}
