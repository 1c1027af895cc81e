/*
 * Loads four binary resources fully into memory and parses a header and a table of named roots
 * from the roots data. It then answers two kinds of query by walking a quad tree stored in the
 * quads data, whose nodes point at shape records in the coordinates data. searchQuads visits only
 * nodes that overlap a Cell. For each record it either draws the shape into the Cell's Content or
 * adds a label to its LabelList, chosen by the Cell's Link type. searchPlaces walks every node
 * under one root and collects LabelItems whose text starts with a query, ignoring case. Label text
 * is decoded on demand from the labels data through an offset table, and the scale derived from
 * the header's shift multiplies every vertex delta.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Provides access to a geographical index comprising:-
 * <ol>
 * <li>Representation of geographical data such as lines, polygons and
 * points</li>
 * <li>Text labels associated with geographical entities</li>
 * <li>An index into these labels and geographical entities sorted on a quad-tree by their
 * geographical position</li>
 * </ol>
 */
public final class GeoDataIndex {


    /**
     * Read from the roots header; scale is always 1<<shift and multiplies line and polygon vertex
     * deltas, e.g. shift 3 gives scale 8, so a stored delta of 5 moves 40 units.
     */
    private int shift=0;
    private int scale=1;

    /**
     * Chars of the labels record with the greatest byte length, filled in by the constructor;
     * stays an empty array when the labels file holds no records.
     */
    public    char[] longestLabel = null;
    /**
     * Record number of longestLabel, or -1 when the labels file has no records.
     */
    private short  longestLabelIndex;

    /**
     * Each array holds a whole resource, read once by the constructor; every later query only
     * indexes into these arrays.
     */
    private byte[] roots         = null;
    /**
     * Quad tree nodes; all offsets into it, from the root table and from child links, are byte
     * positions in this array.
     */
    private byte[] quads         = null;
    /**
     * Shape records, reached through the record pointer stored in each quad node.
     */
    private byte[] coordinates    = null;
    /**
     * Layout: a 2-byte record count, then one 4-byte offset per record, each offset pointing at a
     * 2-byte byte length followed by UTF-8 bytes.
     */
    private byte[] labels        = null;

    /**
     * Root table from the roots header; findRoot searches it by label.
     */
    private Tag[]  rootEntries;
    /**
     * Data bounds from the roots header, returned by getBounds and getCenter.
     */
    private int minX,minY,maxX,maxY;

    /**
     * Replaced at the start of every searchPlaces call and filled by searchPlaces_, so one search
     * must finish before the next starts on the same instance.
     */
    private Vector results;
    /**
     * Per-record match flag used only inside searchPlaces_.
     */
    private boolean matched;

    /**
     * Creates a new GeoDataIndex instance using default file names.
     */
    public GeoDataIndex() throws NestedException {
	// Leading slashes make Class.getResourceAsStream resolve these names from the classpath root
	// rather than from this class's package.
	this("/rootv2.ds","/quadsv2.ds","/coordinatesv2.ds","/labelsv2.ds");
    }

