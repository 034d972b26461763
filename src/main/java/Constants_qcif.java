/**
 * Holds sizes, speeds, sprite frame starts and image ids, using a fixed-point scale in which ONE
 * (1024, which is 2 to the power MANTISSA) is one whole unit. Tile sizes, heights and most speeds
 * are therefore whole units multiplied by ONE, while a few values such as BANNER_W, MAX_BUBBLE_W
 * and HELI_DROPOFF_RANGE are plain numbers. Sprite frame starts are chained, so the gap between
 * one start and the next gives that block's frame count.
 */
public interface Constants_qcif
{
	int MANTISSA = 10;
	int HALF_MANTISSA = 6;
	int ONE = 1024;
	int TILE_SIZE = 16;

	/**
	 * 16 * 1024 = 16384; half of that is 8192 and a quarter is 4096.
	 */
	int REAL_TILE_SIZE = TILE_SIZE * ONE;
	int HALF_REAL_TILE_SIZE = REAL_TILE_SIZE / 2;
	int QUARTER_REAL_TILE_SIZE = REAL_TILE_SIZE / 4;
	
	/**
	 * -15 * 16384 = -245760, fifteen tiles on the negative side of zero.
	 */
	int BOMB_START_HEIGHT = - 15 * REAL_TILE_SIZE;

	int HUD_BUBBLE_EDGE_PADDING = 8;
	int MAX_BUBBLE_W = 96;
	int HUD_LINES = 3;

	int HULK_W = 12;

	int HULK_H = 28 * ONE;
	int BANNER_W = 7;
	
	int EXPLOSION_ADJUSTMENT = 12 * ONE;

	/**
	 * The gap from one start to the next is that block's length, so 0 to 2 gives two frames.
	 * SPR_SOLDIER_BACK_UP shares 16 with SPR_SOLDIER_SHOOT_UP.
	 */
	short SPR_SOLDIER_UP = 0;
	short SPR_SOLDIER_UP_SIDE = 2;
	short SPR_SOLDIER_SIDE = 6;
	short SPR_SOLDIER_DOWN_SIDE = 10;
	short SPR_SOLDIER_DOWN = 14;
	short SPR_SOLDIER_SHOOT_UP = 16;
	short SPR_SOLDIER_SHOOT_UP_SIDE = 18;
	short SPR_SOLDIER_SHOOT_SIDE = 20;
	short SPR_SOLDIER_SHOOT_DOWN_SIDE = 22;
	short SPR_SOLDIER_SHOOT_DOWN = 24;
	short SPR_SOLDIER_DEAD = 26;
	short SPR_SOLDIER_FLAIL = 29;
	short SPR_SOLDIER_BACK_UP = 16;
	short SPR_SOLDIER_ELECTRIFIED = 31;
	short SPR_SHADOW = 30;

	short SPR_ROCKET_FIRE = 16;

	short SPR_HUD_BLONSKY = 0;
	short SPR_HUD_BANNER = 1;
	short SPR_HUD_HULK = 2;
	short SPR_HUD_ABOMINATION = 3;
	short SPR_HUD_SPEAK = 4; // + 5 + 6
	short SPR_HUD_BUTTON = 7; // + 8
	short SPR_HUD_ARROW = 9; // + 10

	short SPR_BANNER_UP = 0;
	short SPR_BANNER_SIDE = 2;
	short SPR_BANNER_DOWN = 6;
	short SPR_BANNER_DIE = 8;
	short SPR_BANNER_STOOD_UP = 11;
	short SPR_BANNER_KNOCKBACK = 12;
	short SPR_BANNER_ELECTRIFIED = 15;

	short SPR_HULK_IDLE_UP = 0;
	short SPR_HULK_IDLE_SIDE = 1;
	short SPR_HULK_IDLE_DOWN = 2;
	short SPR_HULK_UP = 3;
	short SPR_HULK_SIDE = 5;
	short SPR_HULK_DOWN = 9;
	short SPR_HULK_JUMP_SIDE = 11;

	short SPR_HULK_PUNCH_UP = 16;
	short SPR_HULK_PUNCH_SIDE = 18;
	short SPR_HULK_PUNCH_DOWN = 20;

