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
     * @param job how far the request got when it failed, or null when it succeeded
     */
    void onRequestDone(Object resource, Job job);
}
