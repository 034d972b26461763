/*
 * Reads key/value lines from a byte stream into the inherited Hashtable and looks values up by key
 * as strings. load reads one byte at a time, folds CR and CRLF into LF, resolves backslash and
 * four-digit Unicode escapes, and records where the key ends and the value starts in a growing
 * char buffer. Each line end, and the end of input, stores the finished pair with put and resets
 * the buffer. getProperty casts what load stored back to String.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Minimal properties-file reader backed by a Hashtable.
 */
public final class PropertiesTable extends Hashtable {
    /** Read properties from an InputStream. */
    public final void load(InputStream is) throws IOException {
        // buf holds the current logical line with separators and escape backslashes already
        // removed; keyEnd splits it into key and value, and -1 in keyStart, keyEnd or valueStart
        // means that point has not been reached yet.
        final int             BUFINC = 128;
        char[]                buf = new char[BUFINC];
        int                   len = 0;
        int                   keyEnd = -1;
        int                   valueStart = -1;
        int                   keyStart = -1;
        int                   unicode = 0;
        int                   unicodeLen = 0;
        // One-character pushback where -1 means empty, so escaped characters are pushed back as
        // negative values to keep them apart from end of input and from their syntactic meaning.
        int                   unread = -1;
        boolean               comment = false;
        boolean               continued = false;
        boolean               done = false;
        int                   ch;
        int                   tmp;
        int                   nBuf;
        char[]                tmpBuf;

        for (;;) {
            if (done) {
                break;
            }

            if (-1 != unread) {
                ch         = unread;
                unread     = -1;
            } else {
                ch         = is.read();
            }

            // Check for Unicode escapes
            if (unicodeLen > 0) {
                // Each of the four hex digits shifts the running value left by four bits; a
                // non-hex character, including end of input, throws. Example: digits 0041
                // accumulate to 0x41, stored as 'A'.
                if ('0' <= ch && ch <= '9')
                    tmp = ch - '0';
                else if ('a' <= ch && ch <= 'f')
                    tmp = ch - 'a' + 10;
                else if ('A' <= ch && ch <= 'F')
                    tmp = ch - 'A' + 10;
                else {
                    throw new IllegalArgumentException("bad Unicode");
                }
                unicode       = (unicode << 4) + tmp;
                --unicodeLen;
                if (0 == unicodeLen) {
                    // Negated like the other escapes so it is stored as-is; 0 and 1 are never
                    // syntax, and -1 would read as the end of input.
                    ch = unicode > 1 ? -unicode : unicode;
                    unicode = 0;
                } else {
                    continue;
                }
            } else {
                unicode = 0;
            }

            // Make CR-only and CRLF line termination look like LF.
            if ('\r' == ch) {
                // Reads one byte ahead to swallow the LF of a CRLF pair; any other byte is pushed
                // back for the next pass.
                tmp = is.read();
                if ('\n' != tmp) {
                    unread = tmp;
                }
                ch = '\n';
            }

            switch(ch) {
            // Falls through to the line-end case so a last line without a terminator is still
            // stored.
            case -1:
                done = true;
            case '\n':
                if (comment) {
                    comment = false;
                    break;
                }
                // Blank or whitespace-only lines store nothing.
                if (len <= 0 && -1 == keyEnd) {
                    break;
                } else if (-1 == keyEnd) {
                    keyEnd = len;
                }

                // Example: the line a = b buffers only ab with keyEnd 1, giving key a and value b,
                // because separators and the blanks around them are never buffered.
                String key = new String(buf, 0, keyEnd);
                String value;

                if (keyEnd < len) {
                    value = new String(buf, keyEnd, len - keyEnd);
                } else {
                    value = "";
                }

                // A repeated key replaces the earlier value.
                put(key, value);

                len        = 0;
                keyStart   = -1;
                keyEnd     = -1;
                valueStart = -1;
                break;

            default:
                if (comment) {
                    break;
                }

                // Skip leading whitespace on a continued line
                if (continued) {
                    // After a backslash-newline continuation, leading blanks on the next physical
                    // line are dropped; the first other character clears the flag.
                    switch (ch) {
                    case ' ':
                    case '\t':
                    case '\f':
                        continue;
                    default:
                        continued = false;
                        break;
                    }
                }

                if ('\\' == ch) {
                    // Escaped characters are pushed back negated so they are stored literally
                    tmp = is.read();
                    switch (tmp) {
                    // A backslash at line end joins the next physical line to this one; neither
                    // character is buffered.
                    case '\n':
                        continued = true;
                        continue;
                    case '\r':
                        tmp = is.read();
                        if ('\n' != tmp) {
                            unread = tmp;
                        }
                        continued = true;
                        continue;
                    case ' ':
                    case '!':
                    case '#':
                    case ':':
                    case '=':
                    case '\\':
                        unread   = -tmp;
                        continue;
                    case 'f':
                        unread   = -'\f';
                        continue;
                    case 'n':
                        unread   = -'\n';
                        continue;
                    case 'r':
                        unread   = -'\r';
                        continue;
                    case 't':
                        unread   = -'\t';
                        continue;
                    case 'u':
                        unicodeLen = 4;
                        unicode = 0;
                        continue;
                    // An unrecognised escape drops the backslash and processes the following
                    // character normally.
                    default:
                        unread   = tmp;
                        continue;
                    }
                }

                // Comment markers count only as the first non-blank character of a line; later in
                // the line they are ordinary characters.
                if (-1 == keyStart) {
                    switch (ch) {
                    case ' ':
                    case '\t':
                    case '\f':
                        continue;
                    case '=':
                    case ':':
                        // A line starting with = or : gets an empty key.
                        keyStart = keyEnd = len;
                        continue;
                    case '!':
                    case '#':
                        comment  = true;
                        continue;
                    default:
                        keyStart = len;
                        break;
                    }
                } else if (-1 == keyEnd) {
                    // The first separator or blank ends the key and is not itself buffered.
                    switch (ch) {
                    case '=':
                    case ':':
                    case ' ':
                    case '\t':
                    case '\f':
                        keyEnd   = len;
                        continue;
                    default:
                        break;
                    }
                } else if (-1 == valueStart) {
                    // Skips further separators and blanks before the value, so both a : b and a::b
                    // give value b.
                    switch (ch) {
                    case '=':
                    case ':':
                    case ' ':
                    case '\t':
                    case '\f':
                        continue;
                    default:
                        valueStart = len;
                        break;
                    }
                }

                // Negative values mark escaped characters; flip them back to their real code
                // before storing.
                if (-1 > ch) {
                    ch       = -ch;
                }

                // Grows the buffer to twice its length when only one free slot remains; for
                // example 128 chars become 256 once len reaches 127.
                if ((nBuf = len + 1) >= buf.length) {
                    tmpBuf   = new char[nBuf > (2 * buf.length) ?
                                        nBuf : (2 * buf.length)];
                    for (int i = 0; i < len; ++i) {
                        tmpBuf[i] = buf[i];
                    }
                    buf      = tmpBuf;
                }
                buf[len] = (char)ch;
                ++len;
                break;
            }
        }
    }

    /**
     * Returns null for an absent key; the cast throws if a non-String was stored through the
     * inherited Hashtable methods.
     */
    public final String getProperty(String key) {
        return (String)get(key);
    }
}
