/*
 * Draws text with a bitmap font: the glyph strip comes from an image named s + "0.png" and the
 * metrics from s + ".bin". Text is held as byte buffers with a four-byte header followed by one
 * glyph code per character. Codes below 128 are ASCII, codes from 128 up to 128 + glyphs_extra - 1
 * are extra glyphs, and higher codes are composed characters that overlay two glyphs listed in
 * extend_map. Buffers are built from Java strings or from an indexed resource stream, wrapped by
 * doLinebreaks, which stores its result in the header, and then measured or drawn by drawText. The
 * clip fields are shared scratch state across saveClip, mergeClip, restoreClip and drawGlyph, so
 * drawing is not reentrant.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class hfont
{
	//////////////////////////////////////////////////
	//  Variables
	//////////////////////////////////////////////////

		public static final boolean HFONT_DEBUG = false;
		public static final boolean HFONT_DEBUG_FULL = false;

		/**
		 * Flag bits OR-ed into drawText's result above the height and width fields; they report
		 * that text lies above or below the visible box.
		 */
		public final static int HFONT_CANSCROLLUP = 1 << 21;
		public final static int HFONT_CANSCROLLDOWN = 1 << 22;
		public final static int HFONT_HEIGHT = 0x02ff;

		/**
		 * Glyph strip: rows of glyphs laid side by side, each row as tall as its line_height
		 * entry.
		 */
		private Image glyphs;

		/**
		 * Left pixel offset of each glyph inside its row of the strip, filled by readBin.
		 */
		private byte[] xoff;
		private byte[] line_height;
		/**
		 * Index of the last glyph in each row; read unsigned, and the final entry is 0xff so
		 * drawGlyph's row search stops there.
		 */
		private byte[] line_last;
		/**
		 * Count of ASCII glyphs starting at space; glyphs_extra follow them, and glyphs_all is
		 * their sum.
		 */
		private int glyphs_std;
		private int glyphs_extra;
		private int glyphs_all;
		/**
		 * Per-glyph widths: ASCII glyphs, then extra glyphs, then one entry per composed character
		 * at glyphs_all + k.
		 */
		public byte[] gwidth;
		/**
		 * Advance of each code byte (glyph width plus char_spacing), indexed by the unsigned code;
		 * entries below space stay 0.
		 */
		public byte[] cwidth;

		/**
		 * Pairs per composed character: even slot holds the two-byte key the text uses, odd slot
		 * the two glyph codes to overlay.
		 */
		private char[] extend_map = null;

		/**
		 * Tallest glyph row, used as the height of every text line.
		 */
		private int line_spacing;
		private int char_spacing;
		private int chars_extend;
		/**
		 * Caller-set spacing added to every character advance (extra_horiz) and line height
		 * (extra_vert).
		 */
		private int extra_horiz;
		private int extra_vert;

		private int color = 0xffffff;

		/**
		 * Resource stream for getFromRes; it is reset() before every read, so it must support mark
		 * and reset and be marked at the start of its index table.
		 */
		private DataInputStream stream = null;

		/**
		 * Resource number stored at index 0 of the stream's table; getFromRes subtracts it.
		 */
		private int first_res = 0;

		private static final boolean nbspBeforePunctuation = true;
		/**
		 * Characters that never start a new line: a space directly before one of these is not used
		 * as a break point.
		 */
		private static final String nbspPunctuationMarks = "!?;:@/-";

		private static final int BYTEMASK = 0xff;
		private static final int CHARMASK = 0xffff;

		private static final int INTERLINESPACE = 0x00;
		
		public final static int MFTEXT_CANSCROLLUP = 1 << 21;
		public final static int MFTEXT_CANSCROLLDOWN = 1 << 22;
		public final static int MFTEXT_HEIGHT = 0x02ff;

		/**
		 * Header size of every text buffer: bytes 0-1 hold the cached wrap width, the high bit of
		 * byte 0 holds a flag, byte 2 holds the line count.
		 */
		private static final int META = 4;

		private static final int META_WIDE_HI = 0;
		private static final int META_WIDE_LO = 1;
		private static final int META_LINES = 2;

		private static final int FORCE_CASE = 0x0100;
		public static final int TO_UPPERCASE = 0x0100;
		public static final int TO_LOWERCASE = 0x0180;

		private static final byte bLF = '\n';
		private static final byte bCR = '\r';
		private static final byte bSPACE = ' ';
		private static final byte bXTEND = (byte)0x80;

		/**
		 * Clip saved by saveClip; clipR and clipB are the exclusive right and bottom edges used by
		 * mergeClip.
		 */
		private int clipX, clipY, clipW, clipH, clipR, clipB;
		/**
		 * Clip that was in effect when drawText was entered, put back on every return path.
		 */
		private int callerX, callerY, callerW, callerH;


	//////////////////////////////////////////////////
	//  Constructor
	//////////////////////////////////////////////////

		hfont(String s)
		{
			// A failed image load is ignored here; readBin then reads the image width.
			try
			{
				glyphs = GameCanvas.loadImage(s+"0.png");
			}
			catch (java.io.IOException e)
			{
			}
			// Must run after the image is loaded, because glyph offsets depend on the image width.
			readBin(s);
		}


	//////////////////////////////////////////////////
	//  Initialisation
	//////////////////////////////////////////////////

		private void readBin(String s)
		{
			// This local shadows the field, so the text stream set through setInputStream is left
			// as it is.
			InputStream stream = null;
			try
			{
				int i, x, line, iw, iLast;

				stream = "".getClass().getResourceAsStream(s + ".bin");

				// Header: standard glyph count, extra glyph count, composed character count, and
				// row count, one byte each.
				glyphs_std = stream.read();
				glyphs_extra = stream.read();
				glyphs_all = glyphs_std + glyphs_extra;

				chars_extend = stream.read();
				gwidth = new byte[glyphs_all + chars_extend];
				xoff = new byte[glyphs_all];

				i = stream.read();
				line_last = new byte[i];
				line_height = new byte[i];

				// Each row height is read in turn while the largest is kept as the line spacing.
				for (line_spacing = 0, line = 0; line < i; line++)
				{
					line_height[line] = (byte)(stream.read() & BYTEMASK);
					if (line_spacing < line_height[line])
						line_spacing = line_height[line];
				}
				line_spacing += INTERLINESPACE;
				
				// Set before the composed widths below, which subtract it again from getWidth's
				// result.
				char_spacing = 1;

				// One width byte for each real glyph, in strip order.
				stream.read(gwidth, 0, glyphs_all);

				// lay the glyphs out in rows of the glyph image and remember the last glyph of each row
				for (i = x = line = iLast = 0, iw = glyphs.getWidth(); i < glyphs_all; i++)
				{
					// Glyph i starts at the sum of widths 1 to i-1; glyph 0 (space) takes no
					// pixels in the strip.
					xoff[i] = (byte)(x & BYTEMASK);
					if (i != 0)
						x += gwidth[i];
					if (x > iw)
					{
						// On overflow the previous glyph closes the row, and i is decremented so
						// the loop places this glyph at x = 0 on the next row.
						line_last[line] = (byte)((--i) & BYTEMASK);
						x = 0;
						line++;
					}
				}
				line_last[line_last.length - 1] = (byte)-1;

				// Each composed record is four bytes: a big-endian key and two glyph codes.
				extend_map = new char[chars_extend << 1];
				i = 0;
				iLast = glyphs_all;
				byte[] extend = new byte[chars_extend << 2];
				stream.read(extend);
				for (x = 0; i < (chars_extend << 1); )
				{
					line = ((extend[x++] & BYTEMASK) << 8) | (extend[x++] & BYTEMASK);
					line &= CHARMASK;

					byte l1 = extend[x++];
					byte l2 = extend[x++];

					// A composed glyph is as wide as its wider part; for example, parts 5 and 7
					// wide give 7 + 1 - 1 = 7.
					gwidth[iLast++] = (byte)((Math.max(getWidth(l1), getWidth(l2)) - char_spacing) & BYTEMASK);

					extend_map[i++] = (char)line;
					line = ((l1 & BYTEMASK) << 8) | (l2 & BYTEMASK);
					line &= CHARMASK;
					extend_map[i++] = (char)line;
				}

				// Filled for codes from space to the highest composed code, so glyphs_extra +
				// chars_extend must stay below 127 to fit 255 slots.
				cwidth = new byte[BYTEMASK];
				for (i = ' '; i < (128 + glyphs_extra + chars_extend); ++i)
				{
					cwidth[i] = (byte)(getWidth((byte)i) & BYTEMASK);
				}
			}
			catch (Exception e)
			{
				System.out.println("!" + e.toString());
			}
			finally
			{
				try
				{
					if (stream != null)
						stream.close();
				}
				catch (java.io.IOException e)
				{
				}
			}
			stream = null;
		}

		/**
		 * The stream must already be positioned at its index table and marked there, because
		 * getFromRes calls reset() before each lookup.
		 */
		void setInputStream(DataInputStream stream, int first_res)
		{
			this.stream = stream;
			this.first_res = first_res;
		}

		void defineColor(int index, int r, int g, int b)
		{
		}

		void setColor(int c)
		{
			this.color = c;
		}


	//////////////////////////////////////////////////
	//  Conversion
	//////////////////////////////////////////////////

		byte[] getFromRes(int s)
		{
			// A single resource with no appended code buffers.
			return getFromRes(new int[]{s}, (byte[][])null);
		}

		/**
		 * Each string is converted with getFromString and appended after the resource with the
		 * same index.
		 */
		byte[] getFromRes(int[] res, String[] strs)
		{
			byte[][] sb = new byte[strs.length][];
			for (int i = 0; i < strs.length; i++)
				sb[i] = getFromString(strs[i]);
			return getFromRes(res, sb);
		}

		/**
		 * Reads the listed resources from the stream, joins them, and appends sb[i]'s codes after
		 * resource i. It returns null if there is no stream or if fewer bytes arrive than the
		 * lengths announce.
		 */
		byte[] getFromRes(int[] strings, byte[][] sb)
		{
			if (stream == null)
				return null;

			// The header is counted once in len; each sb buffer adds only its body.
			int strCount = 0, i, x, len = META+0, at = META+0;
			byte[] bu = null;
			// marks the bytes copied from sb, which are glyph codes already
			boolean[] isCode = null;
			int[] strlen = new int[strings.length], starthere = new int[strings.length];
			if (sb != null && sb.length > 0)
				for (strCount = 0; strCount < sb.length && strCount < strings.length; strCount++)
					if (sb[strCount] != null)
						len += sb[strCount].length - META;
			try
			{
				for (i = strCount = 0; i < strings.length; i++)
				{
					// Indices are made relative to first_res in place, inside the array passed in.
					strings[i] -= first_res;
					stream.reset();
					stream.skip(strings[i]<<2);
					// The table entry holds an offset measured from just after the entry; the
					// extra 2 skips to the two-byte length field.
					starthere[i] = stream.readInt() + META*1/2;
					stream.skip(starthere[i]);
					strlen[i] = stream.readChar();
					// Turns starthere into an absolute start from the mark: entry position plus 4,
					// plus offset, plus 4. For example, index 1 with offset 10 starts at 4 + 4 +
					// 10 + 4 = 22.
					starthere[i] += (strings[i]<<2) + META*1/2 + META;
					len += strlen[i];
				}
				bu = new byte[len];
				isCode = new boolean[len];
				for (i = 0; i < strings.length; i++)
				{
					stream.reset();
					stream.skip(starthere[i]);
					// read may return fewer bytes than asked for, so it loops until the whole
					// string is in.
					x=0;while (x<strlen[i]) x+=stream.read(bu, x+at, strlen[i]-x);
					at+=x;
					if (sb != null && i < sb.length && sb[i] != null && sb[i].length > 0)
					{
						// Appended codes are marked so the decoder below does not treat their
						// high-bit bytes as two-byte keys.
						System.arraycopy(sb[i], META, bu, at, sb[i].length - META);
						for (x = at; x < at + sb[i].length - META; x++)
							isCode[x] = true;
						at += sb[i].length - META;
					}
				}
			}
			catch (java.io.IOException e)
			{
			}
			if (at < len || bu == null)
				return null;
			// two-byte sequences are mapped onto the extended glyph codes
			for (i = x = META; i < len; i++)
			{
				// A resource byte with the high bit set starts a two-byte key. A key with no
				// extend_map entry is dropped, which is why the result is trimmed below.
				if ((bu[i] & ~0x7f) == 0x00 || isCode[i])
					bu[x++] = bu[i];
				else
				{
					// Consumes two bytes as one key; if no extend_map key matches, nothing is
					// written.
					char read = (char)(((bu[i++] << 8) & 0xff00) | (bu[i] & BYTEMASK));
					for (int e = 0; e < (chars_extend << 1); e+=2)
					{
						if (read == extend_map[e])
						{
							// The key at slot e becomes composed code 0x80 + glyphs_extra + e/2;
							// for example, slot 4 gives 0x82 + glyphs_extra.
							bu[x++] = (byte)(0x80 + (e>>1) + glyphs_extra);
							break;
						}
					}
				}
			}
			// Dropped keys and two-byte pairs shrink the text, so the buffer is cut to the bytes
			// actually written.
			if (x < len)
			{
				byte ob[] = bu;
				bu = new byte[x];
				System.arraycopy(ob, 0, bu, 0, x);
				ob = null;
			}
			return bu;
		}

		/**
		 * Builds a buffer with a zero header, so doLinebreaks treats it as never wrapped. Unmapped
		 * characters become code 0, which is drawn as nothing.
		 */
		byte[] getFromString(String s)
		{
			if (s == null) return null;
			int l = s.length();
			char[] ca = new char[l];
			byte[] u = new byte[l+META];
			s.getChars(0, l, ca, 0);
			for (int i = 0; i < l; i++)
			{
				if (ca[i] >= 128)
				{
					// Re-encodes the char as the two-byte UTF-8 key; for example, U+00E9 gives
					// 0xC080 | 0x0300 | 0x29 = 0xC3A9.
					ca[i] = (char)(0xC080 | ((ca[i] << 2) & 0x1f00) | (ca[i] & 0x3f));
					boolean success = false;
					for (int e = 0; e < (chars_extend << 1); e+=2)
					{
						if (ca[i] == extend_map[e])
						{
							u[i+META] = (byte)(0x80 + (e>>1) + glyphs_extra);
							success = true;
							break;
						}
					}
				}
				else if (ca[i] < 32+glyphs_std)
					u[i+META] = (byte)(ca[i] & 0x7f);
			}
			return u;
		}

		/**
		 * Decodes the body after the header back to a String.
		 */
		public String toString(byte[] buffer)
		{
			return toString(buffer, META, buffer.length-META);
		}

		private String toString(byte[] buffer, int skip, int len)
		{
			char[] temp = new char[len];
			for (int i = 0; i < len; i++)
				if ((buffer[i+skip] & BYTEMASK) < 128)
					temp[i] = (char)(buffer[i+skip] & 0x7f);
				else
				{
					// The code minus 0x80 and glyphs_extra gives the composed index, doubled for
					// its key slot; the next line undoes the UTF-8 packing, so 0xC3A9 gives 0xE9.
					temp[i] = extend_map[(buffer[i+skip] ^ 0xffffff80) - glyphs_extra << 1];
					temp[i] = (char)((temp[i] & 0x1f00) >> 2 | (temp[i]&0x3f));
				}
			return new String(temp);
		}


	//////////////////////////////////////////////////
	//  Size
	//////////////////////////////////////////////////

		int getWidth(byte letter)
		{
			// Control codes take no width.
			if (0 <= letter && letter < ' ')
				return 0;
			if ((letter & ~0x7f) == 0x00)
			{
				if (letter - bSPACE >= gwidth.length)
					return 0;
				return  gwidth[letter - bSPACE] + char_spacing;
			}
			// XOR with the sign byte turns codes 0x80 and up into 0, 1, and so on; adding
			// glyphs_std reaches the extra glyphs, and composed codes land at glyphs_all + k.
			return gwidth[(letter ^ bXTEND) + glyphs_std] + char_spacing;
		}


		/**
		 * Measures only up to the first line break.
		 */
		int getWidth(byte[] buffer)
		{
			int at = META, w = 0;
			int l = buffer.length;
			if (at >= l)
				return 0;
			while (at < l && buffer[at] != bLF && buffer[at] != bCR)
				w += cwidth[buffer[at++] & BYTEMASK] + extra_horiz;
			// The spacing after the last character is removed.
			return w - (char_spacing + extra_horiz);
		}

		public int stringWidth(String s)
		{
			return getWidth(getFromString(s));
		}

		public int getHeight()
		{
			return line_spacing + extra_vert;
		}

		int lineHeight()
		{
			return line_spacing + extra_vert;
		}

		int getHeight(byte[] b)
		{
			// Starts with one line and adds one per CR or LF; for example, two lines with spacing
			// 10 and extra_vert 2 give 24 - 2 = 22.
			int at = META, u = line_spacing + extra_vert;
			int l = b.length;
			if (at >= l)
				return 0;
			for (; at < l; at++)
				if (b[at] == bLF || b[at] == bCR)
					u += line_spacing + extra_vert;
			return u - (INTERLINESPACE + extra_vert);
		}

	
	//////////////////////////////////////////////////
	//  Modifiers
	//////////////////////////////////////////////////

		int setLineSpacing(int px)
		{
			// Returns the resulting line height.
			extra_vert = px;
			return line_spacing + px;
		}

		void setCharSpacing(int a)
		{
			extra_horiz = a;
		}

		int getCharSpacing()
		{
			return extra_horiz;
		}

		int doLinebreaks(byte[] g, int w)
		{
			return doLinebreaks(g, w, false);
		}

		/**
		 * Marks break points by overwriting a space with CR and returns the line count. The flag
		 * only changes the header bit, so a cached result is reused only for the same width and
		 * flag.
		 */
		private int doLinebreaks(byte[] g, int w, boolean nbsp_optional)
		{
			if (g == null || g.length <= META)
				return 0;

			int i = 0, l = 0, e = 0, p = 0;
			int t = 0, ar = g.length;
			// the header caches the width the buffer was last wrapped for
			int precomp_width = ((g[0] & 0x7f) << 8) | (g[1] & BYTEMASK);

			// The header still matches this request, so the stored line count is returned without
			// wrapping again.
			if ((int)precomp_width == w && nbsp_optional == ((g[0] & 0x80) != 0))
				return (g[2] & BYTEMASK);

			// drop the breaks of an earlier wrap
			p = META;
			// A zero header means the buffer was never wrapped; otherwise every CR, hard or soft,
			// becomes a space before wrapping again.
			if (precomp_width != 0)
				do
					if (g[p] == bCR)
						g[p] = bSPACE;
				while (++p < ar);

			// Each pass measures one line starting at p; l is where the previous line started.
			for (p = META; p < ar; p++)
			{
				i = 0;
				// Adds advances until the width is reached, a hard LF is met, or the text ends.
				while (i < w && p < ar && g[p] != bLF)
				{
					i += cwidth[g[p] & BYTEMASK] + extra_horiz;
					// A space is a break candidate e unless the next character is one of the
					// listed punctuation marks.
					if (g[p] == bSPACE)
					{
						if (i >= w)
						{
							e = p;
							break;
						}
						if (++p < ar)
						{
							// no break before punctuation
							if (nbspPunctuationMarks.indexOf(g[p]) == -1)
								e = p - 1;
							continue;
						}
					}
					p++;
				}
				// The line is only broken at a space found after the previous break; a single word
				// that does not fit is left unbroken.
				if (i >= w && e > l)
					g[p = e] = bCR;
				l = p;
				t++;
			}
			// Caches width and flag in bytes 0-1 and the line count in byte 2; widths are limited
			// to 15 bits.
			g[0] = (byte)((w >> 8) & BYTEMASK);
			if (nbsp_optional)
				g[0] |= 0x80;
			g[1] = (byte)(w & BYTEMASK);
			g[2] = (byte)(t & BYTEMASK);
			return t;
		}


	//////////////////////////////////////////////////
	//  Main drawing and drawing convenience
	//////////////////////////////////////////////////

		public int drawString(Graphics g, String s, int x, int y, int anchor)
		{
			// Unbounded draw; returns the widest line's width from bits 10-19.
			return (drawText(g, getFromString(s), x, y, -1, -1, 0, anchor) >> 10) & 0x3ff;
		}

		int drawTxtRes(Graphics g, int x ,int y, int width, int anchor)
		{
			// Here x is the resource number, and y and width are passed on as the drawing x and y.
			byte[] b = getFromRes(x);
			if (b == null || b.length < META)
				return 0;
			return (drawText(g, b, y, width, -1, -1, 0, anchor) >> 10) & 0x3ff;
		}

		int drawStringWrapped(Graphics g, String s, int x, int y, int width, int anchor)
		{
			if (s == null || s.length() == 0)
				return 0;
			byte[] b = getFromString(s);
			// Wrapping happens in the buffer itself before drawing.
			doLinebreaks(b, width);
			return drawText(g, b, x, y, width, -1, 0, anchor);
		}

		int drawTxtResWrapped(Graphics g, int res, int x, int y, int width, int anchor)
		{
			byte[] b = getFromRes(res);
			if (b == null || b.length < META)
				return 0;
			doLinebreaks(b, width);
			return drawText(g, b, x, y, width, -1, 0, anchor);
		}

		int drawText(Graphics g, byte[] b, int originX, int originY, int width, int height, int scroll, int anchor)
		{
			return drawText(g, b, originX, originY, width, height, scroll, anchor, false);
		}

		int drawText(Graphics g, byte[] b, int len, int pointX, int y, int width, int height, int scroll, int anchor)
		{
			return drawText(g, b, len, pointX, y, width, height, scroll, anchor, false);
		}

		private final int drawText(Graphics g, byte[] b, int x, int y, int width, int height, int scroll, int anchor, boolean noDraw)
		{
			return drawText(g, b, b.length, x, y, width, height, scroll, anchor, noDraw);
		}

		/**
		 * Draws from the header up to len and returns flags, a height in bits 0-9 and the widest
		 * line in bits 10-19. For example, height 30 and width 100 give 30 | 100 << 10 = 102430.
		 */
		private final int drawText(Graphics g, byte[] b, int len, int x, int y, int width, int height, int scroll, int anchor, boolean noDraw)
		{
			int at = META, l = len, oldX = x, flags = 0, lineH = line_spacing + extra_vert, totalW = 0;

			if (at >= l)
				return 0;

			// No anchor means top left.
			if (anchor == 0)
				anchor = Graphics.TOP | Graphics.LEFT;

			// Bottom and baseline both move the text up by its whole height.
			if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
				y -= getHeight(b);
			else
				if ((anchor & Graphics.VCENTER) != 0)
					y -= getHeight(b)>>1;

			int yTop = y;
			// yTop keeps the box top while y moves with the scroll offset.
			y -= scroll;

			// The caller's clip is kept so it can be put back later.
			saveClip(g);
			callerX = clipX; callerY = clipY; callerW = clipW; callerH = clipH;

			// With a width, the box is the given width; otherwise the current clip width serves
			// for horizontal anchoring.
			if (width > 0)
			{
				if ((anchor & Graphics.RIGHT) != 0)
					x -= width;
				else
					if ((anchor & Graphics.HCENTER) != 0)
						x -= width>>1;

				if (height > 0)
					mergeClip(g, x, yTop, width, height);
				else
					mergeClip(g, x, yTop, width, clipH);
			}
			else
			{
				if ((anchor & Graphics.RIGHT) != 0)
					x -= clipW;
				else
					if ((anchor & Graphics.HCENTER) != 0)
						x -= clipW>>1;

				if (height > 0)
					mergeClip(g, x, yTop, clipW, height);
			}

			// Saved again so each drawGlyph call restores the clip to the text box; the caller's
			// clip is given back on return.
			saveClip(g);

			if (height > 0)
			{
				// A scroll that leaves less than one full line visible in the box draws nothing.
				if (y >= yTop+height-(line_spacing - INTERLINESPACE))
					return restoreCallerClip(g, HFONT_CANSCROLLUP);
				// skip the lines scrolled out above the box
				for (; y <= yTop-lineH; y += lineH)
				{
					// Consumes one line's bytes for each line height above the box.
					flags |= HFONT_CANSCROLLUP;
					int c;
					do
						c = b[at++] & BYTEMASK;
					while (at < l && c != bCR && c != bLF);
					if (at >= l)
						return restoreCallerClip(g, HFONT_CANSCROLLUP);
				}
				if (y < yTop)
					flags |= HFONT_CANSCROLLUP;
			}

			// right or centred text has to be positioned before its first line
			boolean realign = (anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0;
			// Bytes below space other than CR and LF are skipped without drawing.
			while (at < l)
			{
				int c = b[at] & BYTEMASK;
				// realign is true only before the first line of right or centred text.
				if (!realign && c >= bSPACE)
				{
					if (c == bSPACE)
					{
						// A space advances without drawing.
						x += gwidth[0] + (char_spacing + extra_horiz);
					}
					else if (c < 128)
					{
						x += drawGlyph(g, c - bSPACE, x, y) + (char_spacing + extra_horiz);
					}
					else
					{
						c -= 128;
						if (c < glyphs_extra)
						{
							x += drawGlyph(g, c + glyphs_std, x, y) + (char_spacing + extra_horiz);
						}
						else
						{
							// composed character: draw both parts centred over each other
							int ext = c - glyphs_extra;
							// High byte first, then low byte: each part is turned into a glyph
							// index and centred in the composite width, so a part 5 wide in a
							// composite 7 wide is drawn 1 pixel in.
							for (int shift = 8; shift >= 0; shift -= 8)
							{
								int j_ = extend_map[(ext << 1) + 1] >> shift & BYTEMASK;
								if (j_ >= bSPACE)
								{
									// Extra glyph codes map to glyph index code - 128 +
									// glyphs_std.
									if (j_ < 128)
										j_ -= bSPACE;
									else
										j_ -= (128 - glyphs_std);
									if (j_ < glyphs_all)
										drawGlyph(g, j_, x + ((gwidth[glyphs_all + ext] - gwidth[j_])>>1), y);
								}
							}
							// Advances by the composite width stored after the real glyphs.
							x += gwidth[glyphs_all + ext] + (char_spacing + extra_horiz);
						}
					}
				}
				else if (realign || c == bLF || c == bCR)
				{
					// Right or centred lines measure the text from the break up to the next one
					// and start x from there.
					if ((anchor & Graphics.LEFT) == 0)
					{
						int i = at, aw = cwidth[b[i] & BYTEMASK] + extra_horiz;
						while (++i < l && b[i] != bLF && b[i] != bCR)
							aw += cwidth[b[i] & BYTEMASK] + extra_horiz;
						aw -= char_spacing + extra_horiz;
						if (aw > totalW)
							totalW = aw;
						if ((anchor & Graphics.RIGHT) != 0)
							x = oldX - aw;
						else if ((anchor & Graphics.HCENTER) != 0)
							x = oldX - (aw>>1);
						else
							x = oldX;
					}
					else
					{
						if (x - oldX > totalW)
							totalW = x - oldX;
						x = oldX;
					}
					// The realign pass only sets x; at is not advanced, so the first character is
					// drawn next.
					if (realign)
					{
						realign = false;
						continue;
					}
					// Moves to the next line and stops with CANSCROLLDOWN once the box bottom is
					// reached.
					y += lineH;
					if (height > 0 && y >= yTop + height)
						return restoreCallerClip(g, flags | HFONT_CANSCROLLDOWN | height | (totalW << 10));
				}
				at++;
			}

			if ((anchor & Graphics.LEFT) != 0)
			{
				if (x - oldX > totalW)
					totalW = x - oldX;
			}

			// The last line would overflow the box, so the reported height is the box height.
			if (height > 0 && y + lineH > yTop + height)
				return restoreCallerClip(g, flags | HFONT_CANSCROLLDOWN | height | (totalW << 10));

			// low bits: text height, from bit 10: widest line
			return restoreCallerClip(g, flags | (y + lineH - yTop) | (totalW << 10));
		}

		/**
		 * Puts back the clip saved on entry and passes the result through.
		 */
		private int restoreCallerClip(Graphics g, int result)
		{
			g.setClip(callerX, callerY, callerW, callerH);
			return result;
		}

		/**
		 * Draws one glyph by clipping to its rectangle and drawing the whole strip shifted so the
		 * glyph lands at x, y. Returns the glyph width even when nothing is drawn.
		 */
		private int drawGlyph(Graphics g, int index, int x, int y)
		{
			int yOffset = 0, l = 0;
			final int width = gwidth[index];
			// Walks the rows until one ends at or after the index, summing row heights into
			// yOffset.
			int height = line_height[0];
			final Image file = glyphs;
			// find the row of the glyph image that holds this glyph
			while ((line_last[l++] & BYTEMASK) < index)
			{
				yOffset += height;
				height = line_height[l];
			}
			// The strip is drawn only when the glyph rectangle overlaps the saved clip.
			if (mergeClip(g, x, y, width, height))
				g.drawImage(file, x - (xoff[index] & BYTEMASK), y - yOffset, Graphics.LEFT | Graphics.TOP);
			// Puts back the text box clip saved by drawText.
			restoreClip(g);
			return width;
		}

		private void saveClip(Graphics g)
		{
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();
			clipR = clipX + clipW;
			clipB = clipY + clipH;
		}

		private void restoreClip(Graphics g)
		{
			g.setClip(clipX, clipY, clipW, clipH);
		}

		/**
		 * Sets the clip to the overlap of the rectangle with the saved clip; when they do not
		 * overlap it returns false and leaves the clip unchanged.
		 */
		private boolean mergeClip(Graphics g, int x, int y, int w, int h)
		{
			int x1 = x, x2 = x + w, y1 = y, y2 = y + h;
			x1 = x1 < clipX ? clipX : x1;
			x2 = x2 > clipR ? clipR : x2;
			if (x2 <= x1)
				return false;

			y1 = y1 < clipY ? clipY : y1;
			y2 = y2 > clipB ? clipB : y2;
			if (y2 <= y1)
				return false;

			g.setClip(x1, y1, x2 - x1, y2 - y1);
			return true;
		}


	//////////////////////////////////////////////////
	//  Manipulation
	//////////////////////////////////////////////////

		public int length(byte[] b) { return b.length - META; }

		/**
		 * Joins both bodies under a 0xff header; this reads as cached width 0x7fff with the flag
		 * set, so the next doLinebreaks call wraps again.
		 */
		byte[] concat(byte[] s1, byte[] s2)
		{
			ByteArrayOutputStream h = new ByteArrayOutputStream(s1.length+s2.length-META);
			for (int i = 0; i < META; i++)
				h.write((byte)BYTEMASK);
			h.write(s1, META, s1.length - META);
			h.write(s2, META, s2.length - META);
			return h.toByteArray();
		}

		/**
		 * Replaces one character in place. A character with no glyph code leaves the buffer
		 * unchanged; otherwise the header is reset so the next wrap runs again.
		 */
		byte[] setCharAt(byte[] b, int at, int c)
		{
			byte change = (byte)BYTEMASK;
			at += META;
			if (at < b.length)
			{
				if ((c & CHARMASK) >= 128)
				{
					char ac = (char)(0xC080 | ((c << 2) & 0x1F00) | (c & 0x3F));
					for (int e = 0; e < (chars_extend << 1); e+=2)
					{
						if (ac == extend_map[e])
						{
							change = (byte)(0x80 + (e>>1) + glyphs_extra);
							break;
						}
					}
				}
				else
					change = (byte)(c & 0x7f);
				if ((byte)change != (byte)BYTEMASK)
				{
					b[at] = change;
					// invalidate the cached line breaks
					for (int i = 0; i < META; i++)
						b[i] = (byte)BYTEMASK;
				}
			}
			return b;
		}

		/**
		 * Takes everything from at to the end.
		 */
		byte[] substring(byte[] buffer, int at)
		{
			return substring(buffer, at, buffer.length-(at+META));
		}

		byte[] substring(byte[] b, int at, int len)
		{
			// An empty result has no header.
			if (len == 0)
				return new byte[0];
			// Asking for the whole text returns the same array, not a copy.
			if (at == 0 && len == b.length-META)
				return b;
			ByteArrayOutputStream he = new ByteArrayOutputStream(len+META);
			for (int i = 0; i < META; i++)
				he.write((byte)BYTEMASK);
			// len is clamped to what remains after at.
			if (len > b.length-(at+META))
				len = b.length-(at+META);
			he.write(b, META+at, len);
			return he.toByteArray();
		}

		/**
		 * Replaces every occurrence of a in place; if with has no glyph code, the buffer is
		 * returned untouched.
		 */
		byte[] replace(byte[] b, char a, char with)
		{
			int i = META;
			byte u = (byte)BYTEMASK;
			if ((with & CHARMASK) >= 128)
			{
				with = (char)(0xC080 | ((with << 2) & 0x1F00) | (with & 0x3F));
				for (int e = 0; e < (chars_extend << 1); e+=2)
				{
					if (with == extend_map[e])
					{
						u = (byte)(0x80 + (e>>1) + glyphs_extra);
						break;
					}
				}
			}
			else
				u = (byte)(with & 0x7f);
			if (u == (byte)BYTEMASK)
				return b;
			// Each search resumes after the last hit; -1 from _indexOf, which is below META, ends
			// the loop.
			while ((i = _indexOf(b, a, i, true)) >= META)
				b[i++] = u;
			for (i = 0; i < META; i++)
				b[i] = (byte)BYTEMASK;
			return b;
		}

		byte[] replaceX(byte[] buffer, String from, String to)
		{
			return replaceX(buffer, getFromString(from), getFromString(to));
		}

		/**
		 * Builds a new buffer with every occurrence of from's body replaced by to's body, and
		 * returns the original buffer if nothing matched.
		 */
		byte[] replaceX(byte[] buffer, byte[] from, byte[] to)
		{
			if (buffer == null || buffer.length == 0 || from == null || from.length == 0)
				return buffer;
			int on = 0, pfx = 0, i = 0, x;
			int l = buffer.length, ll = from.length-META;
			ByteArrayOutputStream h = new ByteArrayOutputStream(l);
			x = 0;
			for (; i < META; i++)
				h.write((byte)BYTEMASK);
			while (i < l)
			{
				// Extends a prefix match; after a full match it writes the replacement, skips the
				// matched bytes and looks for an immediate repeat.
				while (i+pfx < l && buffer[i+pfx] == from[META+pfx])
					if (++pfx == ll)
					{
						on = 1;
						h.write(to, META, to.length-META);
						pfx = 0;
						i += ll;
					}
				pfx = 0;
				if (i < l)
					h.write(buffer[i++]);
			}
			if (on != 0)
				return h.toByteArray();
			return buffer;
		}

		/**
		 * Returns 0 past the end; composed codes are decoded back to their char.
		 */
		char charAt(byte[] buffer, int at)
		{
			at += META;
			if (at < buffer.length)
			{
				char c = (char)(CHARMASK & buffer[at]);
				if (c < 128)
					return c;
				// The composed index is doubled to reach the key slot, then the UTF-8 packing is
				// undone.
				c = extend_map[(buffer[at] ^ 0xffffff80) - glyphs_extra << 1];
				c = (char)((((int)c) & 0x1F00) >> 2 | (((int)c) & 0x3F));
				return c;
			}
			return 0;
		}

		/**
		 * Positions are body-relative; not found gives -1.
		 */
		int indexOf(byte[] b, int c)
		{
			return _indexOf(b, c, META, true) - META;
		}

		int indexOf(byte[] b, int c, int f)
		{
			return _indexOf(b, c, f + META, true) - META;
		}

		int lastIndexOf(byte[] b, int c)
		{
			return _indexOf(b, c, b.length - 1, false) - META;
		}

		int lastIndexOf(byte[] b, int c, int f)
		{
			return _indexOf(b, c, f + META, false) - META;
		}

		/**
		 * Scans forward from st to the end, or backward to the first body byte, for the char's
		 * glyph code. It returns META - 1 when nothing is found, which the wrappers turn into -1.
		 */
		private int _indexOf(byte[] b, int c, int st, boolean fwd)
		{
			byte u = 0;
			if ((c & CHARMASK) >= 128)
			{
				c = (char)(0xC080 | ((c << 2) & 0x1F00) | (c & 0x3F));
				for (int e = 0; e < (chars_extend << 1); e += 2)
				{
					if (c == extend_map[e])
					{
						u = (byte)(0x80 + (e>>1) + glyphs_extra);
						break;
					}
				}
			}
			else
				u = (byte)(c & 0x7f);
			// t is the exclusive stop: the array end going forward, the last header byte going
			// backward.
			int d = fwd ? 1 : -1, t = fwd ? b.length : META-1;
			if (!((st < t && fwd) || (st > t && !fwd)))
				return META-1;
			for (c = st; c != t; c += d)
				 if (u == b[c])
					return c;
			return META-1;
		}

		/**
		 * Measures each line between CR or LF and keeps the widest.
		 */
		int getWidestLine(byte[] buffer)
		{
			int w = 0, ww = 0, l = buffer.length;
			for (int i = META; i < l; i++)
			{
				if ((buffer[i] != bLF && buffer[i] != bCR))
				{
					ww += cwidth[buffer[i] & BYTEMASK] + extra_horiz;
				}
				else
				{
					if (ww > w)
						w = ww;
					ww = 0;
				}
			}
			if (ww > w)
				w = ww;
			// The spacing after the last character is removed, as in getWidth.
			return w - (char_spacing + extra_horiz);
		}
}
