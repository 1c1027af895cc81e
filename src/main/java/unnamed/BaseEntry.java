/*
 * Holds an index, a LabelItem and an integer scale, all set once by the constructor and kept in
 * protected fields.
 */
package unnamed;

public final class BaseEntry 
{
    //--------------------------------------------------------------------------
    protected int index;
    protected LabelItem label;
    protected int scale;

    //--------------------------------------------------------------------------
    protected BaseEntry(PlaceSearcher parent, int index, LabelItem label, int scale) 
    {
        this.index = index;
        this.label = label;
        this.scale = scale;
    } // BaseEntry(PlaceSearcher, int, LabelItem, int)	
}
// FINE
