/*
 * Holds one row's title and body text for ApplyAdapter.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

public final class ApplyItem {
    String title, content;
    public ApplyItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
