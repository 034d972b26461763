/**
 * Defines the game's shared integer constants, which implementing classes can use without
 * qualification. The groups are: indices into a table of 113 localized strings; codes for enemies,
 * enemy queues, object types, directions, conversations, HUD flags and level triggers; and
 * offset-and-size pairs that locate each block inside packed data tables. In every offset group,
 * each offset equals the previous block's offset plus its size times a fixed record width, so the
 * blocks sit back to back with no gaps. Growing or shrinking any block therefore means moving
 * every offset after it in the same chain.
 */
public interface data {

	/**
	 * String indices run from 0 to 112 with no gaps, in the order listed, so each constant is a
	 * position in one string table.
	 */
	public final static int TXT_COPYRIGHT					=0;
	public final static int TXT_LANGUAGE					=1;
	public final static int TXT_SK_SELECT					=2;
	public final static int select      					=3;
	public final static int exit      						=4;
	public final static int use      						=5;
	public final static int grab      						=6;
	public final static int cancel      					=7;
	public final static int titleMain	      				=8;
	public final static int strStartGame      				=9;
	public final static int strOptions      				=10;
	public final static int strHighScore					=11;
	public final static int strHelp      					=12;
	public final static int strAbout      					=13;
	public final static int strExit      					=14;
	public final static int strScore      					=15;
	public final static int done						= 16;
	public final static int back						= 17;
	public final static int yes							= 18;
	public final static int no							= 19;
	public final static int ok							= 20;
	public final static int paused						= 21;
	public final static int str_continue				= 22;
	public final static int quit						= 23;
	public final static int toFE						= 24;
	public final static int quitApp						= 25;
	public final static int BuyMoreWarning				= 26;
	public final static int sure						= 27;
	public final static int soundOn						= 28;
	public final static int soundOff					= 29;

	public final static int title						= 30;
	public final static int victory						= 31;
	public final static int fight						= 32;
	public final static int str_pause					= 33;

	public final static int strReallyExit				= 34;
	public final static int loading						= 35;
	public final static int strHelpControl				= 36;
	public final static int more						= 37;
	
	
	public final static int DESERT_SMASH_NAME			= 38;
	
	public final static int CITY_SMASH_NAME				= 39;

	public final static int gameOver					= 40;
	public final static int retry						= 41;
	public final static int str_throw					= 42;
	
	public final static int MoreGames						= 43;
	public final static int buyFullVersion				= 44;
	
	// Blonsky battle quotes
	public final static int blonskyFight1				= 45;
	public final static int blonskyFight2				= 46;
	public final static int blonskyFight3				= 47;
	
	public final static int strCampus					= 48;
	public final static int strBlonskyTaunt				= 49;
	public final static int strHulkBoss1				= 50;
	
	public final static int GEN_HINT_2					= 51;
	public final static int GEN_HINT_5					= 52;
		
	public final static int strL1IntroBanner1			= 53;
	public final static int strL1IntroBlonksy1			= 54;
	public final static int strL1BossIntroBlonksy1		= 55;
	public final static int strL1BossIntroHulk1			= 56;
	public final static int strL1AbominationHurt1		= 57;
	public final static int strL1AbominationHurt2		= 58;
	public final static int strL1BossOutroBlonksy1		= 59;
	
	public final static int strL2IntroBanner1			= 60;
	public final static int strL2IntroBlonksy1			= 61;
	public final static int strL2IntroBlonksy2			= 62;
	public final static int strL2OutroHulk1				= 63;
	public final static int strL2BossIntroBlonksy1		= 64;
	public final static int strL2BossIntroBlonksy2		= 65;
	public final static int strL2BossIntroHulk2			= 66;
	public final static int strL2AbominationHurt1		= 67;
	public final static int strL2AbominationHurt2		= 68;
	public final static int strL2BossOutroBlonksy1		= 69;
	
	public final static int strL3IntroBanner1			= 70;
	public final static int strL3IntroBlonksy1			= 71;
	public final static int strL3OutroHulk1				= 72;
	public final static int strL3BossIntroBlonksy1		= 73;
	public final static int strL3AbominationHurt1		= 74;
	public final static int strL3AbominationHurt2		= 75;
	public final static int strL3BossOutroHulk1			= 76;
	public final static int strL3BossOutroBlonksy1		= 77;
	public final static int strL3BossOutroBanner2		= 78;
	public final static int strL3BossOutroBlonksy2		= 79;
	public final static int strL3BossOutroNote			= 80;
	
	public final static int strReallyQuitGame			= 81;
	public final static int strEnterName				= 82;
	
