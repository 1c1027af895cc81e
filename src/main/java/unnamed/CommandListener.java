/*
 * Callback for a targeted view's command; true means handled.
 */
package unnamed;

public interface CommandListener {
	boolean handleCommand(TargetedView sender);
}
