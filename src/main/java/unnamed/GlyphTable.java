package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Represents a glyph map, storing all required information on glyph dimensions, as well as the glyph image locations.
 */
final class GlyphTable {

    /**
     * Glyph characters associated with this font
     */
    private Hashtable glyphs;
    /**
     * Name of this font
     */
    String name;
    /**
     * Height of this font
     */
    short lineHeight;
    /**
     * Baseline of this font
     */
    short baseline;
    /**
     * Spacing removed after the last character of a measured run
     */
    int trailingSpacing;
    /**
     * Spacing added for each measured character
     */
    int charSpacing;
    /**
     * Image associated with this font, used to reference the coordinates of the glyph for drawing
     */
    Image image;
    private final FontManager owner;

    // Constructs an empty glyph table
    GlyphTable(FontManager manager) {
        this.owner = manager;
        // instantiate glyph storage
        glyphs = new Hashtable();
    }

    // Retrieves the width to set when drawing a character for this font
    final int getCharWidth(char ch) {
        // A Glyph holds the width and the x and y offsets of the character in the font image.
        // There is no fallback, so a character not in the table throws NullPointerException.
        return ((Glyph) glyphs.get(new Character(ch))).width;
    }

    // Retrieves the x offset of a character in the font image
    final int getGlyphX(char ch) {
        return ((Glyph) glyphs.get(new Character(ch))).x;
    }

    // Retrieves the y offset of a character in the font image
    final int getGlyphY(char ch) {
        return ((Glyph) glyphs.get(new Character(ch))).y;
    }

    // Adds a space to the font. No coordinate information is stored since the space is drawn transparent;
    // however the size is still retained
    final void addSpaceGlyph(short width) {
        // Coordinates -1 mark the space as having no image region; only its width is kept.
        glyphs.put(new Character(' '), new Glyph(owner, width, -1, -1));
    }

    // Adds a character to the font
    final void addGlyph(char ch, int width, int glyphX, int glyphY) {
        Glyph entry = new Glyph(owner, width, glyphX, glyphY);
        glyphs.put(new Character(ch), entry);
    }

    // Measures the effective width of a character array to be drawn for this font
    final int measureChars(char chars[]) {
        int totalWidth = 0;
        for (int c = 0; c < chars.length; c++) {
            // For "ab" with widths 3 and 4, charSpacing 1 and trailingSpacing 1, this gives
            // (1+3)+(1+4)-1 = 8.
            totalWidth += charSpacing + getCharWidth(chars[c]);
        }
        if (totalWidth != 0) {
            // An empty array returns 0 rather than a negative width.
            totalWidth -= trailingSpacing;
        }
        return totalWidth;
    }

}
