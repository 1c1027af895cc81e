/*
 * Callback for code that reacts when a bookmark is selected.
 */
package unnamed;

public interface BookmarkListener
{
	public void onBookmarkSelected(PersistentSetting bookmark);
}
