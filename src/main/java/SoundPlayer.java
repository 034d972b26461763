import com.samsung.util.AudioClip;

/**
 * Plays one effect or one music track at a time; starting either one stops what is playing.
 */
public final class SoundPlayer {

	public SoundResolver resolver;

	private AudioClip[] clips;
	private AudioClip music;
	private boolean soundEnabled;
	private static int currentClip = -1;

	public SoundPlayer() {
		clips = new AudioClip[8];
		soundEnabled = true;
	}

	/**
	 * Turn off the sound.
	 */
	public final void silence() {
		stopAll();
	}

	/**
	 * Load in a sound effect.
	 */
	private void loadClip(int index) {

		String path = resolver.resolvePath(index);
		try {

			clips[index] = new AudioClip(1, path);
			System.out.println("Loaded sound: " + path);

		} catch (Exception e) {

			System.out.println("Failed to load: " + path + " - " + e);
		}
	}

	/**
	 * Play a sound clip. Really just an alias for playClip.
	 */
	public final void playEffect(int index) {
		playClip(index);
	}

	/**
	 * Play a sound clip.
	 */
	private void playClip(int index) {

		if (!soundEnabled || index == -1) {
			return;
		}

		try {
			// Music and the previous effect are stopped first, so at most one clip sounds.
			stopMusic();

			if (currentClip >= 0) {
				stopClip(currentClip);
			}	
			
			loadClip(index); // The clip is loaded anew each time it is played.
			// Cleared before the null check, so a failed load leaves no clip marked as playing.
			currentClip = -1;

			if (clips[index] == null) {
				return;
			}

			clips[index].play(1, 5);
			currentClip = index;

		} catch (Exception e) {

			System.out.println("playSound error: " + e);
		}
	}

	private void stopClip(int index) {

		if (clips[index] == null) {
			return;
		}

		try {

			currentClip = -1;
			clips[index].stop();
			// Dropping the clip forces playClip to load it again next time.
			clips[index] = null;

		} catch (Exception e) {

			return;
		}
	}

	/**
	 *  Stop all clips and the music.
	 */
	public final void stopAll() {

		for (int i = 0; i < 8; i++) {

			stopClip(i);
		}
		stopMusic();
	}

	/**
	 *  Play some music.
	 */
	public final void playMusic(int index, int loops) {
		if (!soundEnabled || index == -1) {
			return;
		}

		// stopAll also ends any running effect before the track starts.
		stopAll();
		String path = resolver.getPath(index);

		try {

			if (path != null) {
				music = new AudioClip(1, path);
				music.play(loops, 5);
			}

		} catch (Exception ex) {
		}
	}

	private void stopMusic() {

		if (music == null) {
			return;
		}

		try {
			music.stop();
		} catch (Exception ex) {
		}
		// Cleared even if stop throws, so a broken clip is not stopped again.
		music = null;
	}
}
