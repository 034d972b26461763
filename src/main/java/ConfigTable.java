import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class ConfigTable extends Hashtable
{
    /**
     * Parses "key=value" / "key: value" lines into this table, handling
     * comments, escapes, \\u sequences and line continuations.
     */
    public final void load(InputStream r) throws IOException {
		try {
			char[] buffer = new char[128];
			int count = 0;
			int keyStart = -1;
			int keyEnd = -1;
			int valueStart = -1;
			int unicodeDigits = 0;
			int unicodeValue = 0;
			// One character of lookahead or pushback; -1 means none, so the next character is read
			// from the stream.
			int nextChar = -1;
			boolean first = false;
			boolean last = false;

			for (boolean done = false; !done;) {
				int ichar;
				if (-1 != nextChar) {
					ichar = nextChar;
					nextChar = -1;
				} else {
					ichar = r.read();
				}

				if (unicodeDigits > 0) {
					int digit;
					if (48 <= ichar && ichar <= 57) {
						digit = ichar - 48;
					} else if (97 <= ichar && ichar <= 102) {
						digit = 10 + ichar - 97;
					} else {
						if (65 > ichar || ichar > 70) {
							throw new IllegalArgumentException("bad Unicode");
						}

						digit = 10 + ichar - 65;
					}

					unicodeValue = (unicodeValue << 4) + digit;

					if (--unicodeDigits != 0) {
						continue;
					}

					ichar = unicodeValue;
					unicodeValue = 0;
				} else {
					unicodeValue = 0;
				}

				// A CR followed by LF counts as a single line end; any other following character
				// is pushed back into nextChar.
				if (13 == ichar) {
					int following = r.read();

					if (10 != following) {
						nextChar = following;
					}

					ichar = 10;
				}

				switch (ichar) {
					case -1:
					case 10: {
						if (-1 == ichar) {
							done = true;
						}

						// A comment line ends here without storing anything.
						if (last) {
							last = false;
						} else {
							// Blank or whitespace-only lines add no entry.
							if (count <= 0 && -1 == keyEnd) {
								continue;
							}

							// A line with no separator becomes a key with an empty value.
							if (-1 == keyEnd) {
								keyEnd = count;
							}

							String key = new String(buffer, 0, keyEnd);
							String value = keyEnd < count ? new String(buffer, keyEnd, count - keyEnd) : "";

							put(key, value);

							count = 0;
							keyStart = -1;
							keyEnd = -1;
							valueStart = -1;
							continue;
						}
					}
					break;

					default: {
						if (last) {
							continue;
						}

						// After a backslash-newline continuation, leading blanks on the next line
						// are dropped.
						if (first) {
							switch (ichar) {
								case 9:
								case 12:
								case 32:
									continue;
							}

							first = false;
						}

						if (92 == ichar) {
							int escaped;
							switch (escaped = r.read()) {
								case 102: {
									// Each escape sets nextChar to a negative code, so on the next
									// pass the character is stored without acting as a separator.
									nextChar = -12;
									continue;
								}

								case 110: {
									nextChar = -10;
									continue;
								}

								case 114: {
									nextChar = -13;
									continue;
								}

								case 116: {
									nextChar = -9;
									continue;
								}

								case 117: {
									unicodeDigits = 4;
									unicodeValue = 0;
									continue;
								}

								case 32:
								case 33:
								case 35:
								case 58:
								case 61:
								case 92: {
									nextChar = -escaped;
									continue;
								}

								case 10: {
									first = true;
									continue;
								}

								case 13: {
									int following = r.read();
									if (10 != following) {
										nextChar = following;
									}
									first = true;
									continue;
								}

								default: {
									nextChar = escaped;
									continue;
								}
							}
						}

						// Tracing "a = b": 'a' sets keyStart and is stored; the space sets keyEnd
						// to 1; '=' and the second space are skipped; 'b' sets valueStart and is
						// stored, giving key "a" and value "b".
						if (-1 == keyStart) {
							switch (ichar) {
								case 9:
								case 12:
								case 32:
									continue;

								case 58:
								case 61:
									keyStart = count;
									continue;

								// '!' or '#' starts a comment only where a key would begin.
								case 33:
								case 35:
									last = true;
									continue;
							}

							keyStart = count;
						} else if (-1 == keyEnd) {
							switch (ichar) {
								case 9:
								case 12:
								case 32:
								case 58:
								case 61:
									keyEnd = count;
									continue;

								default:
									break;

							}
						} else if (-1 == valueStart) {
							switch (ichar) {
								case 9:
								case 12:
								case 32:
								case 58:
								case 61:
									continue;

								default:
									valueStart = count;
									break;
							}
						}

						// Escaped characters arrive negated.
						if (-1 > ichar) {
							ichar = -ichar;
						}

						int needed;
						// The buffer at least doubles: with 128 slots, storing at count 127 makes
						// needed 128, so the buffer grows to 256.
						if ((needed = count + 1) >= buffer.length) {
							char[] grown = new char[needed > 2 * buffer.length ? needed : 2 * buffer.length];
							for (int n = 0; n < count; n++) {
								grown[n] = buffer[n];
							}
							buffer = grown;
						}

						buffer[count] = (char) ichar;
						count++;
						break;
					}
				}
			}
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

    public final String getProperty(String key)
	{
		// Returns null when the key is absent.
		return (String)get(key);
	}
}
