import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HulkGame implements Screen
{
  /**
   * Five rank rows of three initials, in the same order as rankScores.
   */
  private static char[][]   rankNames     = new char[5][3];
  private static int[]      rankScores    = new int[5];
  private static char[]     playerInitials = new char[3];

  public static final int   TIME_SPLASH       = 2000;
  public static final int   TIME_TITLE        = 2000;
  public static final int   TIME_CAMPUS       = 3000;
  public static final int   TIME_DEVELOPMENT  = 3500;
  public static final int   TIME_SCROLL       = 3000;

  private static final int  TONE_MAX      = 100;
  private static final int  TONE_MIN      = 30;
  private static final int  TONE_DURATION = 200;
  private static final int  TONE_VOLUME   = 64;

  private static final String availableCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?";
  public static final int   MAX_PLAYER_NAME_LENGTH = 3;

  private static long       lastToneTime  = -1;
  private static int        toneMax       = TONE_MAX;
  private static int        toneMin       = TONE_MIN;
  private static int        soundMode     = TONE_DURATION;
  private static int        toneVolumeScale = TONE_VOLUME;
  public static int         lastKey = -1;
  private static boolean    settingEnabled;

  /**
   * Unlock progress, saved with the records.
   */
  public static byte        difficulty;

  public static boolean             busy = false;

  /**
   * Index of the selected character in availableCharacters.
   */
  public static int         letterIndex;
  /**
   * Rankings row whose name is being edited.
   */
  public static int         selectedSlot;

  /**
   * Sound on / off.
   */
  public static boolean     musicOn;

  private static short      stepIndex;

  /**
   * The position in this list is the index into images used by loadImage and frameSequences.
   */
  private static final String[]  imageNames = {
    "splash", "handsonlogo", "marvelpunch", "banner", "menubg", "level_", "menubartop",
    "menubarbot", "rifle", "hud", "hulk", "particles", "explosion", "energy", "tank",
    "turrets", "helicopter_02", "blonsky", "abomination", "rock", "option_panel", "soundeffects"
  };
  private static final int imageCount = imageNames.length;
  public static Image[] images = new Image[imageCount];


  /**
   * Images loaded for each level on the loading screen; 127 calls GameCanvas.onSequenceEnd instead.
   */
  private static final byte[][] frameSequences = {
    { 127, 10, 5, 3, 8, 9, 12, 21, 11 },
    { 127, 10, 5, 8, 9, 12, 21, 17 },
    { 127, 10, 5, 3, 8, 9, 12, 21, 11, 14, 15, 19 },
    { 127, 10, 5, 3, 8, 9, 11, 12, 21, 14, 15, 16 },
    { 127, 10, 5, 3, 8, 9, 11, 12, 21, 18, 19 }
  };

  // time the current screen was entered
  public static long  stateStartTime;
  public static int         screenState;
  /**
   * Selected menu item.
   */
  private static int        cursor;
  private static int        scrollOffset;

  private static int        titleId;
  private static int        visibleRows;

  private static final String[] fontPaths = { "/fmedium", "/fsmall" };

  public  static hfont[]    fonts = new hfont[fontPaths.length];

  public  static int        smallFontHeight;
  public  static int        lineSpacing;
  /**
   * Height of the medium font.
   */
  public  static int        fontHeight;
  /**
   * Number of rows in the text box.
   */
  public static int         textWidth;
  public static int         spriteWidth;

  /**
   *  Flags that force a screen repaint.
   */
  public static boolean     redraw = true;

  private static int[]      menuItems;

  /**
   * Top Y coordinate of the scrolling text.
   */
  private static int        scrollX;
  private static int        scrollLimit;

  private static boolean    scrollable         = false;
  private static boolean    canScrollLeft      = false;
  private static boolean    canScrollRight     = false;

  /**
   * Soft key labels.
   */
  private static String     topLabel;
  private static String     bottomLabel;

  public static String      pendingName;

  private static boolean    showingCredits;
  public static String[]    levelNames     = { "bottle", "bottle", "campus", "urban", "urban" };

  // Height of the top and bottom menu bars.
  private static int        headerHeight;
  // Keeps track of where the options menu was invoked from.
  private static boolean    fromPauseMenu;
  // The last item that was selected in the help menu.
  private static int        lastMenuIndex;

  public static boolean     loading;

  /**
   * Used to determine ordering of levels when locked
   */
  private static int[]     levelIndexMap = { 0, 2, 3 };

  /**
   * Indicates the fonts and language have been loaded.
   */
  private static boolean    initialized = false;

  public static byte[]      imageData;

  public static final AlertType[] alertTypes = { AlertType.INFO, AlertType.WARNING, AlertType.ERROR, AlertType.ALARM, AlertType.CONFIRMATION };

  /* Sounds */
  public static final byte[] midiBytes = {
    (byte) 0x4d, (byte) 0x54, (byte) 0x68, (byte) 0x64, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x06, 
    (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x78, (byte) 0x4d, (byte) 0x54, 
    (byte) 0x72, (byte) 0x6b, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x19, (byte) 0x00, (byte) 0xff, 
    (byte) 0x58, (byte) 0x04, (byte) 0x04, (byte) 0x02, (byte) 0x18, (byte) 0x08, (byte) 0x00, (byte) 0xff, 
    (byte) 0x59, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xff, (byte) 0x51, (byte) 0x03, 
    (byte) 0x09, (byte) 0x27, (byte) 0xc0, (byte) 0x00, (byte) 0xff, (byte) 0x2f, (byte) 0x00, (byte) 0x4d, 
    (byte) 0x54, (byte) 0x72, (byte) 0x6b, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x29, (byte) 0x00, 
    (byte) 0xff, (byte) 0x21, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0xc0, (byte) 0x73, (byte) 0x00, 
    (byte) 0xb0, (byte) 0x07, (byte) 0x7f, (byte) 0x00, (byte) 0x90, (byte) 0x42, (byte) 0x64, (byte) 0x00, 
    (byte) 0x43, (byte) 0x64, (byte) 0x00, (byte) 0x45, (byte) 0x64, (byte) 0x00, (byte) 0x3f, (byte) 0x64, 
    (byte) 0x2c, (byte) 0x3f, (byte) 0x00, (byte) 0x00, (byte) 0x42, (byte) 0x00, (byte) 0x00, (byte) 0x43, 
    (byte) 0x00, (byte) 0x00, (byte) 0x45, (byte) 0x00, (byte) 0x00, (byte) 0xff, (byte) 0x2f, (byte) 0x00
  };
  public static Player player = null;

  /**
   * Leaves the paused state and shows the logo screen.
   */
  public static void start() {
    loading = false;
    showSplash(false);
  }

  /**
   * Loads the fonts.  Called on the first update of the logo screen.
   */
  private static void loadFonts() {
    if (fonts[0] == null) {
      for (int t=0; t<fontPaths.length; t++)
        fonts[t] = new hfont(fontPaths[t]);
      fonts[1].setLineSpacing(1);
      fonts[1].setCharSpacing(-1);
      lineSpacing = fonts[0].setLineSpacing(3);
      smallFontHeight = fonts[1].getHeight();
      fontHeight = fonts[0].getHeight();
    }
  }

  /**
   * Plays the menu tone
   */
  private static void playMenuSound() {
    playTone(5);
  }

  /**
   * Updates the visual display and keystrokes based on the current game state.
   */
  public static void update() {
    // While paused, each update repaints and only one key press resumes.
    if (loading) {
      redraw = true;
      GameCanvas.repaint = true;
      if (GameCanvas.wasPressed(2097152)) {
        loading = false;
        if (GameCanvas.soundEnabled) {
          GameCanvas.resetKeys();
        }
        if (settingEnabled) {
          handleKey(0);
        }
      }
    } else {
      moveCursor();
      switch (screenState) {
      /**
       * Main menu.
       */
      case 1:
        if (!GameCanvas.registered) {
          redraw = true;
          GameCanvas.repaint = true;
        }
        if (GameCanvas.wasPressed(2101280)) {
          playMenuSound();
          int option = menuItems[cursor];
          if (option == 9) {
            // Level select is reachable only when everything is unlocked, or when registered with
            // difficulty above 1. Otherwise play always starts at level 0.
            if (GameCanvas.unlocked || (GameCanvas.registered && (difficulty > 1))) {
              // Go to the level select screen
              showLevelSelect();
              
            } else {
                // only the first level is available
                GameCanvas.levelIndex = 0;
                startGame();
            }
          } else if (option == 10) {
            showMainMenu(0);
          } else if (option == 11) {
            showNameEntry(false);
          } else if (option == 12) {
            showHelpMenu(0);
          } else if (option == 13) {
            showAbout();
          } else if (option == 14) {
            setMessage(GameCanvas.getText(34), GameCanvas.width, 0);
            setState(8, 18, 19, 4);
          } else if (option == 43) {
            showHelp();
          }
        }
        break;

      case 2:
        if (GameCanvas.wasPressed(524288)) {
          showLevelMenu(43);
        } else if (GameCanvas.wasPressed(2097152)) {
          GameCanvas.waiting = false;
          pendingName = GameCanvas.playerName;
        }
        break;

        /**
         * Settings menu.
         */
      case 3:
        if (GameCanvas.wasPressed(524288)) {
          if (fromPauseMenu) {
            showOptionsMenu(10);
          } else {
            showLevelMenu(10);
          }
        } else if (GameCanvas.wasPressed(2101280)) {
          switch (cursor) {
          /**
           * Sound on/off
           */
          case 0:
            GameCanvas.repaint = true;
            redraw = true;
            // The item's text id switches between 28 and 29 so the label follows the setting. The
            // setting is saved at once.
            musicOn = !musicOn;
            if (musicOn) {
              handleKey(0);
              menuItems[0] = 28;
            } else {
              clearKey();
              menuItems[0] = 29;
            }
            saveRecords();
            break;
          case 1:
            setMessage(GameCanvas.getText(110), GameCanvas.width, 0);
            setState(15, 18, 19, 109);
            // Text shorter than the space between the bars is centered vertically. Longer text
            // starts just below the top bar.
            int shrinkHeight = GameCanvas.height - (headerHeight << 1) - 4;
            if (textWidth * lineSpacing < shrinkHeight) {
              scrollX = (GameCanvas.height - (textWidth * lineSpacing)) >> 1;
            } else {
              scrollX = (headerHeight + 4);
            }
            // This is the text top at which its end sits above the bottom bar. It is negative when
            // the text is taller than the screen.
            scrollLimit = -(textWidth * lineSpacing) + (GameCanvas.height - headerHeight - 2);
            break;
          }
          playMenuSound();
        }
        break;

        /**
         * Rankings and name entry.
         */
      case 4:
      case 5:
        handleNameInput();
        break;

      case 6:
        if (GameCanvas.wasPressed(524288)) {
          showHelpMenu(lastMenuIndex);
        }
        break;

      case 7:
        updateScroll();
        break;

      case 8:
        if (GameCanvas.wasPressed(524288)) {
          showLevelMenu(14);
        } else if (GameCanvas.wasPressed(2097152)) {
          if (GameCanvas.registered) {
            showSplash(true);
          } else {
            showContinueDialog();
          }
        }
        break;

        /**
         * Level selection screen is active
         */
      case 9:
        if (GameCanvas.wasPressed(524288)) {
          showLevelMenu(9);
        } else if (GameCanvas.wasPressed(2101280)) {
          // Level hit
          playMenuSound();
          // Calculates selected level
          if (GameCanvas.unlocked)
            GameCanvas.levelIndex = cursor;
          else
            GameCanvas.levelIndex = levelIndexMap[cursor];
          // clean up memory before drawing the loading screen
          System.gc();
          startGame();
        }
        break;

        /**
         * Pause menu.
         */
      case 10:
        if (GameCanvas.wasPressed(2101280)) {
          playMenuSound();
          int option = menuItems[cursor];
          if (option == 10) {
            showMainMenu(0);
          } else if (option == 12) {
            showHelpMenu(0);
          } else if (option == 22) {
            // Quit
            GameCanvas.quit();
          } else if (option == 23) {
            setState(11, 18, 19, 23);
            setMessage(GameCanvas.getText(81), GameCanvas.width, 0);
          }
        }
        break;

      case 11:
        if (GameCanvas.wasPressed(524288)) {
          showOptionsMenu(23);
        } else if (GameCanvas.wasPressed(2097152)) {
          showLevelMenu(9);
        }
        break;

      case 12:
        if (GameCanvas.wasPressed(2101280)) {
          playMenuSound();
          showLevelMenu(9);
        }
        break;

        /**
         * Help menu.
         */
      case 13:
        if (GameCanvas.wasPressed(524288)) {
          System.gc();
          if (fromPauseMenu) {
            showOptionsMenu(12);
          } else {
            showLevelMenu(12);
          }
        } else if (GameCanvas.wasPressed(2101280)) {
          playMenuSound();
          lastMenuIndex = cursor;
          showDialog(cursor);
        }
        break;

      case 14:
        // This screen leaves on its own after 5000 ms, or when the back key is pressed.
        if (GameCanvas.wasPressed(2097152) && GameCanvas.playerName != null) {
          GameCanvas.waiting = false;
          pendingName = GameCanvas.playerName;
          break;
        }
        if (GameCanvas.now - stateStartTime > 5000 || GameCanvas.wasPressed(524288)) {
          showSplash(true);
        }
        break;

        /**
         * Reset confirmation.
         */
      case 15:
        if (GameCanvas.wasPressed(524288)) {
          showMainMenu(1);
        } else if (GameCanvas.wasPressed(2097152)) {
          resetRecords();
          saveRecords();
          showMainMenu(1);
        }
        break;

        /**
         * Loads the level images one per update.
         */
      case 50:
      {
        GameCanvas.repaint = true;
        redraw = true;
        // One entry is handled per update, so the progress bar is repainted between image loads.
        // Past the end of the sequence the level is handed over.
        if (stepIndex < frameSequences[GameCanvas.levelIndex].length) {
          byte index = frameSequences[GameCanvas.levelIndex][stepIndex];
          // 127 is a marker, not an image index, so it is never passed to loadImage.
          if (index == 0x7f) {
            GameCanvas.onSequenceEnd();
          } else if (index == 5) {
            // The previous level's tile image is dropped and collected before the new one loads,
            // so both are never held at once. A failed load leaves the slot null.
            if (images[5] != null) {
              images[5] = null;
              System.gc();
            }
            try {
              // The tile file name comes from levelNames at the same levelIndex, so both arrays
              // need an entry for every level.
              images[5] = GameCanvas.loadImage("/" + levelNames[GameCanvas.levelIndex] + "8x8.png");
            } catch (Exception e) {
            }
          } else {
            loadImage(index);
          }
          ++stepIndex;
          break;
        } else {
          GameCanvas.onSequenceDone();
        }
        break;
      }
      /**
       * Logo screen, also used for the credits.
       */
      case 51:
      {
        // Fonts and text are loaded here because every later screen draws text through them.
        if (!initialized) {
          loadFonts();
          GameCanvas.initText();
          GameCanvas.loadText("/language", -1);
          initialized = true;
        }
        if (GameCanvas.wasPressed(2097152) && showingCredits && GameCanvas.trial && !GameCanvas.locked && GameCanvas.registered) {
          GameCanvas.waiting = false;
          pendingName = GameCanvas.playerName;
        } else if (GameCanvas.wasPressed(524288) && showingCredits && GameCanvas.trial && !GameCanvas.locked && GameCanvas.registered) {
          GameCanvas.waiting = false;
        }
        if (!showingCredits) {
          // The plain logo gives way to the title after TIME_SPLASH ms. In credits mode the logo
          // ends after TIME_DEVELOPMENT ms by clearing waiting instead.
          if (GameCanvas.now - stateStartTime > TIME_SPLASH) {
            startTitle();
          }
        } else if (GameCanvas.now - stateStartTime > TIME_DEVELOPMENT) {
          GameCanvas.waiting = false;
        }
        break;
      }
      /**
       * Shows the game name splash screen.
       */
      case 52:
      {
        GameCanvas.repaint = true;
        // The first update loads the screen-sized image used by the next state. The title image
        // shows for TIME_TITLE ms.
        if (stepIndex == 0) {
          loadImage(0);
          ++stepIndex;
          break;
        } else {
          if (GameCanvas.now - stateStartTime > TIME_TITLE) {
            startSplash();
          }
        }
        break;
      }
      /**
       * Loads settings, records and menu images.
       */
      case 53:
      {
        // All setup happens in the first update of this state. computeRows follows the bar images
        // because it measures image 6.
        if (stepIndex == 0) {
          GameCanvas.initGame();
          loadConfig();
          GameCanvas.setupLevel();
          loadRecords();
          settingEnabled = Settings.soundEnabled;
          loadImage(4);
          loadImage(6);
          loadImage(7);
          loadImage(20);
          computeRows();
          ++stepIndex;
        } else if (GameCanvas.now - stateStartTime > TIME_SCROLL) {
          // The logo, title and splash images are needed no more and are released before the sound
          // question.
          images[2] = null;
          images[0] = null;
          images[1] = null;
          System.gc();
          showEndScreen();
        }
        break;
      }
      /**
       * Sound on/off question.
       */
      case 54:
      {
        if (GameCanvas.wasPressed(2621440)) {
          // Sound is on only if the held keys include the selection keys.
          musicOn = GameCanvas.isHeld(2101280);
          playMenuSound();
          showLevelMenu(9);
        }
      }
      }
      // Text screens move 8 px per update while a scroll key is held, only in a direction
      // paintScrollScreen allowed.
      if (scrollable) {
        if (canScrollRight && GameCanvas.isHeld(33024)) {
          scrollX -= 8;
          GameCanvas.repaint = true;
          redraw = true;
        } else if (canScrollLeft && GameCanvas.isHeld(8196)) {
          scrollX += 8;
          GameCanvas.repaint = true;
          redraw = true;
        }
        if (GameCanvas.isHeld(8388608)) {
          GameCanvas.resetKeys();
        }
      }
    }
  }

  /**
   * Switches to the screen that loads the settings and menu images.
   */
  private static void startSplash() {
    screenState = 53;
    stateStartTime = GameCanvas.now;
    GameCanvas.repaint = true;
    stepIndex = 0;
    if (images[0] == null) {
      setMessage(GameCanvas.getText(30), GameCanvas.width - 2, 0);
    }
  }

  private static void showHelp() {
    setState(2, 18, 19, -1);
    setMessage(GameCanvas.getText(26), GameCanvas.width, 0);
  }

  /**
   * Paints on the main drawing buffer by changing state variables used to determine what it should show.
   */
  public static void paint(Graphics g) {
    GameCanvas.setClipToScreen(g);
    if (loading) {
      paintMenu(g);
      // Anchors are Graphics constants: 17 is TOP|HCENTER, 33 BOTTOM|HCENTER, 3 VCENTER|HCENTER,
      // 20 TOP|LEFT, 24 TOP|RIGHT, 36 BOTTOM|LEFT and 40 BOTTOM|RIGHT.
      drawText(g, GameCanvas.getText(21), GameCanvas.centerX, (GameCanvas.height - fontHeight) >> 1, 17, 0);
    } else {
      switch (screenState) {
      /**
       * Menu screens.
       */
      case 1:
      case 3:
      case 9:
      case 10:
      case 13:
        paintMenu(g);
        break;

        /**
         * Menu background with centered message text.
         */
      case 2:
      case 8:
      case 11:
      case 54:
        paintMenu(g);
        drawSprite(g, GameCanvas.centerX, (GameCanvas.height - (textWidth * fontHeight)) >> 1, 0, textWidth, 0);
        break;
        /**
         * Rankings and name entry screens.
         */
      case 4:
      case 5:
      {
        paintMenu(g);
        int countCharacters = 5;
        int imageHeight = fontHeight + 2;
        int y = (GameCanvas.height - (countCharacters * imageHeight)) >> 1;
        // The five rows move down 10 px if they would start inside the top bar image.
        if (images[6] != null)
          if (y <= images[6].getHeight())
            y += 10;
        int x = GameCanvas.width >> 4;
        for (int t=0; t<5; t++) {
          if (t != selectedSlot) {
            drawText(g, String.valueOf(rankNames[t]), x, y, 20, 0);
            drawText(g, String.valueOf(rankScores[t]), GameCanvas.width - x, y, 24, 0);
          } else {
            int xOriginal = x;
            // The selected row uses a fixed cell of the width of "W" plus 2, so each letter and
            // its arrows stay aligned whatever the character.
            int charWidth = textWidth("W", 0);
            charWidth += 2;
            drawText(g, String.valueOf(rankScores[t]), GameCanvas.width - x, y, 24, 0);
            for (int u=0; u<3; u++) {
              // the selected letter blinks
              if (u != cursor || (GameCanvas.flags & 4) != 0) {
                drawText(g, String.valueOf(rankNames[selectedSlot][u]), x, y, 20, 0);
              }
              if (u == cursor) {
                GameCanvas.setClipToScreen(g);
                int arrowX = x + 3;
                for (int m=0; m<4; m++) {
                  g.setColor(0xffffff);
                  // Draws a 7 px wide triangle pointing up above the letter and one pointing down
                  // below it.
                  g.fillRect(arrowX - m, y - 5 + m, (m << 1) + 1, 1);
                  g.setColor(0xffffff);
                  g.fillRect(arrowX - m, y + lineSpacing + 1 - m, (m << 1) + 1, 1);
                }
              }
              x += charWidth;
            }
            x = xOriginal;
          }
          y += lineSpacing + 4;
        }
        break;
      }
      /**
       * Scrollable text screens.
       */
      case 6:
      case 14:
      case 15:
      case 56:
        paintScrollScreen(g, true);
        break;
        /**
         * About screen.
         */
      case 7:
        paintScrollScreen(g, false);
        if (scrollX > scrollLimit) {
          drawRightArrow(g, GameCanvas.height - 2);
        }
        break;
        /**
         * Final score.
         */
      case 12:
        paintMenu(g);
        drawText(g, GameCanvas.getText(15), GameCanvas.centerX, GameCanvas.centerY - 4, 33, 0);
        drawText(g, Integer.toString(GameCanvas.score), GameCanvas.centerX, GameCanvas.centerY + 4, 17, 0);
        break;
        /**
         * Level loading progress bar.
         */
      case 50:
      {
        int barHeight = GameCanvas.height / 20;
        int barY = (GameCanvas.height - barHeight) >> 1;
        // This is the pixel width per step in fixed point with 10 fraction bits. Width 128 and 9
        // steps give (112 << 10) / 9 = 12743, so step 4 draws 50972 >> 10 = 49 px.
        int maxProgress = ((GameCanvas.width - 16) << 10) / frameSequences[GameCanvas.levelIndex].length;
        int x = maxProgress * stepIndex;
        int barWidth = x >> 10;
        // Rounding down would leave the last step short (12743 * 9 >> 10 = 111, not 112), so the
        // finished bar is forced to full width.
        if (barWidth > GameCanvas.width - 16 || stepIndex == frameSequences[GameCanvas.levelIndex].length) {
          barWidth = GameCanvas.width - 16;
        }
        paintMenu(g);
        g.setColor(0xffe41b);
        g.drawRect(7, barY - 1, GameCanvas.width - 15, barHeight + 1);
        g.setColor(0xffffff);
        g.fillRect(8, barY, barWidth, barHeight);
        break;
      }
      /**
       * Logo screen.
       */
      case 51:
      {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(GameCanvas.splash, 0, 0, 20);
        break;
      }
      /**
       * Title screen is being drawn.
       */
      case 52:
      {
        GameCanvas.setClipToScreen(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(images[2], GameCanvas.centerX, GameCanvas.centerY, 3);
        break;
      }
      /**
       * Splash image, or a text while it is missing.
       */
      case 53:
      {
        GameCanvas.setClipToScreen(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (images[0] != null) {
          if (GameCanvas.height < images[0].getHeight()) {
            g.drawImage(images[0], GameCanvas.centerX, GameCanvas.height, 33);
          } else {
            g.drawImage(images[0], GameCanvas.centerX, GameCanvas.height >> 1, 3);
          }
        } else {
          GameCanvas.repaint = true;
          redraw = true;
          int y = (GameCanvas.height - (lineSpacing * textWidth)) >> 1;
          drawSprite(g, GameCanvas.centerX, y, 0, textWidth, 0);
        }
        break;
      }
      }
    }
    GameCanvas.setClipToScreen(g);
  }

  /**
   * Asks whether sound should be on.
   */
  private static void showEndScreen() {
    setState(54, 18, 19, -1);
    setMessage(GameCanvas.getText(104), GameCanvas.width, 0);
  }

  private static void computeRows() {
    // The header height depends on the top bar image, so this must run after image 6 is loaded.
    if (images[6] != null)
      headerHeight = images[6].getHeight();
    else
      headerHeight = fontHeight + 2;
    // This is the room left for menu rows between both bars, 8 px of margin and one extra row.
    // Height 160, header 20 and font 10 give 160 - 40 - 8 - 14 = 98. Rows of 10 + 4 px then fit 5
    // times, the cap.
    int availableHeight = GameCanvas.height - (headerHeight << 1) - 8 - (4 + fontHeight);
    // visibleRows only grows here, starting from its current value.
    while (availableHeight > 1 && visibleRows < 5) {
      availableHeight -= fontHeight;
      if (availableHeight > 1)
        ++visibleRows;
      availableHeight -= 4;
    }
  }

  /**
   * Processes keypresses and moves the menu cursor up or down.
   */
  private static void moveCursor() {
    if (menuItems != null) {
      int itemCount = menuItems.length;
      if (itemCount > 1) {
        // This code will iterate through the menu when down is pushed
        if (GameCanvas.wasPressed(33024)) {
          GameCanvas.repaint = true;
          redraw = true;
          // The cursor wraps at both ends. scrollOffset moves just enough to keep the cursor
          // inside the visibleRows window.
          if (cursor == itemCount - 1) {
            cursor = 0;
            scrollOffset = 0;
          } else {
            ++cursor;
            if (cursor - scrollOffset >= visibleRows) {
              ++scrollOffset;
            }
          }
          // This code will iterate through the menu when up is pushed
        } else if (GameCanvas.wasPressed(8196)) {
          GameCanvas.repaint = true;
          redraw = true;
          if (cursor == 0) {
            cursor = itemCount - 1;
            // On wrapping to the last item the window shows the final rows. The offset is 0 when
            // the whole menu fits.
            scrollOffset = itemCount - visibleRows;
            if (scrollOffset < 0) {
              scrollOffset = 0;
            }
          } else {
            --cursor;
            if (cursor < scrollOffset) {
              --scrollOffset;
            }
          }
        }
      }
    }
  }

  /**
   * Draws the selected menu.
   */
  private static void drawMenu(Graphics g) {
    int x = GameCanvas.centerX;
    int visibleRows = HulkGame.visibleRows;
    // Menus shorter than the window draw only their own items, so itemIndex never passes the end
    // of menuItems.
    if (visibleRows > menuItems.length) {
      visibleRows = menuItems.length;
    }
    // Centers the block vertically. Rows are fontHeight + 4 apart, and y is the vertical center of
    // each row.
    int y = (GameCanvas.height - (visibleRows - 1) * (4 + fontHeight)) >> 1;
    // Up arrow
    if (menuItems.length > 1) {
      // Both arrows are drawn whenever there is more than one item, whatever the scroll position.
      drawLeftArrow(g, y - fontHeight - 4);
    }
    for (int t=0; t<visibleRows; t++) {
      int itemIndex = t + scrollOffset;
      GameCanvas.setClipToScreen(g);
      // Highlighted item
      if (itemIndex == cursor) {
        if (images[20] != null) {
          g.drawImage(images[20], GameCanvas.centerX, y, 3);
        } else {
          int h = fontHeight + 4;
          g.setColor(0x80c040);
          g.fillRect(0, y - (h >> 1), GameCanvas.width, h);
        }
      }
      // Item 43 has no fixed text id. It shows continueLabel, which is set in showLevelMenu.
      String itemText = menuItems[itemIndex] == 43
          ? GameCanvas.continueLabel
              : GameCanvas.getText(menuItems[itemIndex]);
      drawText(g, itemText, x, y - 0, 3, 0);
      y += 4 + fontHeight;
    }
    // Down arrow
    if (menuItems.length > 1) {
      drawRightArrow(g, y);
    }
  }

  /**
   * Processes keypresses for name entry.
   */
  private static void handleNameInput() {
    if (screenState == 5) {
      redraw = true;
      GameCanvas.repaint = true;
      // Previous letter
      if (GameCanvas.wasPressed(65552) && cursor > 0) {
        --cursor;
        letterIndex = availableCharacters.indexOf(rankNames[selectedSlot][cursor]);
        return;
      }
      // Next letter
      if (GameCanvas.wasPressed(16448) && cursor < 2) {
        ++cursor;
        letterIndex = availableCharacters.indexOf(rankNames[selectedSlot][cursor]);
        return;
      }
      // Done
      if (GameCanvas.wasPressed(2097152)) {
        playerInitials[0] = rankNames[selectedSlot][0];
        playerInitials[1] = rankNames[selectedSlot][1];
        playerInitials[2] = rankNames[selectedSlot][2];
        saveRecords();
        showLevelMenu(9);
        return;
      }
      // Up
      if (GameCanvas.wasPressed(8196)) {
        if (letterIndex > 0) {
          --letterIndex;
        } else {
          letterIndex = availableCharacters.length() - 1;
        }
        rankNames[selectedSlot][cursor] = availableCharacters.charAt(letterIndex);
        return;
      }
      // Down
      if (GameCanvas.wasPressed(33024)) {
        if (letterIndex < availableCharacters.length() - 1) {
          ++letterIndex;
        } else {
          letterIndex = 0;
        }
        rankNames[selectedSlot][cursor] = availableCharacters.charAt(letterIndex);
        return;
      }
    } else {
      if (GameCanvas.wasPressed(524288)) {
        showLevelMenu(11);
        return;
      }
    }
  }

  /**
   * Shows the settings menu.
   */
  private static void showMainMenu(int itemCursor) {
    setState(3, 3, 17, 10);
    if (fromPauseMenu) {
      // Opened from the pause menu, settings offer only the sound item.
      menuItems = new int[] { musicOn ? 28 : 29 };
    } else {
      menuItems = new int[] { musicOn ? 28 : 29, 109 };
    }
    cursor = itemCursor;
    clampScroll();
  }

  /**
   * Displays the rankings, or the name entry for the selected slot.
   */
  private static void showNameEntry(boolean editSelectedSlot) {
    if (editSelectedSlot) {
      setState(5, 22, -1, 82);
      letterIndex = availableCharacters.indexOf(rankNames[selectedSlot][0]);
      cursor = 0;
    } else {
      selectedSlot = -1;
      setState(4, -1, 17, 11);
    }
  }

  /**
   * Flags the states as changed and readies the menu and screen.
   */
  private static void setState(int newState, int leftLabel, int rightLabel, int titleIdentifier) {
    GameCanvas.repaint = true;
    redraw = true;
    scrollable = false;
    // Clears the previous menu, so every caller must assign menuItems after this call.
    menuItems = null;
    System.gc();
    titleId = titleIdentifier;
    screenState = newState;
    // Clears pending keys so the press that changed the screen is not handled again by the new
    // one.
    GameCanvas.resetKeys();
    GameCanvas.mode = 1;
    topLabel = (leftLabel == -1) ? null : GameCanvas.getText(leftLabel);
    bottomLabel = (rightLabel == -1) ? null : GameCanvas.getText(rightLabel);
    stateStartTime = GameCanvas.now;
    scrollOffset = 0;
  }

  /**
   * Initializes the timer.
   */
  private static void resetTimer() {
    menuItems = null;
    GameCanvas.startTime = System.currentTimeMillis();
    GameCanvas.resetKeys();
  }

  /**
   * Starts a new game.
   */
  public static void startGame() {
    clearKey();
    setState(50, -1, -1, 35);
    resetTimer();
    unloadImages();
    stepIndex = 0;
  }

  /**
   * Shows different dialog screens as needed.
   * 
   * @param index Represents the dialog to show.
   */
  private static void showDialog(int index) {
    setState(6, -1, 17, 12);
    String message = "";
    switch (index) {
    case 0:
      message = GameCanvas.getText(94);
      break;
    case 1:
      message = GameCanvas.getText(36);
      break;
    case 2:
      message = GameCanvas.getText(95);
      message += GameCanvas.getText(96);
      message += GameCanvas.getText(97);
      if (GameCanvas.bonusEnabled && !GameCanvas.locked) {
        message += "\n\n" + GameCanvas.continueLabel + GameCanvas.getText(GameCanvas.registered ? 99 : 103);
      }
      message += GameCanvas.getText(98);
      break;
    }
    setMessage(message, GameCanvas.width - 4, 0);
    scrollX = headerHeight + 4;
    // Height 160, header 20 and 30 lines of 12 px give -360 + 136 = -224.
    scrollLimit = -(textWidth * lineSpacing) + (GameCanvas.height - headerHeight - 4);
  }

  /**
   * Shows the pause menu with the given item selected.
   */
  public static void showOptionsMenu(int itemCursor) {
    setState(10, 3, -1, 21);
    menuItems = new int[] { 22, 10, 12, 23 };
    cursor = findMenuIndex(itemCursor);
    clampScroll();
    // Set after the menu is built, so the settings and help screens return here rather than to the
    // main menu.
    fromPauseMenu = true;
  }

  // Paints a screen of text, scrollable with the keys if canScroll is set.
  private static void paintScrollScreen(Graphics g, boolean canScroll)
  {
    // scrollable is set while painting, so the key scrolling in update starts only after the first
    // paint of the screen.
    scrollable = canScroll;
    int x = GameCanvas.centerX;
    int y = scrollX;
    GameCanvas.setClipToScreen(g);
    paintBackground(g);
    redraw = true;
    GameCanvas.repaint = true;
    drawSprite(g, x, y, 0, textWidth, 0);
    paintBars(g);
    if (screenState == 14) {
      drawText(g, GameCanvas.continueLabel, GameCanvas.centerX, 2, 17, 0);
    }
    else if (titleId != -1) {
      drawText(g, GameCanvas.getText(titleId), GameCanvas.centerX, 2, 17, 0);
    }
    paintLabels(g);
    if (scrollable) {
      // Scrolling back is allowed once the text top has moved above its start of headerHeight + 4.
      canScrollLeft = scrollX < headerHeight + 2;
      canScrollRight = scrollX > scrollLimit;
      if (canScrollLeft) {
        drawLeftArrow(g, GameCanvas.height - 8 - 2);
      }
      if (canScrollRight) {
        drawRightArrow(g, GameCanvas.height - 2);
      }
    }
  }

  /**
   * Draws up arrow at the given Y position.
   * 
   * @param g
   *            the graphics
   * @param y
   *            the Y position
   */
  private static void drawLeftArrow(Graphics g, int y) {
    int x = GameCanvas.centerX;
    g.setColor(0xffffff);
    for (int t=0; t<4; t++) {
      g.fillRect(x - t, y + t, (t << 1) + 1, 1);
    }
  }

  /**
   * Draws down arrow at the given Y position.
   * 
   * @param g
   *            the graphics
   * @param y
   *            the Y position
   */
  private static void drawRightArrow(Graphics g, int y)
  {
    int x = GameCanvas.centerX;
    g.setColor(0xffffff);
    for (int t=0; t<4; t++) {
      g.fillRect(x - t, y - t, (t << 1) + 1, 1);
    }
  }

  /**
   * Shows the main menu.
   */
  private static void showLevelMenu(int cursorIndex) {
    setState(1, 3, -1, 8);
    // Reset the player score and time limit
    GameCanvas.score = 0;
    GameCanvas.timeLimit = 122880;

    int itemCount;
    fromPauseMenu = false;

    // Prepares the menu items
    int offset = 0;
    itemCount = 6;
    // The label text is chosen once, from the registration state at the first call.
    if (GameCanvas.continueLabel == null) {
      GameCanvas.continueLabel = GameCanvas.getText(GameCanvas.registered ? 43 : 44);
    }
    int length = itemCount;
    // The bonus item 43 is inserted before item 14 only when bonus is enabled and not locked,
    // giving 6 or 7 items.
    if (GameCanvas.bonusEnabled && !GameCanvas.locked) {
      length += 1;
    }
    menuItems = new int[length];
    menuItems[offset++] = 9;
    menuItems[offset++] = 10;
    menuItems[offset++] = 11;
    menuItems[offset++] = 12;
    menuItems[offset++] = 13;
    if (GameCanvas.bonusEnabled && !GameCanvas.locked) {
      menuItems[offset++] = 43;
    }
    menuItems[offset] = 14;
    cursor = findMenuIndex(cursorIndex);
    clampScroll();
    GameCanvas.mode = 1;
    handleKey(0);
  }

  /**
   * Clamp the scroll position based on the current menu cursor.
   */
  private static void clampScroll() {
    int totalCount = menuItems.length;
    if (totalCount <= visibleRows) {
      scrollOffset = 0;
    } else {
      // Centers the cursor in the window. With 7 items, 5 rows and cursor 6, the offset is 6 - 2 =
      // 4, which is then pulled back to 7 - 5 = 2, showing items 2-6.
      scrollOffset = cursor - (visibleRows >> 1);
      if (scrollOffset < 0) {
        scrollOffset = 0;
      } else if (scrollOffset + visibleRows > totalCount) {
        scrollOffset = totalCount - visibleRows;
      }
    }
  }

  /**
   * Returns menu index matching given menu item.
   * 
   * @param menuItemIndex
   * @return menu index
   */
  private static int findMenuIndex(int menuItemIndex) {
    int index = 0;
    // Returns 0 when the item is absent. menuItems must be non-empty.
    while (menuItems[index] != menuItemIndex) {
      ++index;
      if (index >= menuItems.length) {
        return 0;
      }
    }
    return index;
  }

  /**
   * Sets the entire message to write and how long it is.
   */
  public static void setMessage(String newMessage, int width, int fontIndex) {
    // The encoded text and its line count are kept for drawSprite, so fonts must be loaded first.
    // textWidth times lineSpacing gives the text height.
    imageData = fonts[fontIndex].getFromString(newMessage);
    textWidth = fonts[fontIndex].doLinebreaks(imageData, width);
  }

  // Displays the about text with the version.
  private static void showAbout() {
    String text = GameCanvas.getText(111) + " " + Hulk2.appVersion + "\n\n";
    if (!GameCanvas.registered) {
      text += GameCanvas.getText(108) + "\n\n";
    }
    text += GameCanvas.getText(0);
    setState(7, -1, 17, 13);
    setMessage(text, GameCanvas.width - 2, 0);
    scrollX = headerHeight + 4;
    scrollLimit = -(textWidth * lineSpacing) + (GameCanvas.height - headerHeight - 4);
  }

  /**
   * Scrolls the about text and returns to the main menu when done.
   */
  private static void updateScroll() {
    // Back key returns to the main menu
    if (GameCanvas.wasPressed(524288)) {
      System.gc();
      showLevelMenu(13);
    } else if (scrollX > scrollLimit) {
      // Auto-scrolling waits TIME_CAMPUS ms, then moves 1 px per update, or 4 px while the key is
      // held.
      if ((GameCanvas.now - stateStartTime) > TIME_CAMPUS) {
        if (GameCanvas.isHeld(33024)) {
          scrollX -= 4;
        } else {
          --scrollX;
        }
        if (scrollX <= scrollLimit) {
          // The end of the text restarts the timer. The menu returns TIME_CAMPUS ms later.
          stateStartTime = GameCanvas.now;
        } else {
          GameCanvas.repaint = true;
          redraw = true;
        }
      } else if (GameCanvas.isHeld(33024)) {
        // Holding the key before the delay moves the timer back so scrolling starts at once.
        stateStartTime = (GameCanvas.now - TIME_CAMPUS);
      }
    } else if (GameCanvas.now - stateStartTime > TIME_CAMPUS) {
      // Scroll done
      System.gc();
      showLevelMenu(13);
    }
  }

  /**
   * Shows the logo screen, with the credits if requested.
   */
  private static void showSplash(boolean adjustedDisplay) {
    showingCredits = adjustedDisplay;
    loadImage(1);
    GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    GameCanvas.buffer.setColor(0);
    GameCanvas.buffer.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    setState(51, -1, -1, -1);
    // The logo image must have loaded, because its height is read here.
    int imageY = ((GameCanvas.height - images[1].getHeight()) >> 1);
    if (adjustedDisplay) {
      clearKey();
      // Copyright and web address around the logo
      setMessage("(c) 2008 Acme Games, Inc.", GameCanvas.width - 2, 0);
      GameCanvas.buffer.setColor(0xffffff);
      GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      drawSprite(GameCanvas.buffer, GameCanvas.centerX, 1, 0, textWidth, 0);
      GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      drawText(GameCanvas.buffer, "www.acmegames.example", GameCanvas.centerX, GameCanvas.height - lineSpacing, 33, 0);
      if (GameCanvas.trial && !GameCanvas.locked && GameCanvas.registered) {
        drawText(GameCanvas.buffer, GameCanvas.continueLabel, 1, GameCanvas.height, 36, 0);
        drawText(GameCanvas.buffer, GameCanvas.getText(14), GameCanvas.width - 1, GameCanvas.height, 40, 0);
      }
    } else {
      GameCanvas.flags = 0;
    }
    // The logo is drawn into GameCanvas.buffer once and image 1 is released right away.
    GameCanvas.buffer.drawImage(images[1], GameCanvas.centerX, imageY, 17);
    images[1] = null;
  }

  /**
   * Shows the game name splash screen.
   */
  private static void startTitle() {
    screenState = 52;
    stateStartTime = GameCanvas.now;
    loadImage(2);
    stepIndex = 0;
    GameCanvas.repaint = true;
  }

  /**
   * Loads the image with the given index from imageNames.
   */
  public static boolean loadImage(int imageIndex) {
    // An image already in memory is not reloaded and counts as a success. A failed load returns
    // false and leaves the slot null.
    if (images[imageIndex] == null) {
      try {
        if (imageIndex == 0) {
          Object img = null;
          String dir;
          // The splash folder is chosen by screen height: above 128 px, up to 98 px, or anything
          // in between. The root file is the fallback.
          if (GameCanvas.height > 128) {
            dir = "128x160/";
          } else if (GameCanvas.height <= 98) {
            dir = "128x96/";
          } else {
            dir = "128x128/";
          }
          try {
            images[imageIndex] = GameCanvas.loadImage("/" + dir + imageNames[imageIndex] + ".png");
          } catch (Exception e) {
            images[imageIndex] = GameCanvas.loadImage("/" + imageNames[imageIndex] + ".png");
          }
        } else {
          images[imageIndex] = GameCanvas.loadImage("/" + imageNames[imageIndex] + ".png");
        }
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    return true;
  }

  /**
   *  Unloads the images of all levels
   */
  private static void unloadImages() {
    int len1 = frameSequences.length;
    for (int t=0; t<len1; t++) {
      int len2 = frameSequences[t].length;
      for (int i=0 ; i < len2 ; i++) {
        // The 127 marker is skipped because it lies past the end of images.
        if (frameSequences[t][i]!= 127)
          images[frameSequences[t][i]] = null;
      }
    }
    System.gc();
  }

  /**
   * Paints the menu screen elements.
   */
  private static void paintMenu(Graphics g) {
    paintBackground(g);
    paintBars(g);
    paintLabels(g);
    if (!loading) {
      if (screenState == 2) {
        drawText(g, GameCanvas.continueLabel, GameCanvas.centerX, 2, 17, 0);
      }
      else if (titleId != -1) {
        drawText(g, GameCanvas.getText(titleId), GameCanvas.centerX, 2, 17, 0);
      }
      if (menuItems != null) {
        drawMenu(g);
      }
    }
  }

  /**
   * Paints the top and bottom menu bars.
   */
  private static void paintBars(Graphics g) {
    GameCanvas.setClipToScreen(g);
    if (images[7] != null) {
      int imageWidth = images[7].getWidth();
      int x = (GameCanvas.width - imageWidth) / 2;
      g.drawImage(images[7], x, GameCanvas.height, 36);
      // When the bottom bar image is present, the top bar image is assumed to be loaded as well.
      g.drawImage(images[6], x, 0, 20);
    } else {
      g.setColor(0x8000);
      g.fillRect(0, 0, GameCanvas.width, headerHeight);
      g.fillRect(0, GameCanvas.height - headerHeight, GameCanvas.width, headerHeight);
    }
  }

  /**
   * Paints the background for the menu screens.
   */
  private static void paintBackground(Graphics g) {
    GameCanvas.setClipToScreen(g);
    if (images[4] != null) {
      int w = images[4].getWidth();
      int h = images[4].getHeight();
      int x = (GameCanvas.width - w) / 2;
      int y = (GameCanvas.height - h) / 2;
      g.drawImage(images[4], x, y, 20);
    } else {
      g.setColor(0x103020);
      g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    }
  }

  /**
   * Paint labels in left and right corners of the screen
   */
  private static void paintLabels(Graphics g) {
    int labelGap = GameCanvas.width / 24;
    // The label baseline is centered in the bottom bar.
    int y = GameCanvas.height - ((headerHeight - lineSpacing) >> 1);
    // Paused
    if (loading) {
      drawText(g, GameCanvas.getText(22), labelGap, y, 36, 0);
      return;
    }
    // Left soft key label
    if (topLabel != null) {
      drawText(g, topLabel, labelGap, y, 36, 0);
    }
    // Right soft key label
    if (bottomLabel != null) {
      drawText(g, bottomLabel, GameCanvas.width - labelGap, y, 40, 0);
    }
    // If not registered, blink a notice next to the left label in the main menu.
    if (!GameCanvas.registered && screenState == 1 && (GameCanvas.flags & 4) == 0) {
      // The notice starts after the width of text 3 plus two spaces and one label gap.
      int labelX = textWidth(GameCanvas.getText(3) + "  ", 0);
      labelX += GameCanvas.width / 24;
      drawText(g, GameCanvas.getText(108), labelX, y, 36, 0);
    }
  }

  /**
   * Shows the level selection menu.
   */
  private static void showLevelSelect() {
    setState(9, 3, 17, 3);
    cursor = 0;
    if (GameCanvas.unlocked) {
      // The locked lists have two or three rows to fit the three entries of levelIndexMap. The
      // unlocked list has five rows, one for each frame sequence.
      menuItems = new int[] { 38, 45, 48, 39, 47 };
    } else if (difficulty < 3) {
      menuItems = new int[] { 38, 48 };
    } else {
      menuItems = new int[] { 38, 48, 39 };
    }
  }

  /**
   * Loads the settings, initials and rankings from the record store.
   */
  private static void loadRecords() {
    byte[] data = null;
    try {
      // Passing false means a missing store throws RecordStoreNotFoundException instead of being
      // created. resetRecords then writes a fresh one.
      RecordStore recordStore = RecordStore.openRecordStore("hulksave", false);
      if (recordStore != null) {
        int count = recordStore.getNumRecords();
        if (count > 0) {
          data = recordStore.getRecord(1);
        }
        recordStore.closeRecordStore();
        // Ensures the saved format version matches
        if (data[0] != 4) {
          resetRecords();
        } else {
          musicOn = (data[1] == 1);
          difficulty = data[2];
          playerInitials[0] = (char) data[3];
          playerInitials[1] = (char) data[4];
          playerInitials[2] = (char) data[5];
          int position = 6;
          for (int t=0; t<5; t++) {
            rankNames[t][0] = (char) data[position];
            rankNames[t][1] = (char) data[position + 1];
            rankNames[t][2] = (char) data[position + 2];
            // Rebuilds the 24-bit little-endian score. Bytes 0x88, 0x13, 0x00 give 0x1388 = 5000.
            rankScores[t] = (data[position + 3] & 0xff) | ((data[position + 4] & 0xff) << 8) | ((data[position + 5] & 0xff) << 16);
            position += 6;
          }
        }
      } else {
        resetRecords();
      }
    } catch (RecordStoreNotFoundException e) {
      resetRecords();
      return;
    } catch (Exception e) {
      resetRecords();
    }
  }

  /**
   * Resets the game rankings to defaults when no records are loaded.
   */
  private static void resetRecords() {
    // The default table is AAA 5000, BBB 4000 down to EEE 1000. It is saved at once.
    difficulty = 0;
    GameCanvas.levelIndex = 0;
    for (int t=0; t<5; t++) {
      rankNames[t][0] = (char) ('A' + t);
      rankNames[t][1] = (char) ('A' + t);
      rankNames[t][2] = (char) ('A' + t);
      rankScores[t] = 5000 - t * 1000;
    }
    playerInitials[0] = 'A';
    playerInitials[1] = 'A';
    playerInitials[2] = 'A';
    saveRecords();
  }

  /**
   * Saves the settings, initials and rankings to the record store.
   */
  public static void saveRecords() {
    // The record is 36 bytes. Byte 0 is the format tag 4, byte 1 is sound, byte 2 is difficulty
    // and bytes 3-5 are the initials. Then come five 6-byte rank rows from byte 6: three name
    // chars, then the score as three little-endian bytes (6 + 5*6 = 36).
    int index = 0;
    byte[] data = new byte[36];
    data[index++] = 4;
    data[index++] = (byte) (musicOn ? 1 : 0);
    data[index++] = difficulty;
    data[index++] = (byte) playerInitials[0];
    data[index++] = (byte) playerInitials[1];
    data[index++] = (byte) playerInitials[2];
    int position = 6;
    for (int t=0; t<5; t++) {
      data[position] = (byte) rankNames[t][0];
      data[position + 1] = (byte) rankNames[t][1];
      data[position + 2] = (byte) rankNames[t][2];
      data[position + 3] = (byte) (rankScores[t] & 0xff);
      data[position + 4] = (byte) ((rankScores[t] >> 8) & 0xff);
      // Only the low 24 bits of a score are kept, so anything above 16777215 reads back smaller.
      // Name chars keep only their low byte.
      data[position + 5] = (byte) ((rankScores[t] >> 16) & 0xff);
      position += 6;
    }
    try {
      RecordStore recordStore = RecordStore.openRecordStore("hulksave", true);
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(data, 0, data.length);
      } else {
        // The store is deleted and recreated rather than updated, so the single record is always
        // record 1, which loadRecords reads.
        recordStore.closeRecordStore();
        RecordStore.deleteRecordStore("hulksave");
        recordStore = RecordStore.openRecordStore("hulksave", true);
        recordStore.addRecord(data, 0, data.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
    }
  }

  /**
   * Pauses the menu screens; the select key resumes them.
   */
  public static void beginLoading() {
    // Only menu and level-loading states pause. Logo, title, splash and the sound question carry
    // on.
    if (screenState < 51) {
      loading = true;
      clearKey();
    }
  }

/**
   * Draws a text with the given font while redrawing is enabled.
   * 
   * @param g
   *          Graphics context
   * @param text
   *          text to draw
   * @param x
   *          X position
   * @param y
   *          Y position
   * @param anchor
   *          text alignment
   */
  public static void drawText(Graphics g, String text, int x, int y,
      int anchor, int fontIndex) {
    // Nothing is drawn while redraw is false.
    if (redraw) {
      fonts[fontIndex].drawString(g, text, x, y, anchor);
    }
  }

  public static int textWidth(String s, int fontIndex) {
    return fonts[fontIndex].stringWidth(s);
  }

  /**
   * Draws the message laid out by setMessage while redrawing is enabled.
   * 
   * @param g
   *          Graphics context
   * @param x
   *          X position
   * @param y
   *          Y position
   */
  public static int drawSprite(Graphics g, int x, int y, int row, int col, int fontIndex) {
    if (redraw) {
      int cellSize = fonts[fontIndex].lineHeight();
      fonts[fontIndex].drawText(g, imageData, x, y, spriteWidth, col * cellSize, row * cellSize, 17);
    }
    return 0;
  }

  /**
   * Incorporates a new score into the rankings and lets the player enter a name, or shows the final score.
   */
  public static void insertScore() {
    // The first row with a strictly lower score takes the new score, so a tie ranks below the
    // existing entry. If no row is lower, the final score screen is shown instead.
    for (int t=0; t<5; t++) {
      if (GameCanvas.score > rankScores[t]) {
        selectedSlot = t;
        // Rows from the slot down move one place and the last row is dropped. With 5000, 4000,
        // 3000, 2000, 1000 and a score of 3500, slot 2 is taken, 3000 and 2000 move to slots 3 and
        // 4, and 1000 is lost.
        for (int i=4; i>t; --i) {
          rankScores[i] = rankScores[i - 1];
          for (int j=0; j<MAX_PLAYER_NAME_LENGTH; ++j) {
            rankNames[i][j] = rankNames[i - 1][j];
          }
        }
        rankScores[t] = GameCanvas.score;
        // The new row starts with the saved initials. The name entry screen then edits them in
        // place.
        rankNames[t][0] = playerInitials[0];
        rankNames[t][1] = playerInitials[1];
        rankNames[t][2] = playerInitials[2];
        showNameEntry(true);
        return;
      }
    }
    setState(12, 22, -1, 40);
  }

  /**
   * Displays the help menu.
   */
  private static void showHelpMenu(int cursorIndex) {
    setState(13, 3, 17, 12);
    menuItems = new int[] { 101, 100, 102 };
    cursor = cursorIndex;
    clampScroll();
  }

  /**
   * Invokes a tone to be played or a music sequence to be played, depending on the capabilities of the device.
   * @param note
   * @param duration
   * @param volume
   */
  private static void playSound2(int note, int duration, int volume) {
    // soundMode tells us what method of music playback we will be using.
    int   midiMode = soundMode & 0x0003;
    // soundMode 0-3 selects MIDI with flag bits (1 prefetch, 2 realize). 4-8 select the native
    // alert at alertTypes[soundMode - 4]. Anything larger uses a plain tone and also serves as its
    // minimum duration.
    int   sequenceToPlay = soundMode - 3;
    // If the soundMode is not in the valid range of values, default to the standard sound playback
    if (sequenceToPlay > alertTypes.length) {
      sequenceToPlay = 0;
    }
    // If the soundMode value is greater than the midiMode flags can support, we aren't doing custom MIDI playback
    if (soundMode > 3) {
      midiMode = -1;
    }
    // Determine if we will be using custom MIDI
    if (midiMode >= 0) {
      try {
        // The player is built from midiBytes on the first call only. Later calls restart the same
        // player.
        if (player == null) {
          player = Manager.createPlayer(new ByteArrayInputStream(midiBytes), "audio/midi");
          if ((midiMode & 1) > 0) {
            player.prefetch();
          }
          if ((midiMode & 2) > 0) {
            player.realize();
          }
          Thread.sleep(100);
        }
        player.start();
      } catch (Exception e) {
        // If there is a problem playing back the custom MIDI, we just won't play anything.
      }
    } else if (sequenceToPlay > 0) {
      // Use the native alert sounds
      alertTypes[sequenceToPlay-1].playSound(Display.getDisplay(GameCanvas.midlet));
    } else {
      // Play the tone using the settings provided.
      if (note > toneMax) {
        // The note is clamped into toneMin..toneMax, 30..100 by default.
        note = toneMax;
      }
      if (note < toneMin) {
        note = toneMin;
      }
      // With the default soundMode of 200, the 120 ms menu tone is lengthened to 200 ms.
      if (duration < soundMode) {
        duration = soundMode;
      }
      // A scale of 64 leaves the volume unchanged: 70 * 64 >> 6 = 70. A scale of 128 gives 140,
      // which is capped at 100.
      volume = (volume * toneVolumeScale) >> 6;
      if (volume > 100) {
        volume = 100;
      }
      try {
        Manager.playTone(note, duration, volume);
      } catch (Exception e) {
        // If we get an error, we won't play any tone.
      }
    }
  }

  /**
   * Reads the tone configuration setting from the application
   * configuration file for this specific application and processes the
   * settings for use by this class.
   * 
   */
  private static void loadConfig() {

    String fileName = "/HOAL.INF";
    // Each slot starts at 255, meaning "not set". A missing resource file makes the read throw, so
    // every default stays.
    short[] config = new short[10];
    for (int i=0; i<config.length; i++)
      config[i] = 255;

    try {
      InputStream dis = fileName.getClass().getResourceAsStream(fileName);
      for (int i=0; i<config.length; i++)
        config[i] = (short) dis.read();
      dis.close();
    } catch (Exception e) {
    }
    // When byte 0 is set, bytes 0-3 give the tone range, soundMode as byte 2 times ten, and the
    // volume scale. Otherwise only a byte 2 below 9 is used, directly as soundMode.
    if (config[0] < 255) {
      toneMin = config[0];
      toneMax = config[1];
      soundMode = config[2] * 10;
      toneVolumeScale = config[3];
    } else if (config[2] < 9)
      soundMode = config[2];
    // Byte 8 holds flags. Bit 0 clear turns sound off, bit 1 turns on high contrast, and values
    // above 3 also set the volume to the value times 100.
    if (config[8] != 255) {
      short b = config[8];
      if ((b & 1) == 0)
        GameCanvas.soundEnabled = false;
      if ((b & 2) == 2)
        GameCanvas.highContrast = true;
      if (b > 3)
        GameCanvas.volume = b * 100;
    }
    // Byte 9 is 0 to lock and 1 to unlock. Any other value keeps the current lock state.
    if (config[9] == 0)
      GameCanvas.locked = true;
    if (config[9] == 1)
      GameCanvas.locked = false;
  }

  /**
   * A tone player for the interface
   * @param snd
   */
  public static void playTone(int snd) {
    if (musicOn) {
      long now = System.currentTimeMillis();
      // Tones are at least 251 ms apart. Starting lastToneTime at -1 lets the first tone play.
      long delta = now - lastToneTime;
      // If the clock has gone backwards, the tone plays and the clock reference restarts from now.
      if (delta < 0) {
        delta = 1000;
        lastToneTime = now;
      }
      if (delta < 251)
        return;
      boolean toneOn = false;
      try {
        // Only sound 5 makes a tone. lastToneTime is updated for any sound that does not throw.
        if (snd == 5) {
          playSound2(50, 120, 70);
        }
        toneOn = true;
      }
      catch (Exception e) {
      }
      if (toneOn)
        lastToneTime = now;
    }
  }

  /**
   * Remembers a newly pressed key on the menu screens and, when enabled, the time of the press.
   * 
   * @param key The user-entered key.
   * @return Always false
   */
  public static boolean handleKey(int key) {
    // This always returns false. A key is recorded only when it changed, on menu screens below
    // state 50, and with sound on.
    if (((screenState >= 50) && (screenState <= 54)) || !musicOn)
      return false;
    if ((key != lastKey) && (GameCanvas.mode == 1) && (screenState < 50)) {
      lastKey = key;
      if (settingEnabled && GameCanvas.soundEnabled)
        GameCanvas.lastPressTime = System.currentTimeMillis();
      return false;
    }
    return false;
  }

  /**
   * Clears the key that was last pressed.
   */
  public static void clearKey() {
    lastKey = -1;
  }

  /**
   * Shows the text screen for a stored player name, or the one for none.
   */
  public static void showContinueDialog() {
    if (GameCanvas.playerName != null) {
      setState(14, 107, 4, -1);
      setMessage(GameCanvas.getText(106), GameCanvas.width - 4, 0);
    } else {
      setState(14, -1, 4, -1);
      setMessage(GameCanvas.getText(112), GameCanvas.width - 4, 0);
    }
    scrollX = headerHeight + 4;
    scrollLimit = -(textWidth * lineSpacing) + (GameCanvas.height - headerHeight - 4);
  }
}
