/*
 * Parses res/xml/drawable.xml in one pass with a pull parser, building a fresh list. The list is
 * published to categories only after the whole document is read. A failed read therefore leaves
 * categories as it was, not half-filled. IconDatabase later builds its table from the published
 * list.
 */
package theme.drumdestroyer.emperial.launcher.core.icon;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;

/**
 * The icon pack's categories, read from res/xml/drawable.xml: each category element starts a
 * category and the item elements after it are its icons.
 */
public final class IconRepository {

    /**
     * Null until load has run.
     */
    public static ArrayList<IconCategory> categories;

    public static void load(Context context) {
        ArrayList<IconCategory> loaded = new ArrayList<>();
        // Item elements before the first category element have no category to join and are
        // skipped.
        IconCategory current = null;
        XmlResourceParser parser = context.getResources().getXml(R.xml.drawable);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags carry data; text, end tags and the document start are passed
                // over.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("category")) {
                    current = new IconCategory(parser.getAttributeValue(null, "title"));
                    loaded.add(current);
                } else if (parser.getName().equals("item") && current != null) {
                    String name = parser.getAttributeValue(null, "drawable");
                    // Names are resolved at run time. getIdentifier returns 0 when no drawable has
                    // that name, so an item naming a drawable the app lacks is left out of its
                    // category.
                    int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                    if (resId != 0) {
                        current.icons.add(new IconItem(name, resId));
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure is rethrown unchecked with its cause, so ThemeApp.onCreate
            // does not continue without an icon list.
            throw new IllegalStateException("Cannot read the icon list", e);
        } finally {
            // The resource parser is closed on both the success and the failure path.
            parser.close();
        }
        categories = loaded;
    }
}
