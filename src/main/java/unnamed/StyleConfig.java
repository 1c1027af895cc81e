/*
 * Parses a binary style resource: a version string, a 24-bit colour and a flags byte, then font
 * definitions appended to the font list shared through FontManager, then sections of links, each
 * covering a range of positions. Multi-byte numbers are big-endian and strings are a 16-bit length
 * followed by that many bytes. readPos is the one cursor every read helper advances, so the reads
 * in load must follow the file layout exactly, and an instance is loaded only once, by its
 * constructor. getSectionsAt then picks the links of the first section whose range holds a
 * position.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * STYLE CONFIG
 */
public final class StyleConfig 
{    
    //--------------------------------------------------------------------------
    private Section[] sections;

    //--------------------------------------------------------------------------
    public int version;
    /** Map background RGB: the 3-byte value after the version string. */
    public int backgroundColor;
    /**
     * Header flag byte; the font entries' flags go into a local variable of the same name in load
     * and do not change this field.
     */
    public int flags = 0;
       
    //--------------------------------------------------------------------------    
    private int readPos;
                   
    //--------------------------------------------------------------------------
    public StyleConfig(String resourcePath) throws NestedException 
    {
        // A read failure becomes a NestedException naming the resource; the NestedException for an
        // unsupported version comes straight from load.
        try 
        {
            load(resourcePath);
        } catch (IOException e) {
            throw new NestedException("Unable to load style config file " + resourcePath, e);
        } // fi (catch)
    } // StyleConfig(String)
       
    //--------------------------------------------------------------------------
    public final Link[] getSectionsAt(int pos) 
    {
        Section sect; 
        int i;
        
        for (i = 0; i < sections.length; i=i+1|0)
        {
            sect = sections[i];
            
            // A negative min or max leaves that side open, and both ends count: min 0, max 10
            // matches 0 through 10, and min 5, max -1 matches 5 and above. Sections are tried in
            // file order, the first match wins, and no match returns null.
            if(!(sect.min < 0 || pos >= sect.min))
                continue;
            
            if (!(sect.max < 0 || pos <= sect.max))
                continue;
            
            return sect.links;
        } // rof (for)

        return null;
    } // getSectionsAt(int)
 
    //--------------------------------------------------------------------------
    private byte[] readResource(String path) throws IOException 
    {
        InputStream in;
        ByteArrayOutputStream out;
        int i;
        
        out = new ByteArrayOutputStream();
        in = getClass().getResourceAsStream(path);
        // A missing resource raises IOException, which the constructor wraps.
        if (null == in)
            throw new IOException("No such resource: " + path);
        
        try 
        {
            i = in.read();
            while (i != -1) 
            {
                out.write(i);
                i = in.read();
            } // rof (while)
        } catch (IOException e) {
            throw e;
        } finally {
            try 
            {
                in.close();
            } catch (IOException e) {
            } // try (finally)
        } // try (finally)
             
        return out.toByteArray();
    } // readResource(String)
   
    //--------------------------------------------------------------------------
    private short readShort(byte[] data) 
    {
        // Big-endian and signed: bytes 0x01 0x02 give 258, and 0xFF 0xFF give -1.
        return (short)(((data[this.readPos++]&0xff)<<8)|(data[this.readPos++]&0xff));
    } // readShort(byte[])
 
    //--------------------------------------------------------------------------
    private int readInt(byte[] data) 
    {
        return ((data[this.readPos++]&0xff)<<24)
              |((data[this.readPos++]&0xff)<<16)
              |((data[this.readPos++]&0xff)<<8)
              |((data[this.readPos++]&0xff));
        
    } // readInt(byte[])

    //--------------------------------------------------------------------------
    private String readString(byte[] data) 
    {
        String str;
        short len;
        
        len = readShort(data);
        // Bytes are decoded with the platform's default character encoding.
        str = new String(data, this.readPos, (int)len);
        this.readPos = this.readPos + len;
        return str;
    } // readString(byte[])
   