    /**
     * Creates a new GeoDataIndex instance using the given supplied file names.
     * All files specified must exist.  
     */
    public GeoDataIndex(String rootsFilename,String quadsFilename,
			String coordinatesFilename,
			String labelsFilename)
	throws NestedException {

	// Resources are read in this order; the first one that is missing or fails to read throws
	// NestedException naming that file, and the rest are not read.
	try {
	    roots = readResource(rootsFilename);
	}
	catch (IOException ex){
	    throw new NestedException("Unable to open roots file: "+rootsFilename,ex);
	}

	try {
	    quads = readResource(quadsFilename);
	} 
	catch (IOException ex){
	    throw new NestedException("Unable to open quads file: "+quadsFilename,ex);
	}

	try {
	    coordinates = readResource(coordinatesFilename);
	}
	catch(IOException ex){
	    throw new NestedException("Unable to open coordinates file: "+coordinatesFilename,ex);
	}

	try {
	    labels = readResource(labelsFilename);
	}
	catch(IOException ex){
	    throw new NestedException("Unable to open labels file: "+labelsFilename,ex);
	}

	String name = null;

	short len;
	String version;
	int i;

	try {
	    // All numbers in these files are big-endian; each string is a 2-byte length followed by
	    // that many UTF-8 bytes, and &0xff stops each byte from sign-extending.
	    len           =(short)(((int)roots[0]&0xff)<<8 | ((int)roots[1]&0xff));
	    version       =new String(roots,2,len,"UTF-8");

	    i = 2+len;
	    // Only version "0.3" is accepted; any other string aborts construction before more of the
	    // header is read.
	    if (!"0.3".equals(version)){
		throw new NestedException("Format version mismatch - expecting:0.3 found:"+version);
	    }
	} catch (UnsupportedEncodingException ex){
	    throw new NestedException("Unable to parse version number from "+rootsFilename,ex);
	}

	try {
	    // The territory string is parsed only to move i past it; its value is not kept.
	    len=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	    String territory=new String(roots,i,len,"UTF-8");i+=len;
	} catch (UnsupportedEncodingException ex){
	    throw new NestedException("Unable to parse territory from "+rootsFilename,ex);
	}

	// Java uses only the low five bits of an int shift count, so a stored shift of 33 gives the
	// same scale as 1.
	shift=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	scale=1<<shift;

	try {
	    len=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	    // Parsed only to move i past it, like the territory.
	    String coordinateSystem=new String(roots,i,len,"UTF-8");i+=len;
	} catch (UnsupportedEncodingException ex){
	    throw new NestedException("Unable to parse coordinate system from "+rootsFilename,ex);
	}

	//------------------------------------------------------------------------------------------

	minX=((int)roots[i++]&0xff)<<24 | ((int)roots[i++]&0xff)<<16 | ((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff);
	// The four bounds are signed 32-bit values in the order minX, minY, maxX, maxY.
	minY=((int)roots[i++]&0xff)<<24 | ((int)roots[i++]&0xff)<<16 | ((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff);
	maxX=((int)roots[i++]&0xff)<<24 | ((int)roots[i++]&0xff)<<16 | ((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff);
	maxY=((int)roots[i++]&0xff)<<24 | ((int)roots[i++]&0xff)<<16 | ((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff);

	// Parsed only to move i past it; the sixteen increments that follow skip the summary block.
	try {
	    len=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	    String spatialIndexCoordinateSys=new String(roots,i,len,"UTF-8");i+=len;
	} catch (UnsupportedEncodingException ex){
	    throw new NestedException("Unable to parse secondary coordinate system from "+rootsFilename,ex);
	}

	/*
	 * skip 16 bytes of summary data
	 * */
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;
	i++;

	//------------------------------------------------------------------------------------------

	short rootCount=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	rootEntries=new Tag[rootCount];

	// The update clause resets name each pass, so a failed decode cannot leave the previous root's
	// name behind.
	for (int r=0; r<rootCount; r++,name=null){
	    Tag entry=new Tag();i++;i++; // skip two bytes

	    len=(short)(((int)roots[i++]&0xff)<<8 | ((int)roots[i++]&0xff));
	    try {
		name=new String(roots,i,len,"UTF-8");
	    } catch (UnsupportedEncodingException ex){
		throw new NestedException("Unable to parse root name at spatial index "+r+" in "+rootsFilename,ex);
	    }
	    i+=len;
	    entry.label = name;

	    // The kind is later passed as the detail value that selects how anchors of larger shapes
	    // are laid out.
	    entry.kind =(byte)roots[i++];
	    // Byte position of this root's top node in the quads array, used as the starting pos of a
	    // search.
	    entry.index=(int)((int)(roots[i++]&0xff)<<24 | (int)(roots[i++]&0xff)<<16 | (int)(roots[i++]&0xff)<<8 | (int)(roots[i++]&0xff));
	    rootEntries[r]=entry;
	}

	//------------------------------------------------------------------------------------------

	int ofs;
	// The count is read as a signed 16-bit value and then widened, so counts above 32767 come out
	// negative and the scan below does nothing.
	int recordCount=(short)(((int)labels[0]&0xff)<<8 | ((int)labels[1]&0xff));
	longestLabel = new char[0];
	longestLabelIndex = -1;

	for(short n=0; n<recordCount;n++) {
	    // Offset table entry n sits at 2+4n, e.g. record 3 has its offset at bytes 14 to 17.
	    int rec=2+(n<<2);
	    ofs=(int)((int)(labels[rec++]&0xff)<<24 | (int)(labels[rec++]&0xff)<<16 | (int)(labels[rec++]&0xff)<<8 | (int)(labels[rec++]&0xff));
	    // Only the length prefix is read here; the full decode runs only when this record beats
	    // the current longest.
	    short labelLen=(short)(((int)labels[ofs++]&0xff)<<8 | ((int)labels[ofs++]&0xff));
	    // This compares the label's byte count with the char count of the longest so far; the two
	    // agree for single-byte labels. The strict > keeps the earliest of equally long labels.
	    if(labelLen >longestLabel.length){
		longestLabel = decodeLabel(n);
		longestLabelIndex = n;
	    }
	}
    }


    /**
     * Returns the number written before the first '~', e.g. "12~Main St" gives 12; with no '~', a
     * '~' at index 0, or non-digits, the parse fails and Integer.MAX_VALUE is returned as the
     * rank.
     */
    private static int parseLeadingInt(char[] ch){
	int idx=0;
	for(int n=0;n<ch.length;n++) if(ch[n]=='~'){idx=n;break;}
	String s = new String(ch,0,idx);
	int val = Integer.MAX_VALUE;
	try{
	    val = Integer.parseInt(s);
	}
	catch(Exception ex){
	}

	return val;
    }

    /**
     * Returns a copy of the chars after the first '~', e.g. "12~Main St" gives "Main St"; with no
     * '~' the whole label is copied, and a trailing '~' gives an empty array.
     */
    private static char[] stripLabelPrefix(char[] ch){
	int idx=0;
	for(int n=0;n<ch.length;n++) if(ch[n]=='~'){idx=n+1;break;}
	char[] trunc = new char[ch.length-idx];
	System.arraycopy(ch,idx,trunc,0,ch.length-idx);
	return trunc;
    }

    /**
     * Decodes record n of the labels file as UTF-8 of one to three bytes per char. For example,
     * 0xC3 0xA9 gives t=0 and b=0xC0, then 0xC0|0x29 = 0xE9. Likewise 0xE2 0x82 0xAC gives
     * 0x2000|0x80|0x2C = 0x20AC. The array holds just the decoded chars, so a label with
     * multi-byte sequences is shorter than its byte count.
     */
    private char[] decodeLabel(short n){
	// Uses the same offset table lookup as the constructor, so n must be below the record count.
	int rec = 2+(n<<2);
	int ofs=(int)((int)(labels[rec++]&0xff)<<24 | (int)(labels[rec++]&0xff)<<16 | (int)(labels[rec++]&0xff)<<8 | (int)(labels[rec++]&0xff));
	short len=(short)(((int)labels[ofs++]&0xff)<<8 | ((int)labels[ofs++]&0xff));
	// Sized by the byte count, which is an upper bound on the number of chars.
	char[] ch = new char[len];

	// c counts the continuation bytes still expected in the current sequence.
	int c = 0; // num continuation characters remaining
	// Next free slot in ch, which also equals the number of chars decoded so far.
	int prop = 0;
	// Bits 8 to 15 of the char being built; b holds bits 6 and 7.
	int t= 0;
	int b=0;

	for(int p=0;p<len;p++){
	    byte bb = labels[ofs++];

	    // An ASCII byte clears any unfinished sequence, so a lead byte cut short by it produces no
	    // char.
	    if ((bb&0x80)==0){ // single byte
		c=0;
		b=0;
		t=0;
		ch[prop++] = (char)bb;
	    }
	    else if ((bb&0xe0)==0xe0){ // lead byte of a three byte sequence
		c=2;
		t=(bb&0xf)<<12;
	    }
	    else if ((bb&0xc0)==0xc0){ // lead byte of a two byte sequence
		c=1;
		// Bits 2 to 4 of a two-byte lead go to bits 8 to 10 and bits 0 and 1 to bits 6 and 7.
		t=((bb&0x1c)>>2)<<8;
		b=((bb&0x3))<<6;
	    }
	    else if ((bb&0x80)==0x80){ // continuing byte
		// A continuation byte that arrives when c is 0 matches neither branch and is dropped.
		if (c==2){
		    c--;
		    // The middle byte of a three-byte sequence adds bits 8 to 11 and sets b, leaving one
		    // byte to finish the char.
		    t|=((bb&0x3c)>>2)<<8;
		    b=((bb&0x3))<<6;
		} else if (c==1){
		    c--;
		    // The last byte supplies bits 0 to 5 and completes the char.
		    ch[prop++] = (char)(t|b|(bb&0x3f));
		    t=0;
		}
	    }
	}
	if (prop<len){ // drop the slots that multi-byte sequences left unused
	    char[] trunc = new char[prop];
	    System.arraycopy(ch,0,trunc,0,prop);
	    ch = trunc;
	}
	return ch;
    }

    /**
     * Integer division truncates, e.g. minX 10 and maxX 15 give 10+2=12.
     */
    public final int[] getCenter(){
	int x = minX + ((maxX-minX)/2);
	int y = minY + ((maxY-minY)/2);
	return new int[]{x,y};
    }

    /**
     * A new array on each call, in the order minX, minY, maxX, maxY.
     */
    public final int[] getBounds(){
	final int[] rgRet = new int[4];
	rgRet[0] = minX;
	rgRet[1] = minY;
	rgRet[2] = maxX;
	rgRet[3] = maxY;
	return rgRet;
    }


    /**
     * Provides convenience access to a Tag instance associated with
     * this index.
     * @return A Tag instance refering to the named root entry
     * or null.
     */
    public Tag findRoot(String name){
	// Linear scan returning the first root with an equal label; label.equals(null) is false, so a
	// null name gives null.
	for (int n=0;n<this.rootEntries.length;n++){
	    if (rootEntries[n].label.equals(name)){
		return rootEntries[n];
	    }
	}
	return null;
    }



    /**
     * Reads the resource one byte at a time into a growing buffer; a missing resource becomes an
     * IOException, and a read failure closes the stream before rethrowing.
     */
    private byte[] readResource(String filename)
	throws IOException{

	ByteArrayOutputStream temp=new ByteArrayOutputStream();
	InputStream rs= getClass().getResourceAsStream(filename);
	if (rs==null) throw new IOException("No such resource: "+filename);

	try {
	    int v = rs.read();
	    while (v!=-1){
		temp.write(v);
		v=rs.read();
	    }
	    rs.close();
	} catch (IOException ex){
	    try { rs.close(); } catch (Exception ig){}
	    throw (IOException)ex;
	}

	return temp.toByteArray();
    }



    /**
     * Adds geographical data, or labels when the Cell's Link is in label mode, to the
     * supplied Cell instance which are within the supplied Cell's geographical boundary.
     * @param cell A Cell describing the geographical boundaries of the region interested in.
     * @param pos  The position of the quad tree for this Link's Root's label in the GeoDataIndex's file
     */
    public void searchQuads(Cell cell,byte detail,int pos){
	// Type 1 is label mode. When the label list has no room left, the node is not even read.
	if (cell.cellLink.type==1 && !cell.cellLabels.hasRoom()){
	    return; // short-circuit the search, no room
	}
	// A node holds big-endian 32-bit fields in this order: x, y, half-size s, child offsets a to
	// d, record count, and, when the count is positive, the position of its first record in
	// coordinates.
	int i=pos;

	int x=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int y=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int s=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));

	// The node spans x-s to x+s. A node outside the cell is skipped together with all its children.
	if ((x - s)>cell.cellRight || (y - s)>cell.cellBottom || (x + s)<cell.cellX || (y + s)<cell.cellY){
	    return; // does not intersect our subject
	}

	// A child offset of zero means that child is absent.
	int a=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int b=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int c=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int d=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));

	int count=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	// Records are stored back to back; each parse call returns the position just after its record,
	// so count records are read in turn from ptr.
	if (count>0){
	    // The last byte is read without advancing i, since i is not used after this.
	    int ptr=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i]&0xff));
	    if (cell.cellLink.type!=1){
		for (int n=0;n<count;n++){
		    ptr=parseCoordinate(cell,detail,ptr,x,y);
		}
	    }
	    else {
		// hasRoom is rechecked per record so the scan stops as soon as the label list is full.
		for (int n=0;n<count && cell.cellLabels.hasRoom();n++){
		    ptr=parseLabel(cell,detail,ptr,x,y);
		}
	    }
	}

	// Children are searched depth first in the order a, b, c, d, so in label mode the earlier
	// children fill the label list first.
	if (a!=0){ searchQuads(cell,detail,a); }
	if (b!=0){ searchQuads(cell,detail,b); }
	if (c!=0){ searchQuads(cell,detail,c); }
	if (d!=0){ searchQuads(cell,detail,d); } // displacement in bytes
    }


    /**
     * Draws the record at ptr into the Cell's Content when it falls within the Cell.
     * @return The position of the next record.
     */
    private int parseCoordinate(Cell cell,byte detail,int ptr,int x,int y){
	// Record layout: a 2-byte signed label number (negative means no label) and a 2-byte
	// descriptor whose bit 15 is bcmp, bit 14 is scmp, and whose other bits give the vertex count
	// kc; e.g. 0xC005 sets both flags with kc 5.
	Content content = cell.cellContent;
	int i=ptr;

	short label=(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));

	short sdesc = (short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
	// bcmp stores vertex deltas as 8-bit signed bytes instead of 16-bit values.
	boolean bcmp = ((sdesc & 0x8000)!=0);
	// scmp stores positions and box values as 16-bit signed values instead of 32-bit ones.
	boolean scmp = (sdesc & 0x4000)!=0;
	// remove flags
	short s = (short)(sdesc & (((~0x8000))));
	short kc = (short)(s & (~0x4000));

	if (kc==1){ // single point

	    // The point is an offset from the node's x and y and is not multiplied by scale.
	    x+=(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    y+=(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));

	    // Strict comparisons, so a point lying exactly on a cell edge is not drawn.
	    if (x < cell.cellRight && x > cell.cellX && y < cell.cellBottom  && y > cell.cellY){
		content.fillDot(x,y);
	    }
	}
	else if (kc==2){ // two point line

	    x+=(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    y+=(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));

	    // The (short) cast of a byte keeps its sign; e.g. a stored dx of -3 with shift 2 moves the
	    // end point by -12.
	    short dx = bcmp? (short)coordinates[i++]:(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
	    short dy = bcmp? (short)coordinates[i++]:(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));

	    int dx2 = dx*scale;
	    int dy2 = dy*scale;

	    int qx1 = x;
	    int qx2 = x+dx2;
	    int qy1 = y;
	    int qy2 = y+dy2;

	    // query points may be incorrect order.
	    if (qx1>=qx2){
		int t = qx1;
		qx1 = qx2;
		qx2 = t;
	    }
	    if (qy1>=qy2){
		int t = qy1;
		qy1 = qy2;
		qy2 = t;
	    }

	    if (qx1 < cell.cellRight && qx2 > cell.cellX && qy1 < cell.cellBottom && qy2 > cell.cellY){
		// kc is 2 in this branch.
		content.setVertexCapacity(kc);

		content.moveTo(x,y);

		content.lineTo(x+dx2,y+dy2);

		content.fillPolygon();
	    }

	}
	else  {
	    // bounding box of the shape
	    int bx1=x+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    int by1=y+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    // bx2 and by2 are stored as extents added to bx1 and by1, so the box is always read as
	    // origin plus size.
	    int bx2=bx1+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    int by2=by1+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));

	    // The anchor box stays all zeros unless the record has a label and detail is 2.
	    int sx=0,sy=0,tx=0,ty=0;

	    // Labelled shapes carry an anchor after the box: one point, two values, when detail is 1,
	    // and a box of four values when detail is 2; unlabelled records have none.
	    if (label>=0){ // extract anchor co-ordinates
		if (detail==1){ // skip the anchor
		    i+=(scmp?4:8);
		} else if (detail==2){
		    sx=x+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			  :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
		    sy=y+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			  :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
		    tx=sx+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			  :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
		    ty=sy+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			  :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
		}
	    }

	    // Strict overlap test between the shape's box and the cell; on failure the first vertex
	    // and the deltas are skipped unread.
	    if (bx1 < cell.cellRight && bx2 > cell.cellX && by1 < cell.cellBottom && by2 > cell.cellY){
		// intersects the cell
		if (detail==2 && sx<cell.cellX && sy<cell.cellY && tx>cell.cellRight && ty>cell.cellBottom){
		    // the anchor box covers the whole cell, draw it as a rectangle
		    content.setVertexCapacity(5);
		    content.moveTo(sx,sy);
		    content.lineTo(tx,sy);
		    content.lineTo(tx,ty);
		    content.lineTo(sx,ty);
		    content.lineTo(sx,sy);
		    content.fillPolygon();

		    // The first vertex and kc-1 deltas must still be stepped over so the returned position
		    // points at the next record.
		    i+=(scmp?4:8);
		    // (kc-1)<<1 is two bytes per delta when bcmp is set, and the extra shift gives four,
		    // e.g. kc 5 without bcmp skips 16 bytes.
		    i+=(bcmp?(kc-1)<<1:(kc-1)<<1<<1);
		}
		else {

		    int dx = scmp ? (int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff));
		    int dy = scmp? (int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
			:(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff));
		    // first point is relative to the bounding box origin
		    int cx=bx1+dx;
		    int cy=by1+dy;

		    content.setVertexCapacity(kc);
		    content.moveTo(cx,cy);

		    // Each further vertex adds a scaled delta to the previous one, e.g. with scale 4, cx
		    // 100 and deltas 3 then -2, cx goes to 112 then 104.
		    for (int n=1;n<kc;n++){
			dx = bcmp ? (short)coordinates[i++]
			    :(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
			dy = bcmp ? (short)coordinates[i++]
			    :(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
			cx+=(dx*scale);
			cy+=(dy*scale);

			content.lineTo(cx,cy);
		    }

		    content.fillPolygon();
		}
	    }
	    else i+=(scmp?4:8)+((kc-1)*(bcmp?2:4));
	}
	return i;
    }


    /**
     * Adds the label of the record at ptr to the Cell when its anchor falls within the Cell.
     * @return The position of the next record.
     */
    private int parseLabel(Cell cell,byte detail,int ptr,int x,int y){
	int i=ptr;

	// Same record header as parseCoordinate; records without a label are skipped without any
	// drawing or label work.
	short label=(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));

	short sdesc = (short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
	boolean bcmp = ((sdesc & 0x8000)!=0);
	boolean scmp = (sdesc & 0x4000)!=0;
	// remove flags
	short s = (short)(sdesc & (((~0x8000))));
	short kc = (short)(s & (~0x4000));

	if (label<0){ // no label, skip the record
	    if (kc==1){
		i+=(scmp?4:8);
	    } else if (kc==2){
		i+=(scmp?4:8)+(bcmp?2:4);
	    }
	    else {
		// Bounding box, first vertex and deltas; an unlabelled record has no anchor to skip.
		i+=(scmp?8:16)+(scmp?4:8)+((kc-1)*(bcmp?2:4));
	    }
	    return i;
	}

	// A point's label sits on the point itself, with the same strict edge test used for drawing.
	if (kc==1){
	    int px=x+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    int py=y+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    if (px < cell.cellRight && px > cell.cellX && py < cell.cellBottom && py > cell.cellY){
		// The rank comes from the number before '~' in the raw label, while the text that is
		// measured and stored has that prefix removed.
		char[] raw = decodeLabel(label);
		char[] text = stripLabelPrefix(raw);
		int rank = parseLeadingInt(raw);
		int[] bounds = cell.cellContent.measureLabel(px,py,text);
		cell.cellLabels.add(LabelList.create(label,rank,text,px,py,bounds,cell.cellLink));
	    }
	}
	else if (kc==2){
	    // Same point and delta decoding as the two point branch of parseCoordinate.
	    int px=x+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    int py=y+(scmp?(int)(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff))
		      :(int)((int)(coordinates[i++]&0xff)<<24 | (int)(coordinates[i++]&0xff)<<16 | (int)(coordinates[i++]&0xff)<<8 | (int)(coordinates[i++]&0xff)));
	    short dx = bcmp? (short)coordinates[i++]:(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
	    short dy = bcmp? (short)coordinates[i++]:(short)(((int)coordinates[i++]&0xff)<<8 | ((int)coordinates[i++]&0xff));
	    int ex=px+(dx*scale);
	    int ey=py+(dy*scale);
	    // label at the midpoint of the line
	    int mx=(px+ex)/2;
	    int my=(py+ey)/2;
	    if (mx < cell.cellRight && mx > cell.cellX && my < cell.cellBottom && my > cell.cellY){
		char[] raw = decodeLabel(label);
		char[] text = stripLabelPrefix(raw);
		int rank = parseLeadingInt(raw);
		int[] bounds = cell.cellContent.measureLabel(mx,my,text);
		cell.cellLabels.add(LabelList.create(label,rank,text,mx,my,bounds,cell.cellLink));
	    }
	}
	else {
	    int j=i+(scmp?8:16); // skip the bounding box
	    // With detail 1 the anchor is a single point and the label goes there when it falls inside
	    // the cell.
	    if (detail==1){
		int px=x+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		int py=y+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		if (px < cell.cellRight && px > cell.cellX && py < cell.cellBottom && py > cell.cellY){
		    char[] raw = decodeLabel(label);
		    char[] text = stripLabelPrefix(raw);
		    int rank = parseLeadingInt(raw);
		    int[] bounds = cell.cellContent.measureLabel(px,py,text);
		    cell.cellLabels.add(LabelList.create(label,rank,text,px,py,bounds,cell.cellLink));
		}
	    } else if (detail==2){
		// With detail 2 the anchor is a box whose second corner is stored as extents from the
		// first.
		int sx=x+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		int sy=y+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		int tx=sx+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		int ty=sy+(scmp?(int)(short)(((int)coordinates[j++]&0xff)<<8 | ((int)coordinates[j++]&0xff))
			  :(int)((int)(coordinates[j++]&0xff)<<24 | (int)(coordinates[j++]&0xff)<<16 | (int)(coordinates[j++]&0xff)<<8 | (int)(coordinates[j++]&0xff)));
		// The label is placed when the anchor box overlaps the cell even partly.
		if (sx < cell.cellRight && tx > cell.cellX && sy < cell.cellBottom && ty > cell.cellY){
		    // centre of the part of the anchor box inside the cell
		    int mx=((sx<cell.cellX?cell.cellX:sx)+(tx>cell.cellRight?cell.cellRight:tx))/2;
		    int my=((sy<cell.cellY?cell.cellY:sy)+(ty>cell.cellBottom?cell.cellBottom:ty))/2;
		    char[] raw = decodeLabel(label);
		    char[] text = stripLabelPrefix(raw);
		    int rank = parseLeadingInt(raw);
		    int[] bounds = cell.cellContent.measureLabel(mx,my,text);
		    cell.cellLabels.add(LabelList.create(label,rank,text,mx,my,bounds,cell.cellLink));
		}
	    }
	    // j is past the anchor at this point, so only the first vertex and the kc-1 deltas remain
	    // to skip.
	    i=j+((scmp?4:8)+((kc-1)*(bcmp?2:4)));
	}
	return i;
    }


    /**
     * Searches the index for labels starting with the supplied string,
     * ignoring case, below the root named by the supplied Link.
     * @param link A Link instance naming the root entry to search
     * @return A Vector of LabelItem instances, empty if no records were found.
     */
    public final Vector searchPlaces(String s,Link link){
	// A fresh Vector per call, so a returned result is not changed by later searches.
	results=new Vector();

	Tag tag=findRoot(link.rootName);
	    // The root's kind becomes the detail value and its index the starting node.
	    searchPlaces_(s,tag.index,tag.kind);

	    return results;
    }

    /**
     * Unlike searchQuads, no area test is made, so every node and record under the root is
     * examined.
     */
    private void searchPlaces_(String s,int pos,int detail){
	int i=pos;

	int x=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int y=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));

	// Skips the node's half-size, which the name search does not need.
	i++;i++;i++;i++;
	int a=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int b=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int c=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	int d=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));

	int count=((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i++]&0xff));
	if (count>0){
	    int ptr= ((int)(quads[i++]&0xff)<<24 | (int)(quads[i++]&0xff)<<16 | (int)(quads[i++]&0xff)<<8 | (int)(quads[i]&0xff));
	    // Records are decoded as in parseLabel, but only the label text is tested and sx, sy keep
	    // the position reported for a match.
	    for (int n=0;n<count;n++){
		int sx=0;
		int sy=0;
		short label=(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff));
		short sdesc = (short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff));
		boolean bcmp = ((sdesc & 0x8000)!=0);
		boolean scmp = (sdesc & 0x4000)!=0;
		// remove flags
		short sd = (short)(sdesc & (((~0x8000))));
		short kc = (short)(sd & (~0x4000));

		if (label<0){ // no label, skip the record
		    if (kc==1){
			ptr+=(scmp?4:8);
		    } else if (kc==2){
			ptr+=(scmp?4:8)+(bcmp?2:4);
		    }
		    else {
			ptr+=(scmp?8:16)+((scmp?4:8)+((kc-1)*(bcmp?2:4)));
		    }
		}
		else {
		    // there's a label, check if this is the label
		    matched = false;
		    if (kc==1){
			sx=x+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
			      :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			sy=y+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
			      :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			// A point label reports the point itself.
			matched = startsWithIgnoreCase(s,stripLabelPrefix(decodeLabel(label)));

		    } else if (kc==2){
			int px=x+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
			      :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			int py=y+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
			      :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			short dx = bcmp? (short)coordinates[ptr++]:(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff));
			short dy = bcmp? (short)coordinates[ptr++]:(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff));
			int ex=px+(dx*scale);
			int ey=py+(dy*scale);
			// A line reports its midpoint, e.g. px 10 and ex 30 give 20.
			sx=(px+ex)/2;
			sy=(py+ey)/2;

			matched = startsWithIgnoreCase(s,stripLabelPrefix(decodeLabel(label)));
		    }
		    else {
			ptr+=(scmp?8:16); // skip the bounding box
			// With detail 1 the reported position is the anchor point.
			if (detail==1){
			    sx=x+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    sy=y+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    matched = startsWithIgnoreCase(s,stripLabelPrefix(decodeLabel(label)));
			}
			else if (detail==2){
			    int x1=x+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    int y1=y+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    int x2=x1+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    int y2=y1+(scmp?(int)(short)(((int)coordinates[ptr++]&0xff)<<8 | ((int)coordinates[ptr++]&0xff))
				  :(int)((int)(coordinates[ptr++]&0xff)<<24 | (int)(coordinates[ptr++]&0xff)<<16 | (int)(coordinates[ptr++]&0xff)<<8 | (int)(coordinates[ptr++]&0xff)));
			    // With detail 2 it is the centre of the whole anchor box, not clipped to any cell.
			    sx=(x1+x2)/2;
			    sy=(y1+y2)/2;

			    matched = startsWithIgnoreCase(s,stripLabelPrefix(decodeLabel(label)));
			}
			// Skips the first vertex and the deltas in every detail case, after any anchor read
			// above.
			ptr+=(scmp?4:8)+((kc-1)*(bcmp?2:4));
		    }

		    // matched stays false when no label was tested
		    if (matched) {
			// The stored text has the '~' prefix removed, the same text that was tested.
			results.addElement(new LabelItem(label,stripLabelPrefix(decodeLabel(label)),sx,sy));
		    }
		}
	    }
	}

	if (a!=0){ searchPlaces_(s,a,detail); }
	if (b!=0){ searchPlaces_(s,b,detail); }
	if (c!=0){ searchPlaces_(s,c,detail); }
	if (d!=0){ searchPlaces_(s,d,detail); } // displacement in bytes
    }


    /**
     * Both sides are lowercased with String.toLowerCase() before startsWith, so an empty query
     * matches every label.
     */
    private static boolean startsWithIgnoreCase(String test,char[] ref){
	String s = new String(ref).toLowerCase();
	return s.startsWith(test.toLowerCase());
    }

}

// vim: et ts=4 sw=4
