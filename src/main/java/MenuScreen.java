/*
 * Runs the game's front end as a state machine kept in static fields. Each tick, update() reads
 * key masks from GameCanvas and moves between numbered states: logo, language choice, splash,
 * sound question, main menu, options, scores, instructions and level loading. paint() then draws
 * whichever state is current. Each show method enters its state through setState, then fills
 * menuItems with text ids that handleMenuNavigation, drawMenuItems and update share through
 * menuCursor and menuScroll. Text is laid out by wrapText into lineRanges and drawn only while
 * needsRedraw is set. Sound, unlock level, initials and two best scores persist as one 18-byte
 * record through save and loadSave.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class MenuScreen
implements Resources
{
    /**
     * Index into langEnabled of the highlighted language; the wrap-around loops in update keep it
     * on an enabled entry.
     */
    private static int selectedLang;
    /**
     * One flag per GameCanvas.localeCodes entry, rebuilt by detectLanguages each time it runs.
     */
    private static boolean[] langEnabled;
    /**
     * Number of enabled languages, used only to centre the language list vertically in paint.
     */
    private static int langCount;
    /**
     * Last key value recorded by markKeyPressed; stopSound sets it back to -1 so the next recorded
     * key always differs.
     */
    public static int pendingKey = -1; 
    /**
     * Copied from Settings.soundEnabled during the first tick of state 53; when false, menu moves
     * call playClick, and when true, leaving the loading overlay calls markKeyPressed.
     */
    private static boolean playedBefore;
    
    /**
     * Persisted in byte 2 of the save record; a registered player with a value above 1 gets the
     * level-select menu instead of starting level 0.
     */
    public static byte unlockLevel;
    /**
     * Set by detectLanguages when one English locale was enabled only because the other English
     * code appeared in the language list.
     */
    public static boolean englishMatched = false;
    
    /**
     * Position, in the 40-character alphabet string, of the letter under menuCursor while initials
     * are edited in state 5.
     */
    public static int charIndex;    
    /**
     * Row of the score table being edited; -1 in view mode, so paint draws every row plainly.
     */
    public static int selectedSlot;
    public static boolean soundOn;
    
    /**
     * Initials of the two score rows, row 0 holding the higher score; kept in step with scores by
     * checkHighScore.
     */
    private static char[][] initials = new char[2][3];
    private static int[] scores = new int[2];        
    /**
     * Initials the player last confirmed; copied into any new record row and persisted in bytes 3
     * to 5.
     */
    private static char[] currentInitials = new char[3];
            
    /**
     * Per-state step counter for states 50, 52 and 53; every entry into those states resets it to
     * 0.
     */
    private static short stepIndex;
    /**
     * Each name maps to the images slot of the same index; loadMenuImage builds "/" + name +
     * ".png" from it.
     */
    private static final String[] imageNames = {
        "splash", "handsonlogo",
        "marvelpunch", "banner",
        "menubg", "level_",
        "menubartop", "menubarbot",
        "rifle", "hud",
        "hulk", "particles",
        "explosion", "energy",
        "tank", "turrets",
        "helicopter_02", "blonsky",
        "abomination", "rock",
        "option_panel", "soundeffects"
    };
        
    private static final int imageCount = imageNames.length;
    
    /**
     * Image cache; a null slot means not loaded or released for memory, and drawBars,
     * drawBackground, drawMenuItems and paint fall back to plain drawing when their slot is null.
     */
    public static Image[] images = new Image[imageCount];
    
    // Loading steps per level: 127 loads the level data, any other value is an image index.
    private static final byte[][] imageSeq = 
    {
         {127, 10, 5, 3, 8, 9, 12, 21, 11},
         {127, 10, 5, 8, 9, 12, 21, 17},
         {},
         {127, 10, 5, 3, 8, 9, 11, 12, 21, 14, 15, 16},
         {127, 10, 5, 3, 8, 9, 11, 12, 21, 18, 19},
    };
    /**
     * GameCanvas.now when the current state was entered; the timed states (14, 51, 52, 53, 7)
     * measure their delays from it.
     */
    public static long stateStartTime;
    public static int state;
    
    /**
     * Index of the highlighted entry in menuItems; in state 5 it is instead the initial column
     * being edited (0 to 2).
     */
    private static int menuCursor;
    /**
     * Index of the first menu entry shown; the entries shown run from here to menuScroll +
     * visibleItems - 1.
     */
    private static int menuScroll;
    /**
     * Text id drawn as the title at the top of menu and scrolling screens; -1 draws no title.
     */
    private static int subtitleId;
    /**
     * Number of menu rows that fit between the bars, worked out by computeLayout and capped at 5
     * there.
     */
    private static int visibleItems;
    
    public static Font font;
    public static Font smallFont;
    
    /**
     * Start and exclusive end offsets into text for each wrapped line; wrapText stops after 300
     * lines, and offsets are cast to short.
     */
    public static short[][] lineRanges = new short[300][2];
    
    public static int smallLineHeight;
    public static int textHeight;
    
    public static int fontHeight;
    public static int lineCount;
    public static String text;
    /**
     * drawText and drawWrappedText draw nothing while this is false, so every state that changes
     * what is shown sets it together with GameCanvas.repaint.
     */
    public static boolean needsRedraw = true;
    
    /**
     * Text ids of the current menu entries; the value 43 is drawn as GameCanvas.continueLabel
     * instead of being looked up.
     */
    private static int[] menuItems;
    
    /**
     * Used as the y coordinate of the first wrapped line on scrolling text screens; scrolling down
     * lowers it towards scrollLimit.
     */
    private static int scrollX;
    /**
     * Lowest value scrollX may reach: minus the text height plus the visible area. Example: 20
     * lines of 15 px, height 160 and bars 20 px give -300 + 136 = -164.
     */
    private static int scrollLimit;
    
    /**
     * Set by drawScrollingText during paint; the next update reads it together with the two flags
     * below to move text with held keys.
     */
    private static boolean scrolling = false;
    private static boolean canScrollLeft = false;
    private static boolean canScrollRight = false;
    
    private static String leftLabel;
    private static String rightLabel;
    
    /**
     * Set to GameCanvas.playerName whenever update stops the run loop by clearing
     * GameCanvas.running.
     */
    public static String nextLevel;
    /**
     * Chosen by showLogo; when set, state 51 accepts the exit keys and ends the run after 3.5 s
     * instead of going on to language detection.
     */
    private static boolean showCopyright;
        
    /**
     * Level name per GameCanvas.levelIndex, used to build the "8x8.png" tile image path while
     * loading step 5.
     */
    public static String[] levelNames = {
        "bottle",
        "bottle", 
        "campus",
        "urban", 
        "urban"
    };
        
    /**
     * Height of the top bar image, or fontHeight + 2 without it; computeLayout sets it, and scroll
     * and soft-key positions depend on it.
     */
    private static int barHeight;
    
    /**
     * When true, leaving options or send-scores returns to the pause menu instead of the main
     * menu; showPause sets it and showMainMenu clears it.
     */
    private static boolean fromPause;

    /**
     * Send-scores entry last opened, so backing out of state 6 puts the cursor back on it.
     */
    private static int lastSelected;
    
    /**
     * Interruption overlay flag raised by interrupt; while set, update waits only for key mask
     * 2097152 and paint shows the overlay text.
     */
    public static boolean loading;
    
    /**
     * Level indices for the two level-select rows when not unlocked: row 0 starts level 0 and row
     * 1 starts level 3.
     */
    private static int[] levelOffsets = {0, 3};
    /**
     * Makes the font and text setup in state 51 run on its first tick only.
     */
    private static boolean initDone = false;
    
    /**
     * Entry point: drops any interruption overlay and shows the plain logo, which in turn starts
     * the state 51 timer.
     */
    public static void start(){
        loading = false;
        showLogo(false);
    }

    /**
     * Fonts must exist before wrapText, measureText or drawText run, which is why state 51 calls
     * this before anything else is laid out.
     */
    private static void initFonts(){
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
        textHeight = font.getHeight();
        
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallLineHeight = smallFont.getHeight();
                
    }
    
 
    public static void update()
    {
        // While the overlay is up, no state logic runs; the screen is forced to repaint every tick
        // until key mask 2097152 clears it.
        if (loading){
            needsRedraw = true;
            GameCanvas.repaint = true;
            if (GameCanvas.wasPressed(2097152)){
                loading = false;
                if (GameCanvas.soundEnabled) {
                    GameCanvas.resetKeys();
                }
                if (playedBefore){
                    markKeyPressed(0);
                }
            }
            return;
        }
        
        // The language screen is handled before handleMenuNavigation because its list lives in
        // langEnabled, not in menuItems.
        if (state == 55){
            //Language selection
            int langListSize = langEnabled.length;
            
            if (GameCanvas.wasPressed(8196)){
                // Steps backwards and wraps to the end, skipping disabled entries; the loop relies
                // on at least one entry being enabled, which detectLanguages ensures by enabling
                // every entry when none matched.
                do {
                    selectedLang--;
                    if (selectedLang < 0){
                        selectedLang = langListSize - 1;
                    }
                } while (langEnabled[selectedLang] == false);
                GameCanvas.repaint = true;
                needsRedraw = true;
            } 
            else if (GameCanvas.wasPressed(33024)){
                do {
                    selectedLang++;
                    if (selectedLang >= langListSize){
                        selectedLang = 0;
                    }
                } while (langEnabled[selectedLang] == false);
                GameCanvas.repaint = true;
                needsRedraw = true;
            }
            else if (GameCanvas.wasPressed(2101280)){
                // Loads the chosen language's text and moves on to state 52.
                GameCanvas.loadText("/language", selectedLang);
                showPublisherLogo();
             }
            return;
        }
        
        handleMenuNavigation();

        switch (state)
        {
        case 1: //Main menu
            // The unregistered main menu repaints every tick so the blinking text in drawSoftKeys,
            // driven by bit 4 of GameCanvas.flags, keeps changing.
            if (!GameCanvas.registered){
                needsRedraw = true;
                GameCanvas.repaint = true;
            }
            
            if (GameCanvas.wasPressed(2101280)){
                int item;
                // Entries are text ids, so the action is chosen by id rather than by row, which
                // keeps it right when the optional id 43 shifts the last row.
                if ((item = menuItems[menuCursor]) == 9){
                    if (GameCanvas.unlocked || (GameCanvas.registered && unlockLevel > 1)){
                        showLevelSelect();
                    }
                    else {
                        // Without access to level select, confirming the first entry always starts
                        // level 0.
                        GameCanvas.levelIndex = 0;
                        startLoading();
                    }                    
                }
                else if (item == 10){
                    showOptions(0);
                }
                else if (item == 11){                     
                    showHighScores(false);
                }
                else if (item == 12) {
                    showSendScores(0);
                }
                else if (item == 13){
                    showInstructions();
                }
                else if (item == 14){
                    // The text is wrapped before setState switches to state 8; neither step
                    // touches the other's fields, so the order does not matter here.
                    wrapText(GameCanvas.getText(34), GameCanvas.width, 0);
                    setState(8, 18, 19, 4);
                }
                else if (item == 43){
                    showMoreGames();
                }
            }
            break;
        case 2:
            // Key mask 524288 returns to the main menu with the cursor on entry 43; 2097152 stops
            // the run loop.
            if (GameCanvas.wasPressed(524288)){
                showMainMenu(43);
                break;
            }
            if (GameCanvas.wasPressed(2097152)){
                GameCanvas.running = false;
                nextLevel = GameCanvas.playerName;
            }
            break;        
        case 3: //Options
            if (GameCanvas.wasPressed(524288)){
                if (fromPause){
                    showPause(10);
                    break;
                }
                showMainMenu(10);
                break;
            }
            
            if (GameCanvas.wasPressed(2101280)){
                switch (menuCursor){
                case 0: //Change sound option   
                    GameCanvas.repaint = true;
                    needsRedraw = true;
                            
                    // The entry's own text id is swapped between 28 and 29 so the row shows the
                    // new setting, and the choice is saved at once.
                    soundOn = !soundOn;
                    if (soundOn){                         
                        markKeyPressed(0);
                        menuItems[0] = 28;
                    }
                    else {
                        stopSound();
                        menuItems[0] = 29;
                    }
                            
                    save();
                    break;
                case 1: //Reset high scores
                    wrapText(GameCanvas.getText(110), GameCanvas.width, 2);
                    setState(15, 18, 19, 109);
                
                    // Space left between the bars. Example: height 160, barHeight 20, textHeight
                    // 15 and 3 lines give remaining 116; 45 is less, so scrollX = (160 - 45) >> 1
                    // = 57 centres the text.
                    int remaining = GameCanvas.height - (barHeight << 1) - 4;
                    if ((lineCount * textHeight) < remaining){
                        scrollX = ((GameCanvas.height - (lineCount * textHeight)) >> 1);
                    }
                    else {
                        scrollX = barHeight + 4;
                    }
                    scrollLimit = - (lineCount * textHeight) + (GameCanvas.height - barHeight - 2);
                    break; 
                default:
                    break;
                }          
            }
            break;
        case 4:
        case 5:
            updateHighScores();
            break;
        case 6:
            if (GameCanvas.wasPressed(524288)){
                showSendScores(lastSelected);
            }
            break;
        case 7:
            updateInstructions();
            break;
        case 8:
            if (GameCanvas.wasPressed(524288)){
                showMainMenu(14);
                break;
            }
            if (GameCanvas.wasPressed(2097152)){
                if (GameCanvas.registered){
                    showLogo(true);
                    break;
                }
                showHelp();
            }
            break;
        case 9: //Level select
            if (GameCanvas.wasPressed(524288)){
                showMainMenu(9);
                break;
            }
            if (GameCanvas.wasPressed(2101280)){
                // Unlocked rows 0 to 3 map to levels 0, 1, 3 and 4, skipping index 2, whose
                // imageSeq entry is empty.
                if (GameCanvas.unlocked){
                    GameCanvas.levelIndex = menuCursor;

                    if (GameCanvas.levelIndex >= 2){
                        GameCanvas.levelIndex++;
                    }
                }
                else {
                    GameCanvas.levelIndex = levelOffsets[menuCursor];
                }                          

                // Frees memory before startLoading releases the old level images and state 50
                // loads new ones.
                System.gc();
                startLoading();                
            }
            break;
        // Pause entries are 22, 10, 12 and 23 in that order (see showPause); cursor moves were
        // already applied by handleMenuNavigation above.
        case 10:  //Pause
            if (GameCanvas.wasPressed(2101280)){
                int item;
                if ((item = menuItems[menuCursor]) == 10){
                    showOptions(0);
                    break;
                }
                if (item == 12){
                    showSendScores(0);
                    break;
                }
                if (item == 22){                    
                    GameCanvas.quit();
                    break;
                }
                if (item == 23){                     
                    setState(11, 18, 19, 23);
                    wrapText(GameCanvas.getText(81), GameCanvas.width, 0);
                }                
            }            
            break;
        case 11: //Quit confirm            
            if (GameCanvas.wasPressed(524288)){
                showPause(23);
                break;
            }
            if (GameCanvas.wasPressed(2097152)){
                // Confirming the quit question leaves the game for the main menu with the first
                // entry selected.
                showMainMenu(9);
            }
            break;
        // State 12 is entered by checkHighScore when the score beats neither stored record; either
        // key in the mask returns to the menu.
        case 12: 
            if (GameCanvas.wasPressed(2101280)){
                showMainMenu(9);
            }
            break;
        case 13:  //Send scores
            if (GameCanvas.wasPressed(524288)){
                System.gc();
                if (fromPause){
                    showPause(12);
                    break;
                }
                showMainMenu(12);
                break;
            }
            if (GameCanvas.wasPressed(2101280)){
                lastSelected = menuCursor;
                showSendScoresText(menuCursor);
            }            
            break;
        case 14:
            if (GameCanvas.wasPressed(2097152) && GameCanvas.playerName != null){
                GameCanvas.running = false;
                nextLevel = GameCanvas.playerName;
                break;
            }
            if ((GameCanvas.now - stateStartTime > 5000) || GameCanvas.wasPressed(524288)){
                showLogo(true);                
            }
            break;       
        case 15: //Reset high scores confirm
            if (GameCanvas.wasPressed(524288)){
                showOptions(1);
                break;
            }
            if (GameCanvas.wasPressed(2097152)){
                resetSave();
                save();
                showOptions(1);
            }
            break;
        // Performs one loading step per update, so paint can show the bar growing between steps.
        case 50: //Loading a level step by step
            GameCanvas.repaint = true;
            needsRedraw = true;
            // Once every step of the current level's sequence has run, GameCanvas.onSequenceDone
            // is called instead.
            if (stepIndex < imageSeq[GameCanvas.levelIndex].length){
                byte step;
                if ((step = imageSeq[GameCanvas.levelIndex][stepIndex]) == 127){
                    GameCanvas.onSequenceEnd();
                }
                else if (step == 5){
                    // Slot 5 holds the level's tile image; the old one is released and collected
                    // before loading so both are never held at once.
                    if (images[5] != null){
                        images[5] = null;
                        System.gc();
                    }
                    try {
                        images[5] = GameCanvas.loadImage("/" + levelNames[GameCanvas.levelIndex] + "8x8.png");
                    } catch (Exception e) {
                        //Tile image is optional.
                    }
                }
                else {
                    // Any other step value is an images slot, loaded from imageNames only if the
                    // slot is still empty.
                    loadMenuImage(step);
                }
                stepIndex++;
                break;
            }
            GameCanvas.onSequenceDone();
            break;
        case 51: 
            // Fonts and text must be ready before the language screen and every later wrapText
            // call.
            if (!initDone){
                initFonts();
                GameCanvas.initText();
                initDone = true;
            }
            
            if (GameCanvas.wasPressed(2097152) && showCopyright && GameCanvas.trial && GameCanvas.locked == false && GameCanvas.registered){
                GameCanvas.running = false;
                nextLevel = GameCanvas.playerName;                
            }
            else if (GameCanvas.wasPressed(524288) && showCopyright && GameCanvas.trial && GameCanvas.locked == false && GameCanvas.registered){
                //Exit
                GameCanvas.running = false;
            } 
            if (showCopyright){                
                if (GameCanvas.now - stateStartTime > 3500){
                    GameCanvas.running = false;
                } 
                break;
            }
            
            // After 2 s, a single detected language is loaded directly; otherwise the selector
            // opens on the first enabled entry.
            if (GameCanvas.now - stateStartTime > 2000){
                int lang;
                if ((lang = detectLanguages()) >= 0){
                    //Only 1 language available - skip lang selection.
                    GameCanvas.loadText("/language", lang);
                    showPublisherLogo();
                    break;
                }
                selectedLang = 0;
                while (langEnabled[selectedLang] == false){
                    selectedLang++;
                }
                loading = false;
                state = 55;
                GameCanvas.repaint = true;
                needsRedraw = true;
            }                    
            break;
    
        case 52:
            GameCanvas.repaint = true;
            
            // The first tick only loads the sized splash image into slot 0, leaving the already
            // loaded slot 2 on screen until the 2-second timer moves to the splash.
            if (stepIndex == 0){
                loadMenuImage(0);
                stepIndex++;
                break;
            }
            if (GameCanvas.now - stateStartTime > 2000){
                showSplash();
            }
            break;
        case 53:    
            // The first tick does the heavy setup, loading saved data and menu images;
            // computeLayout must follow loadMenuImage(6) because it reads that image's height.
            if (stepIndex == 0){
                GameCanvas.initGame();
                GameCanvas.setupLevel();
                loadSave();                
                playedBefore = Settings.soundEnabled;                
                loadMenuImage(4);
                loadMenuImage(6);
                loadMenuImage(7);
                loadMenuImage(20);
                computeLayout();
                stepIndex++;
                break;
            }
            if (GameCanvas.now - stateStartTime > 3000){
                // After 3 s the splash and logo images in slots 0 to 2 are released before the
                // sound question.
                images[2] = null;
                images[0] = null;
                images[1] = null;
                //Free the splash images before the menu.
                System.gc();
                showSoundQuestion();
            }        
            break;        
        case 54: //Sound check
            // Either key in mask 2621440 answers; sound is switched on only if a key in mask
            // 2101280 is held at that moment.
            if (GameCanvas.wasPressed(2621440)){
                soundOn = GameCanvas.isHeld(2101280);
                showMainMenu(9);
            }      
            break;
        default:
            break;
        }
        
        // Uses the flags drawScrollingText computed in the last paint, moving text 8 px per tick
        // while a key stays held.
        if (scrolling){
            if (canScrollRight && GameCanvas.isHeld(33024)){
                scrollX -= 8;
                GameCanvas.repaint = true;
                needsRedraw = true;
            }
            else if (canScrollLeft && GameCanvas.isHeld(8196)) {
                scrollX += 8;
                GameCanvas.repaint = true;
                needsRedraw = true;
            }
            // Holding a key in mask 8388608 clears all key state while a scrolling screen is up.
            if (GameCanvas.isHeld(8388608)){
                GameCanvas.resetKeys();
            }
        }
    }
    
    /**
     * Enters state 53 by hand, without setState, so menuItems and labels stay as they were; when
     * slot 0 failed to load, fallback text is wrapped for paint to draw instead.
     */
    private static void showSplash(){
         state = 53;
         stateStartTime = GameCanvas.now;
         GameCanvas.repaint = true;
         stepIndex = 0;
         if (images[0] == null) {
             wrapText(GameCanvas.getText(30), GameCanvas.width - 2, 2);
         }
    }
        
    /**
     * Text id 26 is shown in state 2, whose keys are handled in update.
     */
    private static void showMoreGames(){
        setState(2, 18, 19, -1);
        wrapText(GameCanvas.getText(26), GameCanvas.width, 0);
    }

    /**
     * Draws the current state into g; the overlay and the language screen take precedence over the
     * state switch, and the clip is reset to the screen at the end.
     */
    public static void paint(Graphics g){
        GameCanvas.setClipToScreen(g);
             
        if (loading){            
            drawMenuScreen(g);
            drawText(g, GameCanvas.getText(21), GameCanvas.centerX, (GameCanvas.height - fontHeight) >> 1, Graphics.HCENTER | Graphics.TOP, 0);
        }
        else if (state == 55){
            //Language menu
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            g.setColor(1060896);
            g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            
            // Each language row is fontHeight + 2 tall and the block is centred, clamped at 0.
            // Example: height 160, fontHeight 14 and 4 languages give (160 - 14 - 64) >> 1 = 41.
            int hlText = fontHeight + 2;
            int length = langEnabled.length;
            
            int sy = (GameCanvas.height - fontHeight - (hlText * langCount)) >> 1;
            if (sy < 0){
                sy = 0;
            }
            for (int i = 0; i < length; i++){
                if (langEnabled[i] == false){
                    continue;
                }
                if (i == selectedLang){
                    g.setColor(8437824);
                    g.fillRect(0, sy - 1, GameCanvas.width, fontHeight + 2);
                }
                // languageIndex is switched for each row so text id 1 is fetched under every
                // language in turn, then restored to the selection before the footer is drawn.
                GameCanvas.languageIndex = (byte)i;
                drawText(g, GameCanvas.getText(1), GameCanvas.centerX, sy, Graphics.TOP | Graphics.HCENTER, 0);
                sy += hlText;
            }
            GameCanvas.languageIndex = (byte) selectedLang;
            drawText(g, GameCanvas.getText(2), 1, GameCanvas.height - 1, Graphics.BOTTOM | Graphics.LEFT, 2);
        }
        else {
            switch (state)
            {
            case 1:
            case 3:
            case 9:
            case 10:
            case 13:
                drawMenuScreen(g);
                break;
            case 2:
            case 8:
            case 11:
            case 54:
                {                
                    drawMenuScreen(g);
                    // Centres the wrapped lines using fontHeight, while wrapText measured them
                    // with the medium font.
                    drawWrappedText(g, GameCanvas.centerX, (GameCanvas.height
                            - (lineCount * fontHeight)) >> 1, 0, -1, 0);
                }
                break;
            case 4:
            case 5:
                {
                    //High score table
                    drawMenuScreen(g);
                    // Centres the two score rows; when the first row would start inside the top
                    // bar image, it is pushed down 10 px.
                    int y = (GameCanvas.height - 2 * (fontHeight + 2)) >> 1;
                    if (images[6] != null && y <= images[6].getHeight()){
                        y += 10;
                    }
                    int margin = GameCanvas.width >> 4;
                    for (int i = 0; i < 2; i++){
                        if (i != selectedSlot){
                            drawText(g, String.valueOf(initials[i]), margin, y, Graphics.TOP | Graphics.LEFT, 2);
                            drawText(g, String.valueOf(scores[i]), GameCanvas.width - margin, y, Graphics.TOP | Graphics.RIGHT, 2);
                        }
                        else {
                            int x = margin;
                            // Each initial gets a fixed cell one "W" wide plus 2 px, so the edited
                            // letters stay aligned whatever letters they are.
                            int charWidth = measureText("W", 0) + 2;
                            drawText(g, String.valueOf(scores[i]), GameCanvas.width - margin, y, Graphics.TOP | Graphics.RIGHT, 2);
                            for (int col = 0; col < 3; col++){
                                //The edited letter blinks
                                if (col != menuCursor || (GameCanvas.flags & 4) != 0){
                                    drawText(g, String.valueOf(initials[selectedSlot][col]), x, y, Graphics.TOP | Graphics.LEFT, 2);
                                }
                                if (col == menuCursor){
                                    GameCanvas.setClipToScreen(g);
                                    int arrowX = x + 3;
                                    // Draws 4-row triangles above and below the edited letter,
                                    // rows 1, 3, 5 and 7 px wide, centred 3 px right of the cell's
                                    // left edge.
                                    for (int row = 0; row < 4; row++){
                                        g.setColor(16777215);
                                        g.fillRect(arrowX - row, y - 5 + row, (row << 1) + 1, 1);
                                        g.setColor(16777215);
                                        g.fillRect(arrowX - row, y + textHeight + 1 - row, (row << 1) + 1, 1);
                                    }
                                }
                                x += charWidth;
                            }
                        }
                        y += textHeight + 4;
                    }
                }
                break;
            case 6:
            case 14:
            case 15:
            case 56:
                drawScrollingText(g, true);
                break;
            case 7:
                drawScrollingText(g, false);
                // The instructions show a down arrow as long as unread text remains below.
                if (scrollX > scrollLimit){
                    drawDownArrow(g, GameCanvas.height - 2);
                }
                break;
            
            case 12:
                drawMenuScreen(g);
                drawText(g, GameCanvas.getText(15), GameCanvas.centerX, GameCanvas.centerY - 4, Graphics.HCENTER | Graphics.BOTTOM, 0);
                drawText(g, Integer.toString(GameCanvas.score), GameCanvas.centerX, GameCanvas.centerY + 4, Graphics.HCENTER | Graphics.TOP, 0);
                break;
                
            case 50:
                {
                    //Loading bar
                    int barW;
                    int maxW = GameCanvas.width - 16;
                    // Uses 10-bit fixed point. Example: width 128 gives maxW 112, and a 9-step
                    // sequence gives x1 = 114688 / 9 = 12743; after 4 steps, barX = 50972 >> 10 =
                    // 49 px.
                    int x1 = (maxW <<  10)/ imageSeq[GameCanvas.levelIndex].length;
                    int barX = ((x1 * stepIndex) >> 10);
                    int barH = GameCanvas.height/20;
                    int barY = (GameCanvas.height - barH) >> 1;

                    // The bar is forced to full width after the last step so rounding never leaves
                    // it short.
                    if (barX > maxW || stepIndex == imageSeq[GameCanvas.levelIndex].length){
                        barW = maxW;
                    }
                    else {
                        barW = barX;
                    }
                    drawMenuScreen(g);
                    g.setColor(16770075);
                    g.drawRect(7, barY - 1, GameCanvas.width - 15, barH + 1);
                    g.setColor(16777215);
                    g.fillRect(8, barY, barW, barH);
                }
                break;
            case 51:
                g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
                // State 51 shows GameCanvas.splash; showLogo drew the logo into GameCanvas.buffer
                // once on entry.
                g.drawImage(GameCanvas.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 52:
                 GameCanvas.setClipToScreen(g);
                 g.setColor(0);
                 g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                 g.drawImage(images[2], GameCanvas.centerX, GameCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
                 break;
            case 53:
                GameCanvas.setClipToScreen(g);
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                
                if (images[0] != null){
                    // A splash taller than the screen is anchored at the bottom so its lower part
                    // stays visible; a shorter one is centred.
                    if (GameCanvas.height < images[0].getHeight()){
                        g.drawImage(images[0], GameCanvas.centerX, GameCanvas.height, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    else {
                        g.drawImage(images[0], GameCanvas.centerX, GameCanvas.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                else {
                    //Depending on how much memory is available, the splash
                    //screen bitmap may not be available but we need to draw something.

                    GameCanvas.repaint = true;
                    needsRedraw = true;
                    // The fallback text prepared by showSplash is centred vertically, and the
                    // repaint flags stay set so it is drawn every frame.
                    int sy = (GameCanvas.height - (textHeight * lineCount)) >> 1;
                    drawWrappedText(g, GameCanvas.centerX, sy, 0, -1, 2);
                }
                break;
            default:
                break;
            }
        }
    
        GameCanvas.setClipToScreen(g);
    }
  
    /**
     * Text id 104 is shown in state 54, which waits for the answer keys handled in update.
     */
    private static void showSoundQuestion(){
    	setState(54, 18, 19, -1);
    	wrapText(GameCanvas.getText(104), GameCanvas.width, 0);
    }
    
    /**
     * Counts whole menu rows that fit below the title between the bars. Example: height 160,
     * barHeight 20 and fontHeight 14 leave 94 px; rows leave 80, 62, 44, 26 and 8, so visibleItems
     * reaches the cap of 5.
     */
    private static void computeLayout(){
    	if (images[6] != null){
             barHeight = images[6].getHeight();
         }
         else {
             barHeight = fontHeight + 2;
         }
        //Count how many menu rows fit between the bars
        int remaining = GameCanvas.height - (barHeight << 1) - 8;
        remaining -= 4 + fontHeight;
        while (remaining > 1 && visibleItems < 5){
            remaining -= fontHeight;
            if (remaining > 1){
                visibleItems++;
            }
            remaining -= 4;
        }
    }
    
    /**
     * Moves menuCursor with wrap-around and keeps it inside the shown window. Example: 7 entries
     * and 5 rows; down from row 4 gives cursor 5 and scroll 1, and up from row 0 gives cursor 6
     * and scroll 2.
     */
    private static void handleMenuNavigation() {
        final int count;
        if (menuItems != null && (count = menuItems.length) > 1){
            if (GameCanvas.wasPressed(33024)) {
                // The click sound plays only when playedBefore is false.
                if (playedBefore == false){
                    playClick();
                }
                GameCanvas.repaint = true;
                needsRedraw = true;
                if (menuCursor == count - 1) {
                    menuCursor = 0;
                    menuScroll = 0;
                    return;
                }
                menuCursor++;
                if (menuCursor - menuScroll >= visibleItems) {
                    menuScroll++;
                    return;
                }
            } else if (GameCanvas.wasPressed(8196)) {
                if (playedBefore == false){
                    playClick();
                }
                GameCanvas.repaint = true;
                needsRedraw = true;
                if (menuCursor == 0) {
                    menuCursor = count - 1;
                    menuScroll = count - visibleItems;
                    if (menuScroll < 0) {
                        menuScroll = 0;
                        return;
                    }
                } else {
                    menuCursor--;
                    if (menuCursor < menuScroll) {
                        menuScroll--;
                    }
                }
            }
        }
    }

    /**
     * Rows are 4 + fontHeight apart with y at each row's centre, and the block is centred on the
     * screen. Example: 5 rows with fontHeight 14 on height 160 put the first centre at (160 - 72)
     * >> 1 = 44.
     */
    private static void drawMenuItems(final Graphics g){        
        int x = GameCanvas.centerX;

        int optionRows;
        // Shows fewer rows than visibleItems when the menu is shorter, so realIndex never runs
        // past menuItems.
        if ((optionRows = visibleItems) > menuItems.length){
            optionRows = menuItems.length;
        }
                        
        int y = (GameCanvas.height - ((optionRows - 1) * (4 + fontHeight))) >> 1;

        if (menuItems.length > 1){
            drawUpArrow(g, y - fontHeight - 4);
        }
        
        // draw the visible options, starting from the scroll position
        for (int index = 0; index < optionRows; index++) {
            final int realIndex = index + menuScroll;
            GameCanvas.setClipToScreen(g);
            int fontType = 2;
            int cursorY = 0;
            // The selected row gets image 20 or a full-width band, font type 0, and a 2 px lift.
            if (realIndex == menuCursor) {
                if (images[20] != null){
                    g.drawImage(images[20], GameCanvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                else {
                    int lineH = fontHeight + 4;
                    g.setColor(8437824);
                    g.fillRect(0, y - (lineH >> 1), GameCanvas.width, lineH);
                }
                fontType = 0;
                cursorY = 2;
            }
            drawText(g, menuItems[realIndex] == 43 ? GameCanvas.continueLabel : GameCanvas.getText(menuItems[realIndex]),
                    x, y - cursorY, Graphics.HCENTER | Graphics.VCENTER, fontType);
            y += (4 + fontHeight);
        }
		
        if (menuItems.length > 1){
            drawDownArrow(g, y);
        }
    }
    
    /**
     * State 5 edits the initials of selectedSlot; column moves re-read charIndex from the letter
     * already there, and letter keys wrap around the 40-character alphabet.
     */
    private static void updateHighScores() {
        if (state == 5){
            
            needsRedraw = true;
            GameCanvas.repaint = true;
                    
            if (GameCanvas.wasPressed(65552) && menuCursor > 0) {
                menuCursor--;
                // A letter missing from the alphabet gives indexOf -1; stepping up from it then
                // gives index 0, and stepping down wraps to the last character.
                charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".indexOf(initials[selectedSlot][menuCursor]);
                return;
            }
            else if (GameCanvas.wasPressed(16448) && menuCursor < 2) {
                menuCursor++;
                charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".indexOf(initials[selectedSlot][menuCursor]);
                return;
            }
            
            else if (GameCanvas.wasPressed(2097152)){                
                // The confirmed initials become currentInitials, so the next record starts from
                // them, and they are saved before returning to the menu.
                currentInitials[0] = initials[selectedSlot][0];
                currentInitials[1] = initials[selectedSlot][1];
                currentInitials[2] = initials[selectedSlot][2];
                save();
                showMainMenu(9);
                return;
            }
            
            else if (GameCanvas.wasPressed(8196)){
                if (charIndex > 0){
                    charIndex--;
                }
                else {
                    charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".length() - 1;
                }
                initials[selectedSlot][menuCursor] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".charAt(charIndex);
                return;
            }
            else if (GameCanvas.wasPressed(33024)){ 
                if (charIndex < ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".length() - 1)){
                    charIndex++;
                }
                else {
                    charIndex = 0;
                }
                initials[selectedSlot][menuCursor] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".charAt(charIndex);
                return;
            }
        }
        else if (GameCanvas.wasPressed(524288)) {
            showMainMenu(11);
        }	
    }

    /**
     * From the pause menu only the sound row is offered; index is the row to select, and
     * adjustScroll keeps it shown.
     */
    private static void showOptions(int index) {
        setState(3, 3, 17, 10);
        if (fromPause){
            menuItems = new int[1]; //Sound
            menuItems[0] = soundOn ? 28 : 29;
        }
        else {
            menuItems = new int[2]; //Sound and Forget High Scores
            menuItems[0] = soundOn ? 28 : 29;
            menuItems[1] = 109;
        }
        menuCursor = index;
        adjustScroll();
    }
    
    /**
     * true opens edit mode on the row checkHighScore chose; false shows the table read-only with
     * no row selected.
     */
    private static void showHighScores(boolean type) 
    {
        if (type){
            //Adjust name
            setState(5, 22, -1, 82);
            charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.*!?".indexOf(initials[selectedSlot][0]);
            menuCursor = 0;
        }
        else {
            selectedSlot = -1;
            setState(4, -1, 17, 11);
        }
    }
    
    /**
     * Switches state: ref is the new state, rkName and lkName are text ids for leftLabel and
     * rightLabel (-1 for none), and alName is the title. menuItems is cleared, so callers fill it
     * afterwards; menuScroll resets but menuCursor does not.
     */
    private static void setState(int ref, int rkName, int lkName, int alName)
    {
        GameCanvas.repaint = true;
        needsRedraw = true;
        scrolling = false;
        menuItems = null;
        System.gc();
        
        subtitleId = alName;        
        state = ref;
        GameCanvas.resetKeys();
        GameCanvas.mode = 1;
        
        if (rkName == -1){
            leftLabel = null;
        }
        else {
            leftLabel = GameCanvas.getText(rkName);
        }
        if (lkName == -1){
            rightLabel = null;
        }
        else {
            rightLabel = GameCanvas.getText(lkName);
        }
        
        stateStartTime = GameCanvas.now;
        menuScroll = 0;
    }
    
    /**
     * Restarts GameCanvas.startTime and clears keys so the level does not see a key press left
     * over from the menu.
     */
    private static void resetForLevel(){
        menuItems = null;
        GameCanvas.startTime = System.currentTimeMillis();
        GameCanvas.resetKeys();
    }

    /**
     * Starts the step-by-step load in state 50: sound stops, images from every level's sequence
     * are released so reloading starts from empty slots, and stepIndex begins at 0.
     */
    public static void startLoading(){//Init level
        stopSound();
        setState(50, -1, -1, 35);
        resetForLevel();
        releaseLevelImages();
        stepIndex = 0;
    }

    /**
     * Shows the text behind send-scores entry index as a scrolling page starting just below the
     * top bar; an unknown index shows empty text.
     */
    private static void showSendScoresText(int index) {
        setState(6, -1, 17, 12);
        String toPrint = "";
        switch (index) {
            case 0: 
                toPrint = GameCanvas.getText(94);
                break;
            case 1:
                toPrint = GameCanvas.getText(36);
                break;
            case 2: 
                toPrint = GameCanvas.getText(95)
                        + GameCanvas.getText(96)
                        + GameCanvas.getText(97);
                
                if (GameCanvas.bonusEnabled && !GameCanvas.locked){
                    // The extra paragraph appears only when the bonus entry is offered, matching
                    // showMainMenu's condition.
                    toPrint += "\n\n" + GameCanvas.continueLabel + GameCanvas.getText(GameCanvas.registered ? 99 : 103);
                }
                toPrint += GameCanvas.getText(98);
                break;
            default:
                break;
        }
        wrapText(toPrint, GameCanvas.width - 4, 2);
        scrollX = barHeight + 4;
        scrollLimit = - (lineCount * textHeight) + (GameCanvas.height - barHeight - 4);        
    }

    /**
     * Opens the pause menu with the cursor on the entry whose id is last, or on row 0 if absent;
     * fromPause is set so options and send-scores come back here.
     */
    public static void showPause(int last){
        setState(10, 3, -1, 21);
        menuItems = new int[4];
        menuItems[0] = 22;
        menuItems[1] = 10;
        menuItems[2] = 12;
        menuItems[3] = 23;
        menuCursor = indexOfItem(last);
        adjustScroll();
        fromPause = true;        
    }

    /**
     * Draws wrapped text from y = scrollX, then the bars over it, so lines scrolled under the bars
     * are hidden; borders also turns on key scrolling in update.
     */
    private static void drawScrollingText(Graphics g, boolean borders)
    {
    	scrolling = borders;
        int x = GameCanvas.centerX;
        int y = scrollX;
        GameCanvas.setClipToScreen(g);
        drawBackground(g);
        
    	needsRedraw = true;
        GameCanvas.repaint = true;
    	drawWrappedText(g, x, y, 0, lineCount, 2);    	
        
        drawBars(g);
        
        // State 14 titles the page with continueLabel instead of a text id.
        if (state == 14){
            drawText(g, GameCanvas.continueLabel, GameCanvas.centerX, 2, Graphics.HCENTER | Graphics.TOP, 0);
        }
        else if (subtitleId != -1){
            drawText(g, GameCanvas.getText(subtitleId), GameCanvas.centerX, 2, Graphics.HCENTER | Graphics.TOP, 0);
        }
        drawSoftKeys(g);
       
        if (scrolling){
            // Text scrolled above its starting point enables the up arrow; text still below
            // scrollLimit enables the down arrow.
            canScrollLeft = scrollX < barHeight + 2;
            canScrollRight = scrollX > scrollLimit;  

            if (canScrollLeft){
                drawUpArrow(g, (GameCanvas.height - 8) - 2);
            }
            if (canScrollRight){
                drawDownArrow(g, GameCanvas.height - 2);
            }
        }
    }
    
    /**
     * Draws a 4-row triangle pointing up, centred on centerX, with its tip at y and rows 1, 3, 5
     * and 7 px wide.
     */
    private static void drawUpArrow(Graphics g, int y)
    {
    	g.setColor(16777215);
    	
    	int expand2 = GameCanvas.centerX;
    	for (int index = 0; index < 4; index += 1){
            g.fillRect(expand2 - index, y + index, (index << 1) + 1, 1);            
    	}
    } 
      
    /**
     * Mirror of drawUpArrow: the tip is at y and the rows widen upwards.
     */
    private static void drawDownArrow(Graphics g, int y)
    {
    	int expand2 = GameCanvas.centerX;
        g.setColor(16777215);
    	for (int index = 0; index < 4; index += 1)
    		g.fillRect(expand2 - index, y - index, (index << 1) + 1, 1);
    }
    
    /**
     * Resets score and time limit for the next game and builds the six entries, adding 43 before
     * the last one when the bonus is enabled and not locked; index is the id to select.
     */
    private static void showMainMenu(int index){
        setState(1, 3, -1, 8);
        GameCanvas.score = 0;
        GameCanvas.timeLimit = 122880;
        fromPause = false;
                
        int itemCount = 6;
        int i = 0;
        if (GameCanvas.continueLabel == null){
            GameCanvas.continueLabel = GameCanvas.getText(GameCanvas.registered ? 43 : 44);
        }
        if (GameCanvas.bonusEnabled && !GameCanvas.locked){
            itemCount++;
        }
        
        menuItems = new int[itemCount];
        menuItems[i++] = 9;
        menuItems[i++] = 10;
        menuItems[i++] = 11;
        menuItems[i++] = 12;
        menuItems[i++] = 13;

        if (GameCanvas.bonusEnabled && !GameCanvas.locked){
            menuItems[i++] = 43;
        }
        menuItems[i] = 14;

        menuCursor = indexOfItem(index);
        
        adjustScroll();

        GameCanvas.mode = 1;
        
        markKeyPressed(0);
    }

    /**
     * Centres the cursor in the shown window, clamped at both ends. Example: 7 entries, 5 rows and
     * cursor 6 give 6 - 2 = 4, and 4 + 5 > 7 clamps it to 2.
     */
    private static void adjustScroll()
    {
    	final int count;
        
    	if ((count = menuItems.length) <= visibleItems){
            menuScroll = 0;
        }
    	else {
            menuScroll = menuCursor - (visibleItems >> 1);
            if (menuScroll < 0)
            {
                    menuScroll = 0;
                    return;
            }
            if (menuScroll + visibleItems > count){
                    menuScroll = count - visibleItems;
            }
    	}
    }
    
    /**
     * Returns the row holding id index, or 0 when absent; menuItems must hold at least one entry.
     */
    private static int indexOfItem(int index)
    {
        int pos = 0;
    	
        while (menuItems[pos] != index)
        {
            pos++;
            if (pos >= menuItems.length)
                return 0;
        }
	
        return pos;
    }
    
    /**
     * Greedy word wrap into lineRanges: lineStart begins the current line, wordEnd follows the
     * last accepted word, and pos is the next space; alignment is passed to measureText as the
     * font choice. Example: if "ABC DEF" fits but "ABC DEF GHI" does not, line [0,7) is stored and
     * the next line starts at 8.
     */
    public static void wrapText(String str, int width, int alignment)
    {
    	int strLen = str.length();
		
        lineCount = 0;
        text = str;

        int lineStart = 0, wordEnd = 0;
        // next index of a line break
        int stopAt = str.indexOf("\n", 0);
		
        while (lineStart < strLen && lineCount < lineRanges.length){
            int pos, measure;
            // Everything consumed: the rest becomes the last line, ending at strLen.
            if (wordEnd >= strLen){
                lineRanges[lineCount][0] = (short) lineStart;
                lineRanges[lineCount][1] = (short) wordEnd;
                lineCount++;
                lineStart = strLen;
                continue;
            }
            if ((pos = str.indexOf(" ", wordEnd)) == -1){
                pos = strLen;
            }
            // A newline comes before the next space. A too-wide segment first emits the words
            // accepted so far; the rest up to the newline is emitted as one line, and wrapping
            // resumes after it.
            if (stopAt != -1 && (pos > stopAt)) {
                if ((measure = measureText(str.substring(lineStart, stopAt), alignment)) > width) {
                    if (wordEnd <= lineStart) {
                        wordEnd = stopAt + 1;
                    }
                    lineRanges[lineCount][0] = (short) lineStart;
                    lineRanges[lineCount][1] = (short) (wordEnd - 1);
                    lineCount++;
                    lineStart = wordEnd;
                }

                if (lineStart <= stopAt) {
                    lineRanges[lineCount][0] = (short) lineStart;
                    lineRanges[lineCount][1] = (short) stopAt;
                    lineCount++;
                }

                lineStart = stopAt + 1;
                wordEnd = lineStart;
                stopAt = str.indexOf("\n", lineStart);
                continue;
            }
			
            if ((measure = measureText(str.substring(lineStart, pos), alignment)) > width){
                // A single word wider than the line is still given a line of its own, so the loop
                // always advances.
                if (wordEnd == lineStart){
                    wordEnd = pos + 1;
                }
                lineRanges[lineCount][0] = (short) lineStart;
                lineRanges[lineCount][1] = (short) (wordEnd - 1);
                lineCount++;
                lineStart = wordEnd;
            } else {
                // Past the last space, wordEnd becomes strLen so the next pass takes the
                // final-line branch.
                wordEnd = (pos == strLen ? pos : pos + 1);
            }
        }
        if (GameCanvas.soundEnabled){
            GameCanvas.lastPressTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Builds the instructions page as a title line with Hulk2.appVersion, text 108 for
     * unregistered players, then text 0, starting just below the top bar.
     */
    private static void showInstructions()
    {                
        String instrText = (GameCanvas.getText(111) + " " + Hulk2.appVersion + "\n\n");
        if (!GameCanvas.registered){
            instrText += (GameCanvas.getText(108) + "\n\n");
        }
        instrText += GameCanvas.getText(0);
        setState(7, -1, 17, 13);

        wrapText(instrText, GameCanvas.width - 2, 2);
        scrollX = barHeight + 4;
        scrollLimit = - (lineCount * textHeight)
            + (GameCanvas.height - barHeight - 4);

    }
    
    /**
     * After a 3 s pause, scrolls 1 px per tick, or 4 px while key mask 33024 is held; holding it
     * during the pause skips the wait. At the bottom the timer restarts, and 3 s later the main
     * menu returns.
     */
    private static void updateInstructions(){
    	if (GameCanvas.wasPressed(524288))
    	{
            System.gc();
            showMainMenu(13);
            return;
    	}

    	if (scrollX > scrollLimit)
    	{
            if (GameCanvas.now - stateStartTime > 3000)
            {
                    if (GameCanvas.isHeld(33024))
                    {            		
                            scrollX -= 4;
                    }
                    else
                            scrollX--;

                    if (scrollX <= scrollLimit)
                            stateStartTime = GameCanvas.now;
                    else
                    {	
                            GameCanvas.repaint = true;
                            needsRedraw = true;
                    }
            }
            else if (GameCanvas.isHeld(33024))
            	stateStartTime = (GameCanvas.now - 3000);
    	}
    	else
    	{
            if (GameCanvas.now - stateStartTime > 3000)
            {
                System.gc();
                showMainMenu(13); 
            }
    	}
    }
    
    private static void showLogo(boolean showCopyright){
        MenuScreen.showCopyright = showCopyright;
        loadMenuImage(1);
        GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        GameCanvas.buffer.setColor(0);
        GameCanvas.buffer.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        setState(51, -1, -1, -1);

        int logoY = (GameCanvas.height - images[1].getHeight()) >> 1;

        if (showCopyright){
            stopSound();
            String copyrightText = "(c) 2008 Example Studio";
            wrapText(copyrightText, GameCanvas.width - 2, 2);
            
            GameCanvas.buffer.setColor(16777215);
            GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            drawWrappedText(GameCanvas.buffer, GameCanvas.centerX, 1, 0, lineCount, 2);
            GameCanvas.buffer.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            drawText(GameCanvas.buffer, "www.studio.example",
                    GameCanvas.centerX,
                    GameCanvas.height - textHeight, Graphics.HCENTER | Graphics.BOTTOM, 2);

            // Exit labels are drawn only under the same condition that update checks before
            // accepting the exit keys in state 51.
            if (GameCanvas.trial && GameCanvas.locked == false && GameCanvas.registered){
                drawText(GameCanvas.buffer, GameCanvas.continueLabel, 1, GameCanvas.height, Graphics.BOTTOM | Graphics.LEFT, 2);
                drawText(GameCanvas.buffer, GameCanvas.getText(14), GameCanvas.width - 1, GameCanvas.height, Graphics.BOTTOM | Graphics.RIGHT, 2);
            }
        }
        else {
            GameCanvas.flags = 0;
        }
       
        GameCanvas.buffer.drawImage(images[1], GameCanvas.centerX, logoY, Graphics.HCENTER | Graphics.TOP);

        images[1] = null;
    }
    
    /**
     * Enters state 52 by hand and loads the image it draws; its first tick then loads the splash.
     */
    private static void showPublisherLogo(){
        state = 52;
        stateStartTime = GameCanvas.now;
        loadMenuImage(2);
        stepIndex = 0;
        GameCanvas.repaint = true;
    }

    /**
     * Returns true when the slot was already filled or loading succeeded, and false when loading
     * threw. Slot 0 is tried from a folder chosen by screen height (above 128, 98 or below, else
     * the middle size), then from the root.
     */
    public static boolean loadMenuImage(int index) {
        if (images[index] == null){
            try {   
                if (index == 0){
                    final String dir;
                    Object tempImage = null;
                    if (GameCanvas.height > 128){
                        dir = "128x160/";
                    }
                    else if (GameCanvas.height <= 98){
                        dir = "128x96/";
                    }
                    else {
                        dir = "128x128/";
                    }
                    try {
                        images[index] = GameCanvas.loadImage("/" + dir + imageNames[index] + ".png");
                    } catch (Exception ex3) {
                        images[index] = GameCanvas.loadImage("/" + imageNames[index] + ".png");
                    }
                }
                else {
                    images[index] = GameCanvas.loadImage("/" + imageNames[index] + ".png");
                }
                return true;
            }
            catch (Exception e){
                return false;
            }
        }
        return true;       
    }

    /**
     * Clears every slot named in any level's sequence except the 127 marker, leaving menu images
     * such as 4, 6, 7 and 20 loaded.
     */
    private static void releaseLevelImages(){
        for (int index = 0; index < imageSeq.length; index++){
            for (int index2 = 0; index2 < imageSeq[index].length; index2++) {
                if (imageSeq[index][index2] != 127) {
                    images[imageSeq[index][index2]] = null;
                }
            }
        }
        System.gc();
    }

    /**
     * Background, bars and soft keys are always drawn; the title and menu rows are skipped under
     * the loading overlay.
     */
    private static void drawMenuScreen(Graphics g){
        drawBackground(g);
        drawBars(g);
        drawSoftKeys(g);

        if (loading == false){
            if (state == 2){
                drawText(g, GameCanvas.continueLabel, GameCanvas.centerX, 2, Graphics.HCENTER | Graphics.TOP, 0);
            }
            else if (subtitleId != -1){
                    drawText(g, GameCanvas.getText(subtitleId), GameCanvas.centerX, 2, Graphics.HCENTER | Graphics.TOP, 0);
            }
            if (menuItems != null){
                drawMenuItems(g);
            }
        }
    }

    /**
     * Both bars are placed at the x that centres the bottom bar image; without it, two solid bands
     * of barHeight are drawn.
     */
    private static void drawBars(Graphics g) {
        GameCanvas.setClipToScreen(g);
        
        if (images[7] != null){
            int w = images[7].getWidth();
            int xPos = (GameCanvas.width - w)/ 2;
            g.drawImage(images[7], xPos, GameCanvas.height, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(images[6], xPos, 0, Graphics.TOP | Graphics.LEFT);
        }
        else {
            //Fall-back for when there's not enough memory for the top and bottom images. 
            g.setColor(32768);
            g.fillRect(0, 0, GameCanvas.width, barHeight);
            g.fillRect(0, GameCanvas.height - barHeight, GameCanvas.width, barHeight);            
        }
    }

    private static void drawBackground(Graphics g) {
        GameCanvas.setClipToScreen(g);

        if (images[4] != null){
            int bgW = images[4].getWidth();
            int bgH = images[4].getHeight();
            int x = (GameCanvas.width - bgW) / 2;
            int y = (GameCanvas.height - bgH) / 2;
            
            g.drawImage(images[4], x, y, Graphics.TOP | Graphics.LEFT);
        }
        else {
            //Fall-back for when there's not enough memory for the menu background
            g.setColor(1060896);
            g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        }
    }

    /**
     * Soft-key text sits width/24 from each edge and is vertically centred in the bottom bar;
     * under the overlay only text id 22 is shown.
     */
    private static void drawSoftKeys(Graphics g) {

        int x1 = GameCanvas.width/24;
        int y1 =  GameCanvas.height - ((barHeight - textHeight) >> 1);

        if (loading){
            drawText(g, GameCanvas.getText(22), x1, y1, Graphics.BOTTOM | Graphics.LEFT, 2);
            return;
        }
        if (leftLabel != null){
            drawText(g, leftLabel, x1, y1, Graphics.BOTTOM | Graphics.LEFT, 2);
        }

        if (rightLabel != null){
            drawText(g, rightLabel, GameCanvas.width - x1, y1,
                    Graphics.BOTTOM | Graphics.RIGHT, 2);
        }

        // The blinking notice for unregistered players is drawn after the width of text id 3 plus
        // two spaces.
        if (GameCanvas.registered == false && state == 1){
            if ((GameCanvas.flags & 4) == 0){
                int startX = measureText(GameCanvas.getText(3) + "  ", 2)
                        + (GameCanvas.width/24);

                drawText(g, GameCanvas.getText(108), startX, y1, Graphics.BOTTOM | Graphics.LEFT, 2);
            }          
        }
    }
    
    /**
     * Unlocked players see four levels and others two; update maps the chosen row to a level
     * index.
     */
    private static void showLevelSelect(){
        setState(9, 3, 17, 3);

        menuCursor = 0;
        if (GameCanvas.unlocked){
            menuItems = new int[4];        
            menuItems[0] = 38;
            menuItems[1] = 45;
            menuItems[2] = 39;
            menuItems[3] = 47;
        }
        else {
            menuItems = new int[2];
            menuItems[0] = 38;
            menuItems[1] = 39;
        }
    }
    
    /**
     * Reads record 1: byte 0 must be 4, byte 1 is sound, byte 2 is the unlock level, bytes 3 to 5
     * are currentInitials, then two 6-byte rows of three initials and a 24-bit score, low byte
     * first. A missing store, no records, a wrong marker or any exception all end in resetSave.
     */
    private static void loadSave(){
        RecordStore rs;
        
        try {
            if ((rs = RecordStore.openRecordStore("hulksave", false))
                        != null){    
                int rsSize = 0;
                byte[] scoreData = null;
                
                if ((rsSize = rs.getNumRecords()) > 0){                    
                    scoreData = rs.getRecord(1);
                }
                rs.closeRecordStore();                
                if (scoreData[0] != 4){
                    resetSave();
                }
                else {
                    soundOn = scoreData[1] == 1;
                    unlockLevel = scoreData[2];
                    currentInitials[0] = (char) scoreData[3];
                    currentInitials[1] = (char) scoreData[4];
                    currentInitials[2] = (char) scoreData[5];
                    
                    int DATA_OFFSET = 6;
                    for (int i = 0; i < 2; i++){
                        initials[i][0] = (char) scoreData[DATA_OFFSET ];  
                        initials[i][1] = (char) scoreData[DATA_OFFSET + 1];
                        initials[i][2] = (char) scoreData[DATA_OFFSET + 2];   
                        
                        final int LOBYTE1 = (scoreData[DATA_OFFSET + 3] & 0xFF);
                        final int MIBYTE1 = (scoreData[DATA_OFFSET + 4] & 0xFF) << 8;
                        final int HIBYTE1 = (scoreData[DATA_OFFSET + 5] & 0xFF) << 16;
                        // Example: 5000 is stored as bytes 0x88, 0x13, 0x00, and rebuilds as 0x88
                        // | 0x1300 | 0 = 5000.
                        scores[i] = LOBYTE1 | MIBYTE1 | HIBYTE1;                                
                        DATA_OFFSET +=6;
                    } 
                }
            }
            else {
                resetSave();
            }
        }
        catch (RecordStoreNotFoundException e) {
            resetSave();
        }
        catch (Exception _e) {
            resetSave();
        }
    }
    
    /**
     * Default table: AAA with 5000 and BBB with 4000, unlock level 0, written out at once.
     */
    private static void resetSave(){    
        unlockLevel = 0;
        GameCanvas.levelIndex = 0;

        int value = 'A';
        for (int i = 0; i < 2; i++){
            initials[i][0] = (char) (value + i);  
            initials[i][1] = (char) (value + i);
            initials[i][2] = (char) (value + i);   
            scores[i] = 5000 - (i * 1000);    
        }
        currentInitials[0] = 'A';
        currentInitials[1] = 'A';
        currentInitials[2] = 'A';
        save();
    }
    
    /**
     * Writes the same 18-byte layout loadSave reads, keeping only the low 8 bits of each character
     * and the low 24 bits of each score. An existing store is deleted and recreated so the data is
     * its only record; storage errors are ignored.
     */
    public static void save(){          
        byte[] scoreData = new byte[18];
        scoreData[0] = 4;
        scoreData[1] = (byte) (soundOn ? 1 : 0);
        scoreData[2] = unlockLevel;
        scoreData[3] = (byte) currentInitials[0];
        scoreData[4] = (byte) currentInitials[1];
        scoreData[5] = (byte) currentInitials[2];
        
        int DATA_OFFSET = 6;
        
        for (int i = 0; i < 2; i++) {
            scoreData[DATA_OFFSET] = (byte) initials[i][0];
            scoreData[DATA_OFFSET+1]= (byte) initials[i][1];
            scoreData[DATA_OFFSET+2] = (byte) initials[i][2];

            scoreData[DATA_OFFSET+3] = (byte) (scores[i] & 0xFF);
            scoreData[DATA_OFFSET+4] = (byte) ((scores[i] >> 8) & 0xFF);
            scoreData[DATA_OFFSET+5] = (byte) ((scores[i] >> 16) & 0xFF);

            DATA_OFFSET += 6;
        }
        
        RecordStore rs;
        
        try {
            if ((rs = RecordStore.openRecordStore("hulksave", true)).getNumRecords() == 0){
                rs.addRecord(scoreData, 0, scoreData.length);
            }
            else {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("hulksave");
                rs = RecordStore.openRecordStore("hulksave", true);
                rs.addRecord(scoreData, 0, scoreData.length);
            }
            rs.closeRecordStore();
        }
        catch (Exception e){
        }
        GameCanvas.lastPressTime = System.currentTimeMillis();
    }

    /**
     * Only states below 51 get the overlay, so startup screens keep running through an
     * interruption.
     */
    public static void interrupt(){
        if (state < 51){
            loading = true;
            stopSound();
        }
    }

    /**
     * fontSize 1 draws black text in the small font, and any other value white text in the medium
     * font; nothing is drawn unless needsRedraw is set.
     */
    public static void drawText(Graphics g, String str, int x, int y, int anchor, int fontSize){
        if (needsRedraw){
            //Vertical centering is done by hand, drawString does not support it
            if ((anchor & Graphics.VCENTER) != 0){
                anchor &= ~Graphics.VCENTER;
                anchor |= Graphics.TOP;
                y -= (fontSize == 1) ?  (smallLineHeight >> 1) : (fontHeight >> 1);
            }
            if (fontSize == 1){
                g.setFont(smallFont);
                g.setColor(0);
            }
            else {
                g.setFont(font);
                g.setColor(16777215);
            }
            g.drawString(str, x, y, anchor);
        }
    }
    
    public static int measureText(String str, int fontSize){
        final Font f = (fontSize == 1) ? smallFont : font;
        return f.stringWidth(str);
    }
    
    /**
     * Draws up to lines wrapped lines starting at startLine (-1 means all) and returns the widest
     * one's width, or 0 when needsRedraw is false.
     */
    public static int drawWrappedText(Graphics g, int x, int y, int startLine, int lines, int fontSize){
        int start = startLine;
        int maxWidth = 0;
        int measured = 0;
        if (needsRedraw){
            final int height = (fontSize == 1) ? smallLineHeight : fontHeight;

            if (lines == -1) {
                lines = lineCount;
            }
            for (; lines > 0 && start < lineCount; start++, lines--){
                if ((measured = measureText(text.substring(lineRanges
                            [start][0], lineRanges[start][1]), fontSize)) > maxWidth){
                    maxWidth = measured;
                }

                drawText(g, text.substring(lineRanges[start][0], lineRanges[start][1]),
                        x, y, Graphics.HCENTER | Graphics.TOP, fontSize);
                y += height;
            }
        }
        return maxWidth;
    }
    
    /**
     * Finds the first record the score beats, shifts lower rows down and opens name editing there;
     * otherwise shows state 12. Example: scores 5000 and 4000 with 4500 replaces row 1 without
     * shifting.
     */
    public static void checkHighScore(){
        for (int i = 0; i < 2; i++){
            if (GameCanvas.score > scores[i]){
                selectedSlot = i;
                for (int index = 1; index > i; index--)
                {
                    scores[index] = scores[index - 1];
                    for (int index2 = 0; index2 < 3; index2++)
                    {
                        initials[index][index2] = initials[index - 1][index2];
                    }
                }

                scores[i] = GameCanvas.score;
                initials[i][0] = currentInitials[0];
                initials[i][1] = currentInitials[1];
                initials[i][2] = currentInitials[2];
                showHighScores(true);//High Scores - adjust name
                return;
            }
        }
        setState(12, 22, -1, 40);
    }
    
    /**
     * Opens the send-scores menu with text ids 101, 100 and 102, selecting row index.
     */
    private static void showSendScores(int index)
    {
        setState(13, 3, 17, 12);
        menuItems = new int[3];
        menuItems[0] = 101;        
        menuItems[1] = 100;
        menuItems[2] = 102;
        menuCursor = index;
        adjustScroll();
    }

    /**
     * Uses the platform's error alert sound as the click, only when sound is on.
     */
    public static void playClick(){
        //Play a simple alert sound
        if (soundOn){
            AlertType.ERROR.playSound(Display.getDisplay(GameCanvas.midlet));
        }
    }

    /**
     * Records key only outside states 50 to 54, with sound on, mode 1, state below 50 and a key
     * different from the last one; it always returns false.
     */
    public static boolean markKeyPressed(int key){        
        if ((state >= 50 && state <= 54) == false){
            if (soundOn && key != pendingKey && GameCanvas.mode == 1 && state < 50){
                pendingKey = key;
                if (playedBefore && GameCanvas.soundEnabled){
                    GameCanvas.lastPressTime = System.currentTimeMillis();
                }
            }
        }
        return false;
    }

    public static void stopSound(){
        pendingKey = -1;//not playing a sound.
    }

    /**
     * The two variants differ in text and in the label for text 107, which appears only when
     * GameCanvas.playerName is set, matching the exit key handled in state 14.
     */
    public static void showHelp(){
        if (GameCanvas.playerName != null){
            setState(14, 107, 4, -1);
            wrapText(GameCanvas.getText(106), GameCanvas.width - 4, 2);
        }
        else {
            setState(14, -1, 4, -1);
            wrapText(GameCanvas.getText(112), GameCanvas.width - 4, 2);
        }
        scrollX = barHeight + 4;
        scrollLimit = - (lineCount * textHeight)
            + (GameCanvas.height - barHeight - 4);
    }

    /**
     * Enables each locale whose code occurs in the HO-LangList application property; en-GB and
     * en-US also enable each other. Returns the index when exactly one is enabled, otherwise -1;
     * no property or no match enables every locale.
     */
    private static int detectLanguages()
    {
        int localeLength = GameCanvas.localeCodes.length;
        langEnabled = new boolean[localeLength];
        langCount = 0;
        int index = -1;
        String langList = ((MIDlet) GameCanvas.midlet).getAppProperty("HO-LangList");
        
        if (langList != null){
            for (int pos = 0; pos < localeLength; pos++){
                if (langList.indexOf(GameCanvas.localeCodes[pos]) >= 0){
                    langEnabled[pos] = true;
                    index = pos;
                    langCount++;
                }
                else if ((GameCanvas.localeCodes[pos].compareTo("en-GB") == 0
                        && langList.indexOf("en-US") >= 0)
                        || (GameCanvas.localeCodes[pos].compareTo("en-US") == 0
                        && (langList.indexOf("en-GB") >= 0))){
                    englishMatched = true;
                    langEnabled[pos] = true;
                    index = pos;
                    langCount++;
                }
            }
        }
        
        if (langCount == 1){
            return index;
        }
        
        if (langCount == 0){
            langCount = localeLength;
            for (int pos = 0; pos < localeLength; pos++){
                langEnabled[pos] = true;
            }
        }

        return -1;
    }   
}
