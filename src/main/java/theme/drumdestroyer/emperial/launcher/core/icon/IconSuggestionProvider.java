/*
 * Answers search-suggestion queries with the icons matching the first selection argument; a null
 * argument array searches with an empty string. The provider is read-only: insert, delete and
 * update throw, and getType reports no type.
 */
package theme.drumdestroyer.emperial.launcher.core.icon;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Search suggestions for MainActivity's icon search: the icons whose name holds the typed text.
 */
public final class IconSuggestionProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; nothing is prepared here, because the
        // database is built on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An IconDatabase is constructed with the context before the static searchIcons call, and
        // the instance is not kept.
        new IconDatabase(getContext());
        return IconDatabase.searchIcons(selectionArgs == null ? "" : selectionArgs[0]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
