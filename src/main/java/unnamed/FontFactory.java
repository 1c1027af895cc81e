package unnamed;

import javax.microedition.lcdui.Font;

// Provides generic font instantiation
public final class FontFactory {

	// Creates image font
	public final static TextFont createFont(String path) {
		
		TextFont imageFont = null;
        // InitException is caught here, and the null check below handles the failure.
        try {
            // Try to load specified glyph resource
            imageFont = new ImageFont(path);
        } catch (InitException ex) {
	    }

	    // The fallback is a proportional system font with style 0, size 0 and colour 0.
	    if (imageFont == null) {
	        // Image font failed
	        System.out.println("Failed to create a font from file \""+path+"\"");
	        // Use system font with default style
	        imageFont = FontFactory.createSystemFont(0, 0, 0);
	    }
	
	    return imageFont;
	}	
	
	public final static TextFont createSystemFont(int style, int size, int color) {
		
		// The face is always proportional, whatever style and size are given.
		return new SystemFont(Font.FACE_PROPORTIONAL, style, size, color);
	}
}
