package theme.drumdestroyer.emperial.launcher.core.icon;

/**
 * Set while a launcher waits for the user to pick one icon.
 */
public final class IconSelectionState {
    public static boolean pickRequested;
}