	public final static int strHintThrow				= 83;
	public final static int strHintThrow2				= 84;
	public final static int strHintBlockedObject		= 85;
	public final static int strHintBlockedWall			= 86;
	public final static int strHintClimbWall			= 87;
	public final static int strHintJumpGap				= 88;
	public final static int strHintClimbDownWall		= 89;
	public final static int strHintBeatAbomination		= 90;

	public final static int TXT_LSK						= 91;
	public final static int TXT_RSK						= 92;
	public final static int TXT_ACTION_BUTTON			= 93;

	public final static int strHelpGameplay				= 94;
	public final static int strHelpMenus1				= 95;
	public final static int strHelpMenus2				= 96;
	public final static int strHelpMenus3				= 97;
	public final static int strHelpMenus4				= 98;
	public final static int strHelpBuymore				= 99;
	public final static int strControls					= 100;
	public final static int strGameplay					= 101;
	public final static int strMenus					= 102;
	
	public final static int strHelpBuyFull				= 103;
	
	public final static int soundQuestion				= 104;
	public final static int strDemoComplete				= 105;
	
	public final static int strBuyFullVersion			= 106;
	public final static int strBuy						= 107;
	
	public final static int strDemo						= 108;
	
	public final static int strResetData			    = 109;
	public final static int strResetWarning				= 110;
	public final static int strVersion					= 111;

	public final static int strBuyFullNoURL				= 112;

	
	/**
	 * This is a count, not a string index: it is one more than the highest index (strBuyFullNoURL
	 * = 112), so an array of this length holds every string. A new string needs the next free
	 * index and a matching increase here.
	 */
	public final static int babble_num_strings			= 113;


	//-------------------------------------------------------------
	// constants
	//-------------------------------------------------------------
	public final static int ENEMY_TYPE_SOLDIER			= 0;
	public final static int ENEMY_TYPE_ROCKET_SOLDIER	= 1;
	public final static int ENEMY_TYPE_TANK				= 2;
	public final static int ENEMY_TYPE_WAKE_SHP			= 3;
	public final static int ENEMY_TYPE_BOMB_DROP		= 4;
	public final static int ENEMY_TYPE_HELI				= 5;

	/**
	 * Enemy queue ids run from 0 to 16 with no gaps, separate from the ENEMY_TYPE codes above,
	 * which run from 0 to 5.
	 */
	public final static int QUEUE_SOLDIER_2								=0;
	public final static int QUEUE_SOLDIER_3								=1;
	public final static int QUEUE_SOLDIER_4								=2;
	public final static int QUEUE_SOLDIER_5								=3;
	public final static int QUEUE_SOLDIER_2_ROCKET_1					=4;
	public final static int QUEUE_ROCKET_2								=5;
	public final static int QUEUE_TANK_1								=6;
	public final static int QUEUE_TANK_2								=7;
	public final static int QUEUE_TANK_3								=8;
	public final static int QUEUE_TANK_1_SOLDIER_3						=9;
	public final static int QUEUE_BOMB_DROPS							=10;
	public final static int QUEUE_WAKE_SHP								=11;
	public final static int QUEUE_BOMB_DROPS_WAKE_SHP					=12;
	public final static int QUEUE_ROCKET_3								=13;
	public final static int QUEUE_ROCKET_4								=14;
	public final static int QUEUE_SOLDIER_ROCKET_SOLDIER_ROCKET			=15;
	public final static int QUEUE_HELICOPTER							=16;


	// general
	public final static int OBJ_TYPE_DUMMY							= 0;

	/**
	 * Object type codes are sparse: 1 to 13, 19 and 25 are not assigned here. The four particle
	 * codes 14 to 17 follow the same order as the PARTICLE_ offsets below.
	 */
	public final static int OBJ_TYPE_PARTICLE_WOOD					= 14;
	public final static int OBJ_TYPE_PARTICLE_CONCRETE				= 15;
	public final static int OBJ_TYPE_PARTICLE_GLASS					= 16;
	public final static int OBJ_TYPE_PARTICLE_TARMAC				= 17;

	public final static int OBJ_TYPE_PLAYER							= 18;

	public final static int OBJ_TYPE_SOLDIER						= 20;
	public final static int OBJ_TYPE_TANK							= 21;
	public final static int OBJ_TYPE_MISSILE						= 22;
	public final static int OBJ_TYPE_HELICOPTER						= 23;
	public final static int OBJ_TYPE_BOMB							= 24;
	public final static int OBJ_TYPE_TILE_ITEM						= 26;
	public final static int OBJ_TYPE_BLONSKY						= 27;
	public final static int OBJ_TYPE_ABOMINATION					= 28;
	public final static int OBJ_TYPE_ROCK							= 29;

