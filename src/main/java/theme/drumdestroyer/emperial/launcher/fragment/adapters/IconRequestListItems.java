/*
 * Describes one app entry in an icon request: its label, secondary text, package name, icon and
 * whether it is selected. It can be written to and rebuilt from a Parcel, but the Drawable icon is
 * not written, so a rebuilt item has a null icon.
 */
package theme.drumdestroyer.emperial.launcher.fragment.adapters;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class IconRequestListItems implements Parcelable {
    public String title = null;
    public String subtitle = null;
    public String packageName = null;
    int sortOrder;
    public Drawable icon;
    public boolean selected = false;

    public IconRequestListItems(String title, String subtitle, String packageName, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.packageName);
        dest.writeInt(this.sortOrder);
        // Selected is stored as a byte, 1 for true and 0 for false, and reading treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected IconRequestListItems(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.packageName = in.readString();
        this.sortOrder = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IconRequestListItems> CREATOR = new Parcelable.Creator<IconRequestListItems>() {
        @Override
        public IconRequestListItems createFromParcel(Parcel source) {
            return new IconRequestListItems(source);
        }

        @Override
        public IconRequestListItems[] newArray(int size) {
            return new IconRequestListItems[size];
        }
    };
}
