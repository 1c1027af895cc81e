/*
 * Loads a bitmap font from a resource. A binary guide file names an atlas image and lists each
 * character's atlas offset and width, and these are read into a character-keyed table of Glyph
 * entries. Measuring and drawing look characters up in that table and fall back to the '?' glyph
 * for any character it lacks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Bitmap-font implementation loading glyph metrics and atlas data from a resource file.
public final class ImageFont extends TextFont {
	private Image image;
	private Hashtable glyphs;

	/**
	 * Any failure while opening or parsing the guide or its image, including a missing resource,
	 * is reported as InitException. The guide stream is closed either way.
	 */
	protected ImageFont(final String path) throws InitException {
		super(0, 0);
		DataInputStream guide = null;
		try {
			guide = new DataInputStream(openResource(path));
			loadGlyphs(path, guide);
		} catch (final Exception ex) {
			throw new InitException(this);
		} finally {
			closeQuietly(guide);
		}

	}

	private InputStream openResource(String path) throws IOException {
		final InputStream in = getClass().getResourceAsStream(path);
		if (in != null) {
			return in;
		} else {
			// getResourceAsStream returns null for a missing resource; turning that into
			// IOException lets the constructor's catch handle it like any read error.
			throw new IOException();
		}
	}

	private static void closeQuietly(final InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (final IOException ignored) {
			}
		}
	}

	private void loadGlyphs(final String path, DataInputStream in) throws IOException {
		String imgName = in.readUTF();

		// The image name is appended to the guide path as is, with no separator added.
		String imgPath = (new StringBuffer()).append(path).append(imgName).toString();
		InputStream imgStream = null;
		try {
			imgStream = openResource(imgPath);
			image = Image.createImage(imgStream);
		} finally {
			closeQuietly(imgStream);
		}

		int baseline = in.readShort();
		// The first short is the baseline and the second the glyph height.
		setHeightAndBaseline(in.readShort(), baseline);
		setCharSpacing(in.readShort());
		setLineSpacing(in.readShort());

		glyphs = new Hashtable();
		int spaceWidth = in.readShort();
		// The space glyph gets atlas coordinates -1, -1, so drawString advances past it without
		// drawing anything.
		Glyph space = new Glyph(this, spaceWidth, -1, -1);
		glyphs.put(new Character(' '), space);
		int entryCount = in.readShort();

		// Each entry is a char followed by x, y and width shorts. A later entry for the same char,
		// including ' ', replaces the earlier one.
		for (int i = 0; i < entryCount; i++) {
			char charName = in.readChar();
			int x = in.readShort();
			int y = in.readShort();
			int width = in.readShort();

			Glyph entry = new Glyph(this, width, x, y);

			glyphs.put(new Character(charName), entry);
		}
	}

	public final int measureString(final String str, final int start, final int length) {
		// The third argument acts as an exclusive end index; stringWidth passes 0 and
		// text.length(). For widths 3 and 4 with spacingX 1 this gives (1+3)+(1+4)-1 = 8.
		int endIndex = length - 1;
		int width = 0;
		for (int i = start; i <= endIndex; i++) {
			width += spacingX + charWidth(str.charAt(i));
		}
		if (0 != width) {
			width -= spacingX;
		}
		return width;
	}

	public final void drawString(final Graphics g, final String text, int x, int y, final int anchor) {
		// Anchors are applied only to text without '\n'; multi-line text is laid out with x, y as
		// its top-left corner.
		boolean noNewline = -1 == text.indexOf(10);
		if (noNewline) {
			if (0 != (anchor & Graphics.HCENTER)) {
				// For a string width of 21, HCENTER moves x left by 21 >> 1 = 10.
				x -= stringWidth(text) >> 1;
			} else if (0 != (anchor & Graphics.RIGHT)) {
				x -= stringWidth(text);
			}
			if (0 != (anchor & Graphics.BASELINE)) {
				y -= baseline;
			} else if (0 != (anchor & Graphics.BOTTOM)) {
				y -= glyphHeight;
			}
		}

		int startX = x;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char ch;
			if ('\n' == (ch = text.charAt(i))) {
				x = startX;
				y += (glyphHeight + spacingY);
			} else {
				int width = charWidth(ch);
				// Unknown characters are drawn with the '?' glyph.
				Glyph entry = (Glyph) glyphs.get(new Character(ch));
				if (entry == null) {
					entry = (Glyph) glyphs.get(new Character('?'));
				}
				int xpos = entry == null ? 0 : entry.x;
				int ypos = entry == null ? 0 : entry.y;
				if (-1 != xpos && -1 != ypos) {
					g.drawRegion(image, xpos, ypos, width, glyphHeight, 0, x, y, Graphics.LEFT | Graphics.TOP);
				}
				x += (width + spacingX);
			}
		}
	}

	public final int measureChars(final char chars[], final int offset, final int length) {
		// Measures chars[offset] through chars[offset + length - 1].
		int endIndex = offset + length;
		int width = 0;
		for (int i = offset; i < endIndex; i++) {
			// Unlike measureString, this keeps the spacing after the last character.
			width += spacingX + charWidth(chars[i]);
		}
		return width;
	}

	public final int charWidth(final char ch) {
		Glyph entry = (Glyph) glyphs.get(new Character(ch));
		if (entry == null) {
			entry = (Glyph) glyphs.get(new Character('?'));
		}

		return entry == null ? 0 : entry.width;
	}

}
