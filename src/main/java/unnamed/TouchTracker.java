/*
 * Follows one touch from its starting point: update records the new position, the step since the
 * last call, the elapsed time and a velocity, and marks the touch as moved once it strays more
 * than 25 pixels from the start. isTap recognises a short, released touch that stayed near the
 * start, and copyTo copies the state into another tracker. MainScreen reads pressed, dx and dy for
 * drags, and Indicator uses isTap.
 */
package unnamed;

/**
 * Verify Finger/Mouse input
 */
public final class TouchTracker 
{
    //--------------------------------------------------------------------------
    public boolean pressed = false;
    public boolean moved = false;
    public int downX = -1;
    public int downY = -1;
    public int x = -1;
    public int y = -1;
    public int dx = 0;
    public int dy = 0;
    /**
     * Accumulated time since the touch started.
     */
    public long elapsed = 0L;
    /**
     * Sum of the last three stored step deltas, limited to -70 through 70.
     */
    public int velocityX = 0;
    private int velocityY = 0;
    private int[] recentDx = new int[3];
    private int[] recentDy = new int[3];
    /**
     * Next slot to write in recentDx and recentDy; it wraps from 3 back to 0.
     */
    private int sampleIndex = 0;
	
    //--------------------------------------------------------------------------
    
    //--------------------------------------------------------------------------
    public TouchTracker() 
    {
        this(0, 0);
    } // TouchTracker()
	
    //--------------------------------------------------------------------------
    public TouchTracker(int x, int y) 
    {
        this.downX = x;
        this.downY = y;
        this.x = x;
        this.y = y;
        this.pressed = true;
    } // TouchTracker(int, int)	
	
    //--------------------------------------------------------------------------
    public final void update(int x, int y, long elapsed) 
    {
        this.elapsed += elapsed;
        this.dx = x - this.x;
        this.dy = y - this.y;
        this.x = x;
        this.y = y;
        // Velocity comes from the stored deltas before the current step is stored, so it lags by
        // one call: stored 30, 30 and 20 sum to 80 and are limited to 70.
        this.velocityX = Math.abs(sum(this.recentDx)) > 70 ? 
                (sum(this.recentDx) > 0 ? 70 : -70) : sum(this.recentDx);
        this.velocityY = Math.abs(sum(this.recentDy)) > 70 ?
                (sum(this.recentDy) > 0 ? 70 : -70) : sum(this.recentDy);

        if(this.sampleIndex == 3) 
        {
            this.sampleIndex = 0;
        } // fi (if)

        this.recentDx[this.sampleIndex] = this.dx;
        this.recentDy[this.sampleIndex] = this.dy;
        this.sampleIndex++;

        // moved is only set to true here and stays true even if the touch returns near the start.
        if (Math.abs(this.downX - this.x) > 25 || Math.abs(this.downY - this.y) > 25) 
        {
            setMoved(true);
        } // fi (if)
    } // update(int, int, long)	
	
    //--------------------------------------------------------------------------
    private void setMoved(boolean isMoved) 
    {
        this.moved = isMoved;

        if (!this.moved) 
        {
            this.dx = 0;
            this.dy = 0;
        } // fi (if)
    } // setMoved(boolean)
   
    //--------------------------------------------------------------------------   
    public final boolean isTap() 
    {
        // Needs pressed to be false, and pressed starts true; a distance of exactly 25 pixels
        // counts neither as a tap nor as a move.
        return this.elapsed < 500L && !this.pressed && Math.abs(this.downX - this.x) < 25 
                && Math.abs(this.downY - this.y) < 25;
    } // isTap()

    //--------------------------------------------------------------------------    
    public final void copyTo(TouchTracker other) 
    {
        // setMoved runs before dx and dy are copied, so its zeroing for an unmoved touch is
        // overwritten.
        other.setMoved(this.moved);
        other.x = this.x;
        other.y = this.y;
        other.dx = this.dx;
        other.dy = this.dy;
        other.elapsed = this.elapsed;
        other.pressed = this.pressed;
        other.downX = this.downX;
        other.downY = this.downY;
        other.velocityX = this.velocityX;
        other.velocityY = this.velocityY;
        System.arraycopy(this.recentDx, 0, other.recentDx, 0, this.recentDx.length);
        System.arraycopy(this.recentDy, 0, other.recentDy, 0, this.recentDy.length);
    } // copyTo(TouchTracker)

    //--------------------------------------------------------------------------    
    private static int sum(int[] velocities) 
    {
        int sum = 0;

        for (int i = 0; i < velocities.length; ++i) 
        {
            sum += velocities[i];
        } // rof (for)

        return sum;
    } // sum(int [])
    
} // TouchTracker
// FINE
