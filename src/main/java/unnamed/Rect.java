/*
 * Mutable integer rectangle for layout, hit tests and clipping: it copies and sets bounds, tests
 * containment and overlap, insets, centres and reads edges. Every geometric method here works on
 * x, y, width and height only; scrollOffset is carried alongside for callers and none of these
 * methods read or change it.
 */
package unnamed;

/**
 * Right and bottom edges are inclusive: x=10, width=5 covers columns 10 to 14. scrollOffset is
 * not part of the bounds.
 */
public final class Rect
{    
    //--------------------------------------------------------------------------
    public int x;
    public int y;
    public int width;
    public int height;
    public int scrollOffset;

    //--------------------------------------------------------------------------
    
    //--------------------------------------------------------------------------
    public Rect()
    {

    } // Rect()

    //--------------------------------------------------------------------------
    public Rect(int x, int y, int width, int height)
    {
        this.setBounds(x, y, width, height);        
    } // Rect(int, int, int, int)

    //--------------------------------------------------------------------------
    public Rect(Rect rhs)
    {
        // scrollOffset is not copied; the new rectangle keeps 0 there.
        this(rhs.x, rhs.y, rhs.width, rhs.height);
    } // Rect(Rect)

    //--------------------------------------------------------------------------	
    public final boolean contains(Rect r) 
    {
        // Shared edges still count: this at 0,0 size 10 contains r at 5,5 size 5, whose right edge
        // 9 is within 9, but not size 6, whose right edge is 10.
        return x <= r.x && y <= r.y && (r.x + r.width - 1) <= this.getRight() 
                && (r.y + r.height - 1) <= this.getBottom();
    } // contains(Rect)

    //--------------------------------------------------------------------------
    public final void insetDefault(int pad, int titleHeight) 
    {
    	// Grows by fixed amounts, 8 at each side and 24 at top and bottom, reversing inset(8, 24);
    	// the arguments do not change the result.
    	inset(-8, -24);
    } // insetDefault(int, int)    
	
    //--------------------------------------------------------------------------
    public final int getBottom() 
    {
        return y + height - 1;
    } // getBottom()

    //--------------------------------------------------------------------------
    public final void getCenter(Point out) 
    {
        // Halves round down, so width 5 at x 10 gives a centre of 12.
        out.x = x + (width >> 1);
        out.y = y + (height >> 1);
    } // getCenter(Point)

    //--------------------------------------------------------------------------
    public final int getRight() 
    {
        return x + width - 1;
    } // getRight()

    //--------------------------------------------------------------------------
    public final boolean intersect(Rect r, Rect out) 
    {
        int right;
        int bottom;
        int r_right;
        int r_bottom; 
        int l;
        int t;
        int rr;
        int bb;
        int i;
        // out, when given, receives the overlap
        Rect result = out;
        
        // Overlap runs from the larger left and top edges to the smaller right and bottom edges:
        // this at 0,0 size 10 and r at 9,0 size 5 give out 9,0 size 1 by 5; r at x 10 overlaps
        // nothing and leaves out unchanged.
        l = (this.x > r.x) ? this.x : r.x;
        t = (this.y > r.y) ? this.y : r.y;
        right = this.getRight();
        bottom = this.getBottom();
        r_right = r.x + r.width - 1;
        r_bottom = r.y + r.height - 1;
        rr = (right < r_right) ? right : r_right;
        bb = (bottom < r_bottom) ? bottom : r_bottom;

        // Edges are inclusive, so a single shared column or row counts; edges that merely touch
        // do not.
        i = (l <= rr && t <= bb) ? 1 : 0;
        
        if(i > 0 && (null != result))
        {
            result.x = l;
            result.y = t;
            result.width = rr - l + 1;
            result.height = bb - t + 1;
        } // fi (if)
        
        return i == 1;        
    } // intersect(Rect, Rect)

    //--------------------------------------------------------------------------
    public final Rect setBounds(int x, int y, int w, int h) 
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        
        return this;
    } // setBounds(int,int,int,int)

    //--------------------------------------------------------------------------
    public final void copyFrom(Rect src) 
    {
        if(this != src)
        {
            setBounds(src.x, src.y, src.width, src.height);
        } // fi (if)  
    } // copyFrom(Rect)
	
    //--------------------------------------------------------------------------
    public final void setTopFromBottom(int bottom) 
    {
    	// Inverse of getBottom: bottom 14 with height 5 puts y at 10.
    	y = bottom - height + 1;
    } // setTopFromBottom(int)	
    
    //--------------------------------------------------------------------------
    public final void centerAt(int x, int y) 
    {
        // Halves round down, so centring width 5 at 12 sets x to 10, matching getCenter.
        this.x = x - (width >> 1);
        this.y = y - (height >> 1);
    } // centerAt(int, int)

    //--------------------------------------------------------------------------
    public final void inset(int dx, int dy) 
    {
        int temp2;
        int temp1;
        
        // Both sides move in, so the size shrinks by twice the inset: x 0 and width 100 inset by 8
        // become x 8 and width 84; negative values grow the rectangle, and a large inset can make
        // the size negative.
        temp1 = dx << 1;
        temp2 = dy << 1;
        
        this.x +=dx;
        
        this.y +=dy;
         
        this.width-=temp1;
        
        this.height-=temp2;        
    } // inset(int, int)

    //--------------------------------------------------------------------------
    public final boolean equalsRect(Rect rhs) 
    {
        // scrollOffset is not compared.
        return x == rhs.x && y == rhs.y 
                && width == rhs.width && this.height == rhs.height;
    } // equalsRect(Rect)
    
} // Rect
// FINE