	/**
	 * These two codes are negative, outside the range of every other object type, so a sign test
	 * alone tells them apart from the positive codes.
	 */
	public final static int OBJ_TYPE_SFX							= -2;
	public final static int OBJ_TYPE_EXPLOSION						= -3;


	// direction constants
	public final static int DIR_N									= 0;
	/**
	 * Compass directions step by 2 (0, 2, 4, 6), so arithmetic on them must keep that spacing.
	 */
	public final static int DIR_E									= 2;
	public final static int DIR_S									= 4;
	public final static int DIR_W									= 6;

	/**
	 * TRIG_ values form a four-bit mask: N = 1, E = 2, S = 4, W = 8. Each combined name is the OR
	 * of its letters, for example TRIG_NES = 1 | 2 | 4 = 7 and TRIG_NESW = 15. A side is tested
	 * with value & TRIG_x.
	 */
	public final static int TRIG_N									= 1;
	public final static int TRIG_E									= 2;
	public final static int TRIG_NE									= 3;
	public final static int TRIG_S									= 4;
	public final static int TRIG_NS									= 5;
	public final static int TRIG_ES									= 6;
	public final static int TRIG_NES								= 7;
	public final static int TRIG_W									= 8;
	public final static int TRIG_NW									= 9;
	public final static int TRIG_EW									= 10;
	public final static int TRIG_NEW								= 11;
	public final static int TRIG_SW									= 12;
	public final static int TRIG_NSW								= 13;
	public final static int TRIG_ESW								= 14;
	public final static int TRIG_NESW								= 15;


	// conversation constants
	public final static int CON_GEN_BANNER_NO_CLIMB					= 1;
	/**
	 * Conversation ids skip 4 and 10, and 0 is not assigned here. NUM_CONVERSTATIONS (32) is the
	 * highest id (31) plus one, so an array of that length indexed directly by id has a slot for
	 * every conversation.
	 */
	public final static int CON_GEN_HULK_NOT_RUN_AWAY				= 2;
	public final static int CON_LEVEL_1_INTRO						= 3;
	public final static int CON_LEVEL_1_BOSS_INTRO					= 5;
	public final static int CON_LEVEL_1_BOSS_HURT_1					= 6;
	public final static int CON_LEVEL_1_BOSS_HURT_2					= 7;
	public final static int CON_LEVEL_1_BOSS_OUTRO					= 8;
	public final static int CON_LEVEL_2_INTRO						= 9;
	public final static int CON_LEVEL_2_BOSS_INTRO					= 11;
	public final static int CON_LEVEL_2_BOSS_HURT_1					= 12;
	public final static int CON_LEVEL_2_BOSS_HURT_2					= 13;
	public final static int CON_LEVEL_2_BOSS_OUTRO					= 14;
	public final static int CON_LEVEL_3_INTRO						= 15;
	public final static int CON_LEVEL_3_OUTRO						= 16;
	public final static int CON_LEVEL_3_BOSS_INTRO					= 17;
	public final static int CON_LEVEL_3_BOSS_HURT_1					= 18;
	public final static int CON_LEVEL_3_BOSS_HURT_2					= 19;
	public final static int CON_LEVEL_3_BOSS_OUTRO					= 20;
	public final static int CON_HINT_THROW							= 21;
	public final static int CON_HINT_BLOCKED_OBJECT					= 22;
	public final static int CON_HINT_BLOCKED_WALL					= 23;
	public final static int CON_HINT_CLIMB_WALL						= 24;
	public final static int CON_HINT_JUMP_GAP						= 25;
	public final static int CON_HINT_CLIMB_DOWN						= 26;
	public final static int CON_GEN_DEMO_COMPLETE					= 27;

	public final static int CON_LEVEL_3_FINALE				= 28;
	public final static int CON_LEVEL_3_FINALE_INITIAL		= 29;
	public final static int CON_LEVEL_3_ALTERNATE_INTRO		= 30;
	public final static int CON_LEVEL_3_ALTERNATE_BOSS_INTRO= 31;

	public final static int NUM_CONVERSTATIONS						= 32;