    //--------------------------------------------------------------------------
    private void load(String resourcePath) throws NestedException, IOException 
    {
        // Data that ends early throws ArrayIndexOutOfBoundsException, which the constructor does
        // not wrap.
        byte data[]= readResource(resourcePath);

        String version;
        int numFonts;
        Size size;
        int charMap;
        int flags;
        int size1;
        int size2;
        int size3;
        String title;
        int i;

        String key;
        String fontName;
        
        int j;
        int numSects;
        short min;
        short max;
        Link[] links; 
        String name; 
        String rootName;
        int red; 
        int green; 
        int blue;
        int width; 
        int type;
        int haloRed;
        int haloGreen; 
        int haloBlue;
        
        version = readString(data);
        // Three bytes, most significant first, so 0x12 0x34 0x56 give 0x123456.
        this.version = this.backgroundColor = ((data[this.readPos++] & 0xFF) << 16) +
               ((data[this.readPos++] & 0xFF) << 8) +
                (data[this.readPos++] & 0xFF);
        
        this.flags = data[this.readPos++] & 0xFF;
        
        // The version is checked only after the colour and flag bytes have been read.
        if (!version.equals("0.1")) {
            throw new NestedException("Unsupported version in the style configuration file: " + resourcePath);
        } // fi (if)
        
        numFonts = readInt(data);
        
        for (i = 0; i < numFonts; i=i+1|0) {
            key = readString(data);            
            
            // A value of 1 means the font is given by a name string; any other value is followed
            // by three single bytes and a four-byte int passed to Size.
            if((charMap=data[this.readPos++]&0xff) == 1)
            {
                fontName = readString(data);
                size = new Size(fontName);
            } else {
                flags = data[this.readPos++]&0xff;
                size1 = data[this.readPos++]&0xff;
                size2 = data[this.readPos++]&0xff;
                size3 = readInt(data);
                size = new Size(flags, size1, size2, size3);
            } // fi (if)

            title = key;
            size.title = title;

            // The list is shared, so each StyleConfig built appends its fonts again.
            FontManager.getInstance().fonts.addElement(size);             
        } // rof (for)

        numSects = readInt(data);
        
        this.sections = new Section[numSects];
        
        for (i = 0; i < numSects; i=i+1|0) 
        {
            // Bounds are signed 16-bit, so 0xFF 0xFF reads as -1 and opens that side for
            // getSectionsAt.
            min = readShort(data);
            max = readShort(data);
            
            links = new Link[readInt(data)];
            
            for (j = 0; j < links.length; j=j+1|0) {
                // Each link holds name and root name strings, red, green, blue and width bytes, a
                // key string and a type byte, then three halo bytes only for type 1.
                name = readString(data);
                rootName = readString(data);
                
                // Reset for every link so a link that is not a label gets a zero halo colour, not
                // values left over from the previous link.
                haloRed = 0;
                haloGreen = 0;
                haloBlue = 0;
                
                red = data[this.readPos++] & 0xff;
                green = data[this.readPos++] & 0xff;
                blue = data[this.readPos++] & 0xff;
                width = data[this.readPos++] & 0xff;
                
                key = readString(data);
                
                type = data[this.readPos++] & 0xff;
                
                // The three halo colour bytes are present in the data only when the type is exactly
                // 1. Reading them for other values would shift every later field.
                if(type == 1) 
                {
                    haloRed = data[this.readPos++] & 0xff;
                    haloGreen = data[this.readPos++] & 0xff;
                    haloBlue = data[this.readPos++] & 0xff; 
                } // fi (if)

                links[j] = new Link(name, rootName, 
                red, green, blue, width, type, key, 
                haloRed, haloGreen, haloBlue);
            } // rof (for)

            this.sections[i] = new Section(this, min, 
                    max, links);
        } // rof (for)
    } // load(String)

} // StyleConfig
// FINE
