/*
 * Loads the shipped map style and, for each listed zoom, checks that getSectionsAt returns layers
 * whose names GeoDataIndex.findRoot can find. Layers of category 1 must also name a font that
 * FontManager knows. The background colour and the type and zoom of the third layer at 1600 are
 * pinned as well.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StyleConfigTest
{
    @Test
    public void everyZoomLevelHasLayersOnShippedRootsAndFonts() throws Exception
    {
        StyleConfig style = new StyleConfig("/mapstyle.bin");
        GeoDataIndex index = new GeoDataIndex();
        assertEquals(0xF0EDE4, style.backgroundColor);
        int[] zooms = {25, 50, 100, 200, 400, 800, 1600, 2500};
        for (int i = 0; i < zooms.length; i++)
        {
            Link[] links = style.getSectionsAt(zooms[i]);
            assertNotNull("no section at " + zooms[i], links);
            for (int j = 0; j < links.length; j++)
            {
                assertNotNull(links[j].name, index.findRoot(links[j].name));
                if (links[j].getCategory() == 1)
                {
                    Size font = FontManager.getInstance().findFont(links[j].fontName);
                    assertNotNull(links[j].fontName, font);
                    assertEquals(true, font.isUnnamed());
                }
            }
        }
        assertEquals(3, style.getSectionsAt(1600)[2].type);
        assertEquals(1, style.getSectionsAt(1600)[2].zoom);
    }
}
