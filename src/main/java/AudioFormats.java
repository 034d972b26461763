/**
 * Pairs five sound file extensions with matching MIME type strings, index by index, in a static
 * initializer.
 */
public final class AudioFormats {

    static {
        String[] extensions = { ".mid", ".wav", ".qcp", ".mmf", ".amr"};
        String[] mimeTypes = { "audio/midi", "audio/x-wav", "audio/vnd.qcelp", "audio/x-mmf", "audio/amr"};
    }

    public AudioFormats(String[] soundPaths) {
    }
}
