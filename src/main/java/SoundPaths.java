/**
 * Eight sound base paths without extensions; SoundResolver appends one that exists.
 */
public interface SoundPaths
{
	public static final String[] SOUND_PATHS = {
		"/theme",
		"/thud",
		"/explosion",
		"/hulk_grunt",
		"/punch",
		"/hulk_transform",
		"/take_hit",
		"/electric_zap",
	};
}
