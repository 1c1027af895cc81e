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
    
    public final boolean isFocusable() {
        return true;
    }

    /**
     * Children get the input first. A tap inside the item focuses it and fires the listener at
     * once. Key 14 fires the listener only when the item is already focused.
     */
    public final boolean onInput(GameLoop timeStepMillis, int direction) {
        if(super.onInput(timeStepMillis, direction)) {
            return true;
        }
        
        TouchTracker touchTracker = timeStepMillis.getTouchTracker();
        boolean bol = null != touchTracker && touchTracker.isTap() && this.contains(touchTracker);
        if(!this.focused && bol) {
            setFocused(true);
        }
        
        // Parsed as (focused and key 14) or tap, so a tap fires even without prior focus.
        if(this.focused && timeStepMillis.isKeyPressed(14) || bol) { 
	        	if(listener != null) {
	                listener.onResult(this);
	            }
	            return true;
        }
        return false;
    }
}