	// hud constants
	public final static int HUD_BANNER								= 1;
	/**
	 * HUD flags are single bits (1, 2, 4, 8 and 32, the last being HUD_SCROLL_MAP) and are
	 * combined with OR.
	 */
	public final static int HUD_HULK								= 2;
	public final static int HUD_BLONSKY								= 4;
	/**
	 * 36 is HUD_BLONSKY (4) | HUD_SCROLL_MAP (32).
	 */
	public final static int HUD_BLONSKY_HUD_SCROLL_MAP						= 36;
	/**
	 * Evaluates to 7: (1 | 2 | 4) & 2 gives 2, and 2 | 5 gives 7. That is the same as HUD_BANNER |
	 * HUD_HULK | HUD_BLONSKY, all three speaker bits.
	 */
	public final static int HUD_PERSONA								= (((HUD_BANNER | HUD_HULK) | HUD_BLONSKY) & 2) | 5;
	public final static int HUD_CAPTION								= 8;
	/**
	 * 40 is HUD_CAPTION (8) | HUD_SCROLL_MAP (32).
	 */
	public final static int HUD_CAPTION_HUD_SCROLL_MAP							= 40;
	/**
	 * 15 covers the four low flags (1, 2, 4, 8) but not HUD_SCROLL_MAP (32), so value & HUD_MASK
	 * drops the scroll-map bit and keeps the rest.
	 */
	public final static int HUD_MASK								= 15;
	public final static int HUD_SCROLL_MAP							= 32;
	
	
	public final static int PARTICLE_WOOD						=0;
	/**
	 * The particle values are spaced 12 apart. sprData_particles lists 48 entries, which is
	 * exactly four groups of 12, one group per value here.
	 */
	public final static int PARTICLE_WALL						=12;
	public final static int PARTICLE_GLASS						=24;
	public final static int PARTICLE_ROAD						=36;

	public final static int TRIGGER_SMASH_BLOCK				= 0;
	/**
	 * Trigger type codes run from 0 to 9 with no gaps.
	 */
	public final static int TRIGGER_AIR_RAID						= 1;
	public final static int TRIGGER_AIR_RAID_SPECIAL				= 2;
	public final static int TRIGGER_WALL							= 3;
	public final static int TRIGGER_ROAD_EXPLOSION					= 4;

	public final static int TRIGGER_TEXT_BANNER						= 5;
	public final static int TRIGGER_TEXT_HULK						= 6;
	public final static int TRIGGER_TEXT_EITHER						= 7;
	public final static int TRIGGER_CREATE_BLONSKY					= 8;
	public final static int TRIGGER_END_LEVEL						= 9;


	//-------------------------------------------------------------------------
	// General offsets
	//-------------------------------------------------------------------------
	static public final int level1SpecialTiles				=0;
	/**
	 * The Size fields count records, and each record type has a fixed width. Special tiles take 12
	 * units (0 + 45 × 12 = 540), spawns take 5 (540 + 18 × 5 = 630) and triggers take 11 (630 + 6
	 * × 11 = 696). The same widths hold for every level and boss block that follows.
	 */
	static public final int level1SpecialTilesSize			=45;
	static public final int level1Spawns					=540;
	static public final int level1SpawnsSize				=18;
	static public final int level1Triggers					=630;
	static public final int level1TriggersSize				=6;
	static public final int level2SpecialTiles				=696;
	static public final int level2SpecialTilesSize			=23;
	static public final int level2Spawns					=972;
	static public final int level2SpawnsSize				=17;
	static public final int level2Triggers					=1057;
	static public final int level2TriggersSize				=4;
	/**
	 * Level 3 has no special-tile block at this point; its special tiles come after the boss
	 * blocks, at level3SpecialTiles.
	 */
	static public final int level3Spawns					=1101;
	static public final int level3SpawnsSize				=38;
	static public final int level3Triggers					=1291;
	static public final int level3TriggersSize				=11;
	/**
	 * The boss blocks use the same widths: 1412 + 1 × 11 = 1423, 1423 + 3 × 11 = 1456, 1456 + 2 ×
	 * 5 = 1466 and 1466 + 3 × 5 = 1481.
	 */
	static public final int boss1Triggers					=1412;
	static public final int boss1TriggersSize				=1;
	static public final int boss3Triggers					=1423;
	static public final int boss3TriggersSize				=3;
	static public final int boss1Spawns						=1456;
	static public final int boss1SpawnsSize					=2;
	static public final int boss3Spawns						=1466;
	static public final int boss3SpawnsSize					=3;
	static public final int boss1SpecialTiles				=1481;
	static public final int boss1SpecialTilesSize				=0;
	/**
	 * boss1SpecialTilesSize is 0, so this block starts at the same offset, 1481. It ends at 1481 +
	 * 23 × 12 = 1757, which is endFightData.
	 */
	static public final int level3SpecialTiles				=1481;
	static public final int level3SpecialTilesSize			=23;
	/**
	 * From here on, sizes count single units: 1757 + 18 = 1775, 1775 + 16 = 1791 and 1791 + 62 =
	 * 1853. The conversation lists end at 1853 + 161 = 2014, where bannerFullTransformAnim begins.
	 */
	static public final int endFightData					=1757;
	static public final int endFightDataSize				=18;
	static public final int helicopterDropPos				=1775;
	static public final int helicopterDropPosSize			=16;
	static public final int enemyQueues						=1791;
	static public final int enemyQueuesSize					=62;
	static public final int conversationLists				=1853;
	static public final int conversationListsSize			=161;



