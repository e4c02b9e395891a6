package theme.drumdestroyer.emperial.launcher.fragment.adapters;

/**
 * Interface for when an item is selected in the list.
 */
public interface AltItemListener {
    /**
     * Called on a row tap, and only when this listener is registered.
     */
    void onItemSelected(AltLauncherItem item);
}
