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

    /**
     * Children get the input first. A tap inside the item focuses it and fires the listener at
     * once. Key 14 fires the listener only when the item is already focused.
     */
    public final boolean handleKey(GameLoop timeStepMillis, int direction) {
        if(super.handleKey(timeStepMillis, direction)) {
            return true;
        }
        
        TouchTracker touchTracker = timeStepMillis.getTouch();
        boolean bol = null != touchTracker && touchTracker.isTap() && this.contains(touchTracker);
        if(!this.selected && bol) {
            setSelected(true);
        }
        
        // Parsed as (focused and key 14) or tap, so a tap fires even without prior focus.
        if(this.selected && timeStepMillis.isKeyPressed(14) || bol) { 
	        	if(listener != null) {
	                listener.onResult(this);
	            }
	            return true;
        }
        return false;
    }
}
