package unnamed;

public final class BaseEntry 
{
    //--------------------------------------------------------------------------
    protected int index;
    protected LabelItem label;
    protected int position;

    //--------------------------------------------------------------------------
    protected BaseEntry(PlaceSearcher parent, int index, LabelItem label, int position) 
    {
        // parent is accepted but not stored.
        this.index = index;
        this.label = label;
        this.position = position;
    } // BaseEntry(PlaceSearcher, int, LabelItem, int)	
}
// FINE
