/*
 * A selectable layout row that carries an integer id and calls its ResultListener when activated,
 * either by a tap inside it or by key 14 while it is selected.
 */
package unnamed;

public class FocusableItem extends LayoutContainer {
    private int id;
    private ResultListener listener;
    
    public FocusableItem(int _id, ResultListener _listener) {
        this.id = _id;
        this.listener = _listener;
    }

    public final int getId() {
        return id;
    }
    
    public final boolean isSelectable() {
        return true;
    }

    public final boolean handleKey(GameLoop input, int delta) {
        if(super.handleKey(input, delta)) {
            return true;
        }
        
        TouchTracker touchTracker = input.getTouch();
        // A tap counts only when the tracker reports a tap whose point lies inside this item.
        boolean tapped = null != touchTracker && touchTracker.isTap() && this.contains(touchTracker);
        if(!this.selected && tapped) {
            setSelected(true);
        }
        
        // Because && binds tighter than ||, a tap activates the item on its own, while key 14
        // needs the item to be selected first.
        if(this.selected && input.isKeyPressed(14) || tapped) { 
	        	if(listener != null) {
	                listener.onResult(this);
	            }
	            return true;
        }
        return false;
    }
}
