/*
 * Shared compile-time constants: key bitmasks and their combinations, Graphics anchor
 * combinations, state, animation, screen, font, sound and image ids, flag bits, record offsets and
 * colours. Constants extends Constants_qcif, so any class implementing it also sees the
 * fixed-point sizes, speeds and sprite frame numbers declared there. Many groups are built by
 * adding one to the previous constant, so inserting a member renumbers every later member of that
 * group.
 */
import javax.microedition.lcdui.Graphics;

public interface Constants
	extends Constants_qcif
{
	byte VERSION = 4;

	boolean BUILD_MIDLET_MUST_HANDLE_INTERRUPT = false;
	boolean BUILD_PRE_FLIPPED = false;
	boolean BUILD_DELAY_RESUMED_SOUND = false;

	/**
	 * As compile-time constant booleans, these let javac drop code guarded by if (DEBUG) or if
	 * (LOGGER) while they are false.
	 */
	boolean DEBUG = false;
	boolean LOGGER = false;

	/**
	 * Each key gets its own bit, from 1 for NUM0 up to 8388608 for WHEEL, so a set of pressed keys
	 * fits in one int and is tested with &.
	 */
	int CKEY_NUM0 = 1;
	int CKEY_NUM1 = 2;
	int CKEY_NUM2 = 4;
	int CKEY_NUM3 = 8;
	int CKEY_NUM4 = 16;
	int CKEY_NUM5 = 32;
	int CKEY_NUM6 = 64;
	int CKEY_NUM7 = 128;
	int CKEY_NUM8 = 256;
	int CKEY_NUM9 = 512;
	int CKEY_STAR = 1024;
	int CKEY_HASH = 2048;
	int CKEY_DPAD_FIRE = 4096;
	int CKEY_DPAD_UP = 8192;
	int CKEY_DPAD_RIGHT = 16384;
	int CKEY_DPAD_DOWN = 32768;
	int CKEY_DPAD_LEFT = 65536;
	int CKEY_LSOFT = 131072;
	int CKEY_RSOFT = 262144;
	int CKEY_BACK = 524288;
	int CKEY_CANCEL = 1048576;
	int CKEY_SELECT = 2097152;
	int CKEY_QWERTY = 4194304;
	int CKEY_WHEEL = 8388608;

	/**
	 * 1024 - 1 = 1023 sets the ten bits NUM0 through NUM9.
	 */
	int CKEY_NUMBER = CKEY_STAR - CKEY_NUM0;
	/**
	 * 1024 - 1 - 1 = 1022 is the same mask without NUM0, so it covers NUM1 through NUM9.
	 */
	int CKEY_NUM_1TO9 = CKEY_STAR - CKEY_NUM0 - CKEY_NUM0;
	// Slightly redundent keys
	int CKEY_DPAD_DIR = CKEY_DPAD_UP | CKEY_DPAD_RIGHT | CKEY_DPAD_DOWN |
		CKEY_DPAD_LEFT;
	int CKEY_NUM_DIR = CKEY_NUM2 | CKEY_NUM4 | CKEY_NUM6 | CKEY_NUM8;
	int CKEY_DIR = CKEY_DPAD_DIR | CKEY_NUM_DIR;
	int CKEY_SOFT = CKEY_LSOFT | CKEY_RSOFT;
	int CKEY_NONE = 0;

	/**
	 * -1 has every bit set, so ANDing it with any key bit gives a nonzero result.
	 */
	int CKEY_ANY = -1;

	int CKEY_FIRE_SELECT = CKEY_DPAD_FIRE | CKEY_NUM5 | CKEY_SELECT;

	int CKEY_CANCEL_BACK = CKEY_BACK | CKEY_CANCEL;

	int RECORD_QUICK_GAME = 0;
	int RECORD_VOYAGE = 1;
	int RECORD_MISSION = 2;
	int RECORD_LEISURE = 3;
	int RECORD_GENERAL = 4;

	/**
	 * Each direction accepts either the d-pad key or the matching number key; for example, UP is
	 * 8192 | 4 = 8196.
	 */
	int CKEY_UP = CKEY_DPAD_UP | CKEY_NUM2;
	int CKEY_DOWN = CKEY_DPAD_DOWN | CKEY_NUM8;
	int CKEY_LEFT = CKEY_DPAD_LEFT | CKEY_NUM4;
	int CKEY_RIGHT = CKEY_DPAD_RIGHT | CKEY_NUM6;

	int CKEY_FIRE = CKEY_DPAD_FIRE;

	/**
	 * Anchor combinations for MIDP Graphics drawing calls, each made of one vertical flag and one
	 * horizontal flag.
	 */
	int ALIGNTL = Graphics.TOP | Graphics.LEFT;
	int ALIGNTC = Graphics.TOP | Graphics.HCENTER;
	int ALIGNTR = Graphics.TOP | Graphics.RIGHT;
	int ALIGNBC = Graphics.BOTTOM | Graphics.HCENTER;
	int ALIGNBL = Graphics.BOTTOM | Graphics.LEFT;
	int ALIGNBR = Graphics.BOTTOM | Graphics.RIGHT;
	int ALIGNCL = Graphics.VCENTER | Graphics.LEFT;
	int ALIGNCC = Graphics.VCENTER | Graphics.HCENTER;
	int ALIGNRC = Graphics.VCENTER | Graphics.RIGHT;

	int PAD_AUTO_REPEAT_TIME = 200;
	
	// Global states
	byte GS_INIT = 0;
	byte GS_FRONTEND = 1;
	byte GS_GAME = 2;
	byte GS_NONE = 3;

	int FIGHT_TRIGGER_DATA_LENGTH = 11;
	int SPECIAL_TILES_DATA_LENGTH = 12;
	int SPAWN_DATA_LENGTH = 5;
	int EXPLOSIONS_ON_SCREEN = 16;
	int SOFT_KEY_TIME = 100;

	int HUD_IN = 1 << 6;
	int HUD_OUT = 1 << 7;

	byte ANIM_BACKOFF = 1;
	byte ANIM_DYING = 2;
	byte ANIM_TRANSFORMING = 3;
	byte ANIM_TRANSFORMING_DOWN = 4;
	byte ANIM_IDLE = 6;
	byte ANIM_RUN = 7;
	byte ANIM_JUMP = 8;
	byte ANIM_CLIMB_LADDER = 9;
	byte ANIM_ATTACK = 10;
	byte ANIM_CLIMB_UP = 11;
	byte ANIM_PICK_UP = 12;
	byte ANIM_SLIDE = 13;
	byte ANIM_SPAWN = 14;
	byte ANIM_THROW = 15;
	byte ANIM_TRANSFORMING_QUICK = 16;
	byte ANIM_ELECTRIFIED = 17;
	byte ANIM_CLIMB_DOWN = 18;
	byte ANIM_KNOCK_BACK = 19;
	byte ANIM_FAIL_GRAB = 20;
	byte ANIM_OFF_BUILDING = 21;
	byte ANIM_RISE = 22;

	byte OBJ_FLAG_FLIP = 1;
	byte OBJ_FLAG_DRAW = 1 << 1;
	byte OBJ_FLAG_PLATEAU = 1 << 2;
	byte OBJ_FLAG_ROCKET = 1 << 3;

	int MAX_PARTICLES = 16;
	int MAX_OBJ = 150;

	byte TRIG_X = 0;
	byte TRIG_Y = 1;
	byte TRIG_WIDTH = 2;
	byte TRIG_HEIGHT = 3;

	byte TRIG_CFX = 4;
	byte TRIG_CFY = 5;
	byte TRIG_CW = 6;
	byte TRIG_CH = 7;

	byte TRIG_CTX = 8;
	byte TRIG_CTY = 9;

	byte TRIG_VAR1 = 10;
	byte TRIG_VAR2 = 11;

	/**
	 * These reuse offsets 4 to 9, the same slots as the TRIG_C* names above, and TRIG_SPECIAL_FLAG
	 * is the same slot as TRIG_VAR1 (10). The two name sets therefore describe different uses of
	 * the same array positions.
	 */
	byte TRIG_SPAWN_FIRST = 4;
	byte TRIG_SPAWN_LAST = 5;
	byte TRIG_FIGHT_BOUNDS_X = 6;
	byte TRIG_FIGHT_BOUNDS_Y = 7;
	byte TRIG_FIGHT_BOUNDS_W = 8;
	byte TRIG_FIGHT_BOUNDS_H = 9;
	byte TRIG_SPECIAL_FLAG = TRIG_VAR1;

	byte BD_SOLID = 1;
	byte BD_PLATEAU = 1 << 1;
	byte BD_ALWAYS_ON_TOP = 1 << 2;
	byte BD_ALWAYS_ON_BOTTOM = 1 << 3;
	byte BD_CLIMBABLE = 1 << 4;
	byte BD_ANGER = 1 << 5;
	byte BD_FIRE = 1 << 6;

	/**
	 * Declared int because 1 << 7 is 128, one above the largest byte value.
	 */
	int BD_SPECIAL = 1 << 7;

	int FRAMES_PER_SECOND = 15;
	/**
	 * Integer division makes 1000 / 15 equal 66, not 66.67.
	 */
	int MILLIS_PER_TICK = 1000 / FRAMES_PER_SECOND;

	int JUMP_ACROSS_TILE_NUM = 4;
	int SOLDIER_BACKOFF_TIME = 20;

	int MENU_SPACING = 4;
	// Save
	int SAVE_VER = 0;
	/**
	 * Save offsets follow each other from SAVE_VER at 0: sound at 1, level at 2, initials at 3 to
	 * 5 and high-score data from 6. SAVE_SIZE = 6 + 5 * 6 = 36, which gives six positions per
	 * slot.
	 */
	int SAVE_SOUND = SAVE_VER + 1;
	int SAVE_LEVEL = SAVE_SOUND + 1;
	int SAVE_INITIALS = SAVE_LEVEL + 1;
	int HISCORE_SLOTS = 5;
	int SAVE_HISCORE_DATA = SAVE_INITIALS + 3;
	int SAVE_SIZE = SAVE_HISCORE_DATA + (HISCORE_SLOTS * 6);

	short LD_MAP = 127;

	/**
	 * Menu screen ids run from 1 to 15 in order; the second block below starts at 50, so the two
	 * groups cannot collide.
	 */
	int SCR_MAIN = 1;
	int SCR_MORE_GAMES = SCR_MAIN + 1;
	int SCR_OPTIONS = SCR_MORE_GAMES + 1;
	int SCR_HISCORE = SCR_OPTIONS + 1;
	int SCR_HISCORE_EDIT = SCR_HISCORE + 1;
	int SCR_HELP = SCR_HISCORE_EDIT + 1;
	int SCR_ABOUT = SCR_HELP + 1;
	int SCR_EXIT = SCR_ABOUT + 1;
	int SCR_LEVEL_SELECT = SCR_EXIT + 1;
	int SCR_PAUSE_MENU = SCR_LEVEL_SELECT + 1;
	int SCR_REALLY_QUIT = SCR_PAUSE_MENU + 1;
	int SCR_GAMEOVER = SCR_REALLY_QUIT + 1;
	int SCR_HELP_CHOICE = SCR_GAMEOVER + 1;
	int SCR_BUY_FULL = SCR_HELP_CHOICE + 1;
	int SCR_RESET_DATA = SCR_BUY_FULL + 1;

	int SCR_LOADING = 50;
	int SCR_HANDSON = SCR_LOADING + 1;
	int SCR_MARVEL = SCR_HANDSON + 1;
	int SCR_SPLASH = SCR_MARVEL + 1;
	int SCR_SOUND_QUESTION = SCR_SPLASH + 1;
	int SCR_LANG_SELECT = SCR_SOUND_QUESTION + 1;
	int SCR_SAVE_FAILED = SCR_LANG_SELECT + 1;

	int FONT_LARGE = 0;
	int FONT_SMALL = 1;
	int FONT_MEDIUM = 2;

	int TANK_FIRE_RATE = 60;

	int TANK_ENERGY = 4;

	int MAX_HO_LABEL_SIZE = 16;
	int HANDSON_LOGO_DISPLAY_TIME_MILLIS = 3500;

	short ANIM_TILE_SPARK = 78;
	short ANIM_TILE_BOMBS = 69;
	/**
	 * 162 + 24 = 186.
	 */
	short ANIM_TILE_SIREN = 162 + 24;

	int TILE_OBJECT_FORKLIFT = 45;
	
	int TILE_OBJECT_MEDIUM_BARREL = 74;
	int TILE_OBJECT_BIG_BARREL = 41;
	int TILE_OBJECT_SMALL_BARREL = 73;
	int TILE_OBJECT_BOTTLE_CRATE = 43;
		int TILE_OBJECT_GAS_BOTTLES = 76;
	int TILE_OBJECT_SWAT_VAN = 116;
	
	int TILE_OBJECT_DUMPSTER = 46;
	int TILE_OBJECT_POLICE_CAR = 120;
	
	int TILE_OBJECT_GOLF_CART = 88;
	
	int TILE_OBJECT_CAMPUS_HORI_BENCH_DOWN = 14;
	
	int TILE_OBJECT_URBAN_POLICE_CAR = 112;
		int TILE_OBJECT_URBAN_SILO = 119;
		int TILE_OBJECT_URBAN_DUMPSTER = 80; 
		int TILE_OBJECT_URBAN_PHONE_BOX = 57;
	int TILE_OBJECT_URBAN_SWAT_VAN = 122;
	
	int TILE_OBJECT_URBAN_AIR_VENT_1 = 24;
	int TILE_OBJECT_URBAN_AIR_VENT_2 = 40;

	/**
	 * A tile byte keeps its index in the low seven bits and a flip flag in bit 7, so 0x85 is tile
	 * 5 flipped.
	 */
	int TILE_MASK = 0x7F;
	int TILE_FLIP_BIT = 1 << 7;

	int TILE_DATA_TILE = 0;
	int TILE_DATA_COL_W = 1;
	int TILE_DATA_COL_H = 2;
	int TILE_DATA_REDRAW_W = 3;
	int TILE_DATA_REDRAW_H = 4;
	int TILE_DATA_SPR_FRAME = 5;

	int LEVEL_BRAZIL = 0;
	int LEVEL_BOSS1 = 1;
	int LEVEL_CAMPUS = 2;
	int LEVEL_CITY = 3;
	int LEVEL_BOSS3 = 4;
	
	int MAX_MENU_ITEMS_DISPLAYED = 5;

	/**
	 * Packed 0xRRGGBB values, the form that Graphics.setColor(int) takes.
	 */
	int WHITE = 0xFFFFFF;
	int BLACK = 0x000000;
	int LIGHT_GRAY = 0x969696;
	int TAN = 0xD1BF92;
	int PALE_YELLOW = 0xF0F090;
	int MEDIUM_GREY = 0x606060;
	int DARK_GREY = 0x404040; 
	
	/**
	 * 0x1E000 is 122880, or 120 times ONE (1024). The rates are 0x111 = 273 and 0x88 = 136, about
	 * 450 and 904 increments to go from zero to full.
	 */
	int MAX_ENERGY = 0x00001E000;
	int ENERGY_REGEN_RATE_FIGHTING = 0x000000111;
	int ENERGY_REGEN_RATE = 0x000000088;
	int REGEN_ACTIVATE_TIME = 30;
	
	// User Interface colours
	int COLOUR_BG = 0x103020;
	int COLOUR_SELECTED = 0x80C040;
	int COLOUR_FIGHT_BOX = 0xF0F090;
	int COLOUR_ARROW = 0xFFE41B;

	// SFXs and Tunes
	int SND_TITLE = 0;
	int NUM_TUNES = 1;

	int FX_THUD = 1;
	int FX_EXPLOSION = 2;
	int FX_HULK_GRUNT = 3;
	int FX_PUNCH = 4;
	int FX_HULK_TRANSFORM = 5;
	int FX_TAKE_HIT = 6;
	int FX_ELECTRIC_ZAP = 7;
	int NUM_SFXS = 8;

	/**
	 * Entry i is the resource name for sound id i, so FX_PUNCH (4) maps to "/punch", and the eight
	 * entries match NUM_SFXS.
	 */
	String[] soundNames = {
			"/theme",
			"/thud",
			"/explosion",
			"/hulk_grunt",
			"/punch",
			"/hulk_transform",
			"/take_hit",
			"/electric_zap"
	};
	int MAX_MAP_W = 80;
	int MAX_MAP_H = 66;
}
