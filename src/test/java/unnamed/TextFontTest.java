/*
 * Checks TextFont.wrapText with FixedFont, where each character is one pixel wide, a line is 10
 * pixels high and lines are 2 pixels apart. The height returned is 10 per line plus 2 per gap, so
 * two lines give 22.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class TextFontTest
{
    /** One pixel a character, 10 pixels a line. */
    static final class FixedFont extends TextFont
    {
        FixedFont()
        {
            setHeightAndBaseline(10, 1);
            setLineSpacing(2);
        }

        public int measureChars(char[] chars, int offset, int length) { return length; }
        public int measureString(String s, int offset, int length) { return length; }
        public int charWidth(char ch) { return 1; }
        public void drawString(Graphics g, String s, int x, int y, int anchor) { }
    }

    private static Vector wrap(String text, int width, int expectedHeight)
    {
        Vector lines = new Vector();
        assertEquals(expectedHeight, new FixedFont().wrapText(text, lines, width));
        return lines;
    }

    @Test
    public void breaksAtTheLastSpaceThatFits()
    {
        // At width 8, "one two" takes 7 pixels and adding " three" would make 13, so the break
        // falls at the space before "three".
        Vector lines = wrap("one two three", 8, 22);
        assertEquals("one two", lines.elementAt(0));
        assertEquals("three", lines.elementAt(1));
    }

    @Test
    public void lineBreakEndsALine()
    {
        Vector lines = wrap("ab\ncd", 20, 22);
        assertEquals("ab", lines.elementAt(0));
        assertEquals("cd", lines.elementAt(1));
    }

    @Test
    public void emptyTextIsOneLine()
    {
        // Empty text still yields one line, which gives a height of 10.
        assertEquals(1, wrap("", 5, 10).size());
    }
}
