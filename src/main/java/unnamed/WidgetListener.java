package unnamed;

/**
 * Receives the bookmark picked in a DropDownList.
 */
public interface WidgetListener {
	void onKeyPicked(PersistentSetting bookmark);
}