	//------------------------------------------------------------------
	// SPRITE CHARACTER OFFSETS
	// ORGANIZED MAINLY BY DATA
	//------------------------------------------------------------------
	static public final int sprData_abomination				=0;
	/**
	 * Sprite blocks use 6 units per entry, for example 0 + 21 × 6 = 126 for the rock offset.
	 * sprdata_missilesSize is the exception: it counts units directly (450 + 30 = 480).
	 */
	static public final int num_sprData_abomination			=21;
	static public final int sprData_rock					=126;
	static public final int num_sprData_rock				=1;
	static public final int sprData_soldier					=132;
	static public final int num_sprData_soldier				=32;
	static public final int sprData_rocket					=324;
	static public final int num_sprData_rocket				=21;
	static public final int sprdata_missiles				=450;
	static public final int sprdata_missilesSize			=30;
	static public final int sprData_particles				=480;
	static public final int num_sprData_particles			=48;
	static public final int sprData_hulk					=768;
	static public final int num_sprData_hulk				=82;
	/**
	 * The HUD block ends at 1260 + 10 × 6 = 1320. Because num_sprData_HUDbox is 0, sprData_HUDbox
	 * and sprData_tileObjects both start at 1320.
	 */
	static public final int sprData_HUD						=1260;
	static public final int num_sprData_HUD					=10;
	static public final int sprData_HUDbox					=1320;
	static public final int num_sprData_HUDbox				=0;
	static public final int sprData_tileObjects				=1320;
	static public final int num_sprData_tileObjects			=18;
	static public final int sprData_explosion				=1428;
	static public final int num_sprData_explosion			=9;
	static public final int sprData_banner					=1482;
	static public final int num_sprData_banner				=15;
	static public final int sprData_tank					=1572;
	static public final int num_sprData_tank				=6;
	static public final int sprData_turret					=1608;
	static public final int num_sprData_turret				=9;
	static public final int sprData_sfx						=1662;
	static public final int num_sprData_sfx					=4;
	static public final int sprData_blonsky					=1686;
	static public final int num_sprData_blonsky				=33;
	static public final int sprData_bomb					=1884;
	static public final int num_sprData_bomb				=3;
	/**
	 * num_sprData_marvel is 0, so sprData_energy shares offset 1902. The chain then continues:
	 * 1902 + 6 = 1908 for the helicopter, and 1908 + 6 = 1914 for sinTab.
	 */
	static public final int sprData_marvel					=1902;
	static public final int num_sprData_marvel				=0;
	static public final int sprData_energy					=1902;
	static public final int num_sprData_energy				=1;
	static public final int sprData_helicopter				=1908;
	static public final int num_sprData_helicopter			=1;

	/**
	 * The banner animations continue the level-data chain in single units: 2014 + 15 = 2029, 2029
	 * + 9 = 2038 and 2038 + 10 = 2048. That last value equals char_file_size, so the chain fills
	 * exactly that many units, and any size change needs every later offset moved.
	 */
	static public final int bannerFullTransformAnim			=2014;
	static public final int bannerFullTransformAnimSize		=15;
	static public final int bannerShortTransformAnim		=2029;
	static public final int bannerShortTransformAnimSize	=9;
	static public final int bannerTransformDownAnim			=2038;
	static public final int bannerTransformDownAnimSize		=10;
	
	/**
	 * The sine table begins where the helicopter sprite block ends. It runs to 1914 + 128 = 2042,
	 * which equals short_file_size.
	 */
	static public final int sinTab							=1914;
	static public final int sinTabSize						=128;

	static public final int char_file_size					=2048;

	/**
	 * Evaluates to 2048 − 6 = 2042, the end of the sprite-and-sine chain above.
	 */
	static public final int short_file_size=char_file_size-6;

}
