package unnamed;

/**
 * Callbacks for operations on a resource.
 */
public interface Callback 
{
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    /**
     * Called when the resource was opened.
     * 
     * @param resource the resource that was opened
     */
    void onOpened(Object resource);
        
    //--------------------------------------------------------------------------
    /**
     * Called when a request on the resource is done.
     * 
     * @param resource the resource the operation was performed on
     * @param req the request instance that was executed
     */
    void onRequestDone(Object resource, Job job);
}
// FINE
