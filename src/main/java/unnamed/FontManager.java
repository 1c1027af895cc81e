/*
 * Loads bitmap fonts from packaged resources and draws text with them, one font at a time. A
 * single lazily created instance keeps the font definitions and the one glyph table now loaded.
 * findFont searches the definitions by title, and loadFont swaps the loaded table only for a
 * different title. readFontData fills that table from one stream, and drawText loads its font if
 * needed, then copies each glyph out of the atlas image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontManager
{
  /***********************************************************************************
  **
  ** We want to be careful with this! This is a singleton. Everything uses the one
  ** instance.
  **
  ************************************************************************************/

  public Vector fonts = new Vector();
  private static FontManager m_instance;
  private GlyphTable currentFont;


  /**
   * Every caller shares this one object, so loading a font here changes it for all of them.
   */
  public static FontManager getInstance()
  {
    if (m_instance == null)
    {
      m_instance = new FontManager();
    }
    return m_instance;
  }


  private FontManager()
  {
    super();
  }


  public final void loadFont(Size fDefinition) throws NestedException
  {
    if (fDefinition == null)
      return;
    // The new table replaces the old one before reading, so if the resource is absent or the read
    // fails, the empty table keeps the new title and a repeat call with that title does not read
    // again.
    if ((currentFont == null) || !currentFont.name.equals(fDefinition.title))
    {
      DataInputStream dis = null;
      currentFont = new GlyphTable(this);
      currentFont.name = fDefinition.title;

      try
      {
        InputStream is = null;
        // A null stream loads nothing and raises no error.
        if ( (is = getClass().getResourceAsStream("/" + fDefinition.name)) != null)
        {
          dis = new DataInputStream(is);
          readFontData(dis, currentFont);
        }
      }
      catch (IOException ex)
      {
        throw new NestedException("Unable to load font from file "
          + fDefinition.name, ex);
      }
      finally
      {
        if (null != dis)
        {
          try
          {
            dis.close();
          }
          catch (IOException e)
          {
            // empty handler
          }
        }
      }
    }
  }  /* loadFont() */


  /**
   * Reads in stream order: baseline before line height, then char spacing, trailing spacing,
   * space glyph, glyph count, and per glyph a char with x, y and width.
   */
  private static void readFontData(DataInputStream dis, GlyphTable font)
    throws IOException
  {
    short lineHeight, baseline, charSpacing, trailingSpacing, charCount;

    // Header fields are big-endian shorts whose order must match the writer, or every later field
    // is misread.
    baseline = dis.readShort();
    lineHeight = dis.readShort();
    font.lineHeight = lineHeight;
    font.baseline = baseline;
    charSpacing = dis.readShort();
    font.charSpacing = charSpacing;
    trailingSpacing = dis.readShort();
    font.trailingSpacing = trailingSpacing;
    font.addSpaceGlyph(dis.readShort());
    charCount = dis.readShort();
    for (int i = 0; i < charCount; i++)
    {
      char c = dis.readChar();
      short width, xpos, ypos;
      xpos = dis.readShort();
      ypos = dis.readShort();
      width = dis.readShort();
      font.addGlyph(c, width, xpos, ypos);
    }
    font.image = Image.createImage(dis);
  }  /* readFontData() */


  public final Size findFont(String name)
  {
    int count = fonts.size();
    for (int i = 0; i < count; ++i)
    {
      Size font = (Size) fonts.elementAt(i);
      if (font.title.equals(name))
        return font;
    }
    return null;
  }


  public final int measureWidth(char[] characters)
  {
    // -1 means no loaded font, a null array or empty text.
    if (currentFont != null && characters != null && characters.length > 0)
      return currentFont.measureChars(characters);
    return -1;
  }


  public final int getLineHeight()
  {
    if (currentFont != null)
      return currentFont.lineHeight;
    return -1;
  }


  public final void drawText(
    Graphics g,
    Size font,
    char[] characters,
    int x, int y,
    int flags) throws NestedException
  {
    GlyphTable f;
    // An equal title held in a different String object falls through to loadFont, which compares
    // with equals and keeps the loaded table.
    if (currentFont != null && currentFont.name == font.title)
      f = currentFont;
    else
    {
      loadFont(font);
      f = currentFont;
    }
    int width = f.measureChars(characters);

    // text is centred horizontally on x; new lines start at the centred position
    int startX = x - (width >> 1);
    // For x 100 and a measured width of 41, startX is 100 - 20 = 80.
    x = startX;

    for (char currentChar : characters)
    {
      if (currentChar == '\n')
      {
        x = startX;
        y += (f.lineHeight + f.trailingSpacing);
        continue;
      }

      int charWidth = f.getCharWidth(currentChar);
      int gx = f.getGlyphX(currentChar);
      int gy = f.getGlyphY(currentChar);

      // Characters without a glyph cell are not drawn but still advance x.
      if (gx != -1 && gy != -1)
      {
        // Saving the clip, narrowing it to the glyph's cell and restoring it lets the whole atlas
        // be drawn shifted by the cell's position while only that glyph shows.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight =  g.getClipHeight();
        g.clipRect(x, y, charWidth, f.lineHeight);
        g.drawImage(f.image, x - gx, y - gy, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
      x += charWidth;
      // Advance per character is its width plus the font's char spacing.
      x += f.charSpacing;
    }
  }
}
