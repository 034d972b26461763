import java.io.InputStream;

public final class SoundResolver {

	public static final String[] EXTENSIONS = {".mid", ".wav", ".qcp", ".mmf", ".amr"};
	/**
	 * Static and not copied: each new resolver replaces it, and resolvePath writes into the
	 * caller's array.
	 */
	private static String[] basePaths;

	static {
		// MIME types matching the extensions above; not used.
		String[] contentTypes = {"audio/midi", "audio/x-wav", "audio/vnd.qcelp", "audio/x-mmf", "audio/amr"};
	}

	public SoundResolver(String[] paths) {
		basePaths = paths;
	}

	public final String resolvePath(int index) {

		// Results are cached in basePaths. A found path keeps its extension, and a miss is stored
		// as null, so no resource is probed twice. Any '.' counts as an extension.
		if (basePaths[index] == null) // Already been tried and failed.
		{
			return null;
		} else if (basePaths[index].indexOf('.') != -1) // Extension already present.
		{
			return basePaths[index];
		}

		int i;
		// Get the first extension which works.
		if ((i = findExtension(basePaths[index])) == -1) {

			// No file with any known extension.
			basePaths[index] = null;
			return null;

		} else {

			basePaths[index] = basePaths[index] + EXTENSIONS[i];
			return basePaths[index];

		}
	}

	public final String getPath(int i) {
		return resolvePath(i);
	}

	private int findExtension(String s) {
		if (s == null) {
			return -1;
		}

		// Extensions are tried in EXTENSIONS order and the first existing resource wins. For
		// example, "/thud" with both .mid and .wav present resolves to "/thud.mid".
		for (int i = 0; i < 5; i++) {

			InputStream inputstream;

			try {

				if ((inputstream = getClass().getResourceAsStream(s + EXTENSIONS[i])) == null) {
					continue;
				}
				// The stream is opened only to test that the resource exists.
				inputstream.close();
				return i;

			} catch (Exception exception) {
			}
		}

		return -1;
	}
}
