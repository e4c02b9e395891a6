/*
 * Callback contract that receives a selected position as an int.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

public interface PositionListener {
    void onPositionSelected(int position);
}