	short SPR_HULK_PICKUP_UP = 22;
	short SPR_HULK_PICKUP_SIDE = 26;
	short SPR_HULK_PICKUP_DOWN = 30;

	short SPR_HULK_CLIMB_LADDER = 34;
	short SPR_HULK_CLIMB_UP = 36;

	short SPR_HULK_CARRY_UP = 40;
	short SPR_HULK_CARRY_SIDE = 42;
	short SPR_HULK_CARRY_DOWN = 46;

	short SPR_HULK_THROW_UP = 48;
	short SPR_HULK_THROW_SIDE = 51;
	short SPR_HULK_THROW_DOWN = 54;
	short SPR_HULK_TRANSFORM = 57;

	/**
	 * 57 + 12 = 69, and the next block starts 10 later at 79.
	 */
	short SPR_HULK_CLIMB_DOWN = SPR_HULK_TRANSFORM + 12;

	short SPR_HULK_KNOCKBACK = SPR_HULK_CLIMB_DOWN + 10;

	int ABOM_GRAB_FRAMES = 4;
	int ABOM_THROW_FRAMES = 3;
	int ABOM_THROW_ROCK_FRAME = 1;

	// Abomination sprite animation starts
	int SPR_ABOM_IDLE_S = 0;
	int SPR_ABOM_IDLE_W = SPR_ABOM_IDLE_S + 1;

	int SPR_ABOM_IDLE_N = SPR_ABOM_IDLE_W + 1;
	int SPR_ABOM_GRAB_FLOOR = SPR_ABOM_IDLE_N + 1;
	int SPR_ABOM_PICK_ROCK = SPR_ABOM_GRAB_FLOOR + 2;

	/**
	 * Each throw direction spans ABOM_THROW_FRAMES (3), so S starts at 7, W at 10 and N at 13,
	 * with the jump at 16. JUMP_AIR reuses 16, and the stunned frames sit at 19 and 20.
	 */
	int SPR_ABOM_THROW_S = SPR_ABOM_PICK_ROCK + 2;
	int SPR_ABOM_THROW_W = SPR_ABOM_THROW_S + ABOM_THROW_FRAMES;
	int SPR_ABOM_THROW_N = SPR_ABOM_THROW_W + ABOM_THROW_FRAMES;
	int SPR_ABOM_JUMP = SPR_ABOM_THROW_N + ABOM_THROW_FRAMES;
	int SPR_ABOM_JUMP_AIR = SPR_ABOM_JUMP;
	int SPR_ABOM_STUNNED_S = SPR_ABOM_JUMP_AIR + 3;
	int SPR_ABOM_STUNNED_FINAL = SPR_ABOM_STUNNED_S + 1;

	// Blonsky
	int SPR_BLONSKY_IDLE = 0;
	/**
	 * Each block spans six frames, so the starts are 1, 7, 13, 19, 25 and 31.
	 */
	int SPR_BLONSKY_RUN_E = SPR_BLONSKY_IDLE + 1;
	int SPR_BLONSKY_RUN_W = SPR_BLONSKY_RUN_E + 6;
	int SPR_BLONSKY_RUN_E_BODY = SPR_BLONSKY_RUN_W + 6;
	int SPR_BLONSKY_RUN_W_BODY = SPR_BLONSKY_RUN_E_BODY + 6;
	int SPR_BLONSKY_FIRE = SPR_BLONSKY_RUN_W_BODY + 6;
	int SPR_BLONSKY_HIT = SPR_BLONSKY_FIRE + 6;

	// SFX sprites
	int SPR_FX_HIT = 0;
	int SPR_FX_ROAR = 2;
	int SPR_FX_BOOM = 3;

	/**
	 * 8192. Every short here is a constant expression within the short range (the largest is
	 * 12288), which lets Java narrow it without a cast.
	 */
	short THROW_SPEED = ONE << 3;
	short THROW_SOLDIER_SPEED = ( ONE * 12 );
	short THROW_ZSPEED = - ( ONE << 2 );
	short PUNCH_KNOCK_SPEED = ( ONE * 5 );
	short KNOCK_SPEED = ( ONE );

