package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
Font generated on runtime
*/
public final class SystemFont extends TextFont
{	
	// System font object
	private Font font;

	// Text color
	private int color;
	
	protected SystemFont(int face, int style, int size, int color)
	{
		// Setup the font
		font = Font.getFont(face, style, size);
		// Store color
		this.color = color;

		// Setup character's gap and line spacing
		setCharSpacing(0);
		// Consecutive lines are 1 px apart beyond the glyph height.
		setLineSpacing(1);				
		// Setup format
		setHeightAndBaseline(font.getHeight(), font.getBaselinePosition());
	}
	
	// Returns width of the char
	public final int charWidth(char ch)
	{
		// Return width
		return font.charWidth(ch);
	}	
	
	// Returns size of the string
	public final int measureChars(char[] buff, int offset, int length)
	{
		return font.charsWidth(buff, offset, length);
	}

	// Returns size of the string
	public final int measureString(String s, int offset, int length)
	{
		return font.substringWidth(s, offset, length);
	}
	
	// Draw string. Substring part command
	public final void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		// The caller's font and colour are saved and restored at the end, so the Graphics state is
		// left unchanged.
		Font prevFont = g.getFont();
		int prevColor = g.getColor();
		
		// Set font properties
		g.setFont(font);
		g.setColor(color);
		
		// Check if line feed character is used
		if(-1 != s.indexOf('\n'))
		{
			int lastPos = 0, pos = 0, stringLength = s.length();

			// Each line is drawn at the top-left of its own row, and the anchor is not used. For
			// example, "ab\ncd" draws "ab" at y and "cd" at y + glyphHeight + spacingY.
			while(pos != stringLength)
			{
				pos = s.indexOf('\n', lastPos);
				if(-1 == pos)
					pos = stringLength;

				g.drawSubstring(s, lastPos, pos - lastPos, x, y, Graphics.TOP | Graphics.LEFT);
				y += glyphHeight + spacingY;
				// Set new lastPos
				lastPos = pos + 1;
			}
		} else {
			g.drawString(s, x, y, anchor);
		}
		
		g.setColor(prevColor);
		g.setFont(prevFont);
	}
}
