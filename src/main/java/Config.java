import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

    public class Config
	extends Hashtable
{
	public Config()
	{
	}

	public void load(InputStream is)
		throws IOException
	{
		long pos = 0;
		long len = 0;
		try
		{
			// cbuf holds the stored characters of the current logical line and cp counts them; the
			// key is cbuf[0..ckey) and the value is cbuf[ckey..cp).
			char[] cbuf = new char[128];
			int cp = 0;
			int kstart = -1;
			int ckey = -1;
			int cval = -1;
			int nhex = 0;
			int uval = 0;
			// pu holds one character to reread before the stream, and -1 means it is empty. Values
			// below -1 are escaped characters stored negated, so they miss every separator,
			// comment and whitespace case, and they are flipped back just before storing.
			int pu = -1;
			int eskip = 0;
			boolean iscmt = false;
			boolean white = false;
			boolean sepval = false;
			boolean eol = false;
			while (!eol)
			{
				int c;
				if (-1 != pu)
				{
					c = pu;
					pu = -1;
				}
				else
				{
					c = is.read();
				}
				if (nhex > 0)
				{
					if ('0' <= c && c <= '9')
					{
						c -= '0';
					}
					else if ('a' <= c && c <= 'f')
					{
						c += ((10) - ('a'));
					}
					else if ('A' <= c && c <= 'F')
					{
						c += ((10) - ('A'));
					}
					else
					{
						throw new IllegalArgumentException("bad Unicode");
					}
					uval = (uval << 4) + c;
					if (0 == --nhex)
					{
						c = uval;
					}
					else
					{
						continue;
					}
				}
				uval = 0;
				// Reads one character ahead; anything other than LF is pushed back, so both CR and
				// CRLF end the line once.
				if ((13) == c)
				{
					c = is.read();
					if ((10) != c)
					{
						pu = c;
					}
					c = (10);
				}
				switch (c)
				{
					case (-1):
					case (10):
						eol = (( -1) == (c));
						if (iscmt)
						{
							iscmt = false;
							continue;
						}
						// A line with nothing stored and no key end, such as a blank line or a
						// lone ':', puts nothing.
						if (cp <= 0 && ( -1) == (ckey))
						{
							continue;
						}
						if (( -1) == (kstart))
						{
							kstart = 0;
						}
						if (( -1) == (ckey))
						{
							ckey = cp;
						}
						String key = new String(cbuf, 0, ckey);
						// Nothing is stored between the key end and the first value character, so
						// ckey also marks where the value starts. "key = value" yields "key" and
						// "value", while "key" alone yields an empty value.
						String val = (ckey < cp) ?
							new String(cbuf, ckey, cp - ckey) : "";
						put(key, val);
						cp = 0;
						kstart = -1;
						ckey = -1;
						cval = -1;
						continue;
					default:
						// Comment text is dropped before escapes are checked, so a trailing
						// backslash cannot continue a comment line.
						if (iscmt)
						{
							continue;
						}
						// Skip leading whitespace on a continued line
						if (white)
						{
							switch (c)
							{
								case (9):
								case (12):
								case (32):
									continue;
								default:
									white = false;
									break;
							}
						}
						// Escaped characters are pushed back negated
						if ((92) == c && 0 == eskip)
						{
							int next = is.read();
							switch (next)
							{
								case (10):
									white = true;
									continue;
								case (13):
								{
									int next2 = is.read();
									if ((10) != (next2))
									{
										pu = next2;
									}
									white = true;
									continue;
								}
								case (32):
								case (33):
								case (35):
								case (58):
								case (61):
								case (92):
									pu = -next;
									continue;
								case ('f'):
									pu = -(12);
									continue;
								case ('n'):
									pu = -(10);
									continue;
								case ('r'):
									pu = -(13);
									continue;
								case ('t'):
									pu = -(9);
									continue;
								case ('u'):
									nhex = 4;
									uval = 0;
									continue;
								default:
									pu = next;
									continue;
							}
						}
						if (( -1) == (kstart))
						{
							switch (c)
							{
								case (9):
								case (12):
								case (32):
									continue;
								case (33):
								case (35):
									iscmt = true;
									continue;
								// A leading ':' or '=' only starts the key and is dropped, so
								// "=foo" stores the key "foo" with an empty value.
								case (58):
								case (61):
									kstart = cp;
									continue;
								default:
									kstart = cp;
									break;
							}
						}
						else if (( -1) == (ckey))
						{
							switch (c)
							{
								case (9):
								case (12):
								case (32):
								case (58):
								case (61):
									ckey = cp;
									continue;
								default:
									break;
							}
						}
						else if (( -1) == (cval))
						{
							switch (c)
							{
								case (9):
								case (12):
								case (32):
									continue;
								// Because sepval stays false, every ':' or '=' before the value is
								// dropped, so "a==b" stores "b" under "a".
								case (58):
								case (61):
									if (!sepval)
									{
										continue;
									}
									cval = cp;
									break;
								default:
									cval = cp;
									break;
							}
						}
						if (( -1) > (c))
						{
							c = -c;
						}
						// Grows when cp reaches the array length. Storing the 128th character
						// makes cp 128, so a 256-char array receives the first 127 characters
						// before the new one goes in at index 127.
						if (++cp >= cbuf.length)
						{
							char[] nbuf = new char[
								(cp >(2 * cbuf.length)) ? cp : (2 * cbuf.length)];
							for (int i = 0; i < (cp - 1); ++i)
							{
								nbuf[i] = cbuf[i];
							}
							cbuf = nbuf;
						}
						cbuf[cp - 1] = (char) c;
						continue;
				}
			}
		}
		finally
		{
		}
	}
	
	/**
	 * Hashtable.get returns null for a key that was never loaded.
	 */
	public String getProperty(String key)
	{
		return (String) get(key);
	}

	public Enumeration propertyNames()
	{
		return keys();
	}

	private static void out(String s)
	{
		System.out.println(s);
	}
}
