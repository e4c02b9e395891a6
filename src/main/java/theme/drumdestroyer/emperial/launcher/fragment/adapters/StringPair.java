/*
 * Holds two strings as public, changeable fields with no other behaviour.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
