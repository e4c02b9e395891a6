/*
 * Serializable pair of a name and an int value; the empty constructor leaves both at their
 * defaults.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    public String name;
    public int value;

    public NamedValue() {
    }

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