	int MAX_PLAYER_SPEED = ONE << 2;
	/**
	 * 3072 + 512 = 3584, or three and a half units.
	 */
	int PLAYER_CLIMB_DOWN_SPEED = ( ONE * 3 ) + ( ONE >> 1 );
	int PLAYER_CLIMB_UP_SPEED = ( ONE * 5 );
	int SLIDE_SPEED = MAX_PLAYER_SPEED >> 1;
	int PLAYER_CLIMB_SPEED = MAX_PLAYER_SPEED >> 1;
	int JUMP_ACROSS_SPEED = - ( ONE * 9 );
	/**
	 * 13312 >> 4 = 832, thirteen sixteenths of ONE, while OBJ_GRAVITY below is 1536.
	 */
	int GRAVITY = ( 13 * ONE ) >> 4;
	int OBJ_GRAVITY = ONE * 3 / 2;

	/**
	 * 7168 / 3 truncates to 2389.
	 */
	int KICKBACK_SPEED = ( 7 * ONE ) / 3;
	int PARTICLE_SPEED_SHIFT = 5;

	int SOLDIER_RUN_SPEED = ( ONE * 5 ) >> 1;
	int SOLDIER_ROCKET_WALK_SPEED = MAX_PLAYER_SPEED >> 1;
	int SOLDIER_WALK_SPEED = ONE + ( ONE >> 1 );
	int SOLDIER_SHOOT_DIST_NEAR_ATTACK = 40 * ONE;
	int SOLDIER_SHOOT_DIST_FAR_ATTACK = 80 * ONE;
	int SOLDIER_HELI_DROP_HEIGHT = 24 * ONE;
	int BLONSKY_RUN_SPEED = ONE << 2;
	int MAX_HELI_SPEED = ( ONE * 5 );
	int HELI_DROPOFF_RANGE = 256;

	int TANK_SPEED = ONE + ( ONE >> 1 );

	int MAX_TANK_ZVEL = ( ONE * 2 );

	int BOMB_DROP_SPEED = ( ONE * 14 );
	
	int ABOMINATION_ROCK_THROW_ADJUST = 12;

	// Menu
	int SCROLL_ARROW_SIZE = 6;
	/**
	 * Image ids run from 0 to 23 in order, each one more than the last, so IMG_BOMB is 23.
	 */
	int IMG_LOGO = 0;
	int IMG_HANDSON = IMG_LOGO + 1;
	int IMG_MARVEL = IMG_HANDSON + 1;
	int IMG_BANNER = IMG_MARVEL + 1;
	int IMG_FEBG = IMG_BANNER + 1;
	int IMG_TILES = IMG_FEBG + 1;
	int IMG_TOPBAR = IMG_TILES + 1;
	int IMG_BOTTOMBAR = IMG_TOPBAR + 1;
	int IMG_RIFLE = IMG_BOTTOMBAR + 1;
	int IMG_HUD = IMG_RIFLE + 1;
	int IMG_HULK = IMG_HUD + 1;
	int IMG_PARTICLES = IMG_HULK + 1;
	int IMG_EXPLOSION = IMG_PARTICLES + 1;
	int IMG_ENERGY = IMG_EXPLOSION + 1;
	int IMG_TANK = IMG_ENERGY + 1;
	int IMG_TURRET = IMG_TANK + 1;
	int IMG_HELICOPTER = IMG_TURRET + 1;
	int IMG_BLONSKY = IMG_HELICOPTER + 1;
	int IMG_ABOMINATION = IMG_BLONSKY + 1;
	int IMG_ROCK = IMG_ABOMINATION + 1;
	int IMG_OPTION_BAR = IMG_ROCK + 1;
	int IMG_SFX = IMG_OPTION_BAR + 1;
	int IMG_ROCKET = IMG_SFX + 1;
	int IMG_BOMB = IMG_ROCKET + 1;

	int ENERGY_X_POS = 8;
	int ENERGY_Y_POS = 8;
	int ENERGY_H = 6;
	int ENERGY_GFX_W = 76;
}
