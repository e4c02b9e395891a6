/*
 * Helpers for the wallpaper crop code: closing streams without throwing, turning an image file's
 * EXIF orientation into degrees, and resolving a file or content URI to a local File.
 * DismissingTask wraps a job so that, once the job ends, removing the progress dialog is posted to
 * a Handler. On construction it registers itself as a callback on its CropTask, and its dismiss
 * action unregisters it again. The hide, show and dismiss overrides let the owning task drive the
 * dialog.
 */
package theme.drumdestroyer.emperial.launcher.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

final class CropFileUtils {

    /**
     * Catches any Throwable, not only IOException, so a failure during cleanup never replaces an
     * exception the caller is already handling; a null argument is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the three pure rotation tags map to 90, 180 or 270. Undefined, normal and mirrored
     * orientations, a null file and an unreadable file all give 0.
     */
    public static int getExifRotation(File file) {
        if (file == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException ignored) {
            return 0;
        }
    }

    /**
     * A file URI becomes a File straight from its path. A content URI is resolved by querying the
     * resolver and reading the first row. A null URI, any other scheme, an empty cursor, a missing
     * column, an empty path or a SecurityException all give null.
     */
    public static File getFileFromUri(ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int columnIndex;
            // For URIs starting with this authority prefix, the display-name column is read
            // instead of the data column, and that value is used as the path.
            if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            } else {
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            }

            if (columnIndex == -1) {
                return null;
            }
            final String thePath = cursor.getString(columnIndex);
            if (TextUtils.isEmpty(thePath)) {
                return null;
            }
            return new File(thePath);
        } catch (SecurityException ignored) {
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Runs a job and dismisses the progress dialog once it has finished
    static final class DismissingTask extends CropTask.TaskCallback implements Runnable {

        /**
         * Runs as a posted message. It unregisters from the owner, then dismisses only while the
         * dialog still has a window, so a dialog that was never shown or is already torn down is
         * skipped.
         */
        private final Runnable dismissAction = new Runnable() {
            @Override
            public final void run() {
                owner.removeCallback(DismissingTask.this);
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        };

        final CropTask owner;
        final ProgressDialog dialog;
        private final Runnable task;
        private final Handler handler;

        public DismissingTask(CropTask task, Runnable r, ProgressDialog dialog, Handler h) {
            owner = task;
            this.dialog = dialog;
            this.task = r;
            task.addCallback(this);
            handler = h;
        }

        @Override
        public final void run() {
            // The job runs on whatever thread calls run(). The finally block posts the dismissal
            // even if the job throws, so the dialog never stays up after a failure.
            try {
                this.task.run();
            } finally {
                this.handler.post(this.dismissAction);
            }
        }

        @Override
        public final void dismiss() {
            // Dismisses at once, then removes any copy already posted by run(), so the dismiss
            // action does not run a second time later.
            this.dismissAction.run();
            this.handler.removeCallbacks(this.dismissAction);
        }

        @Override
        public final void hide() {
            dialog.hide();
        }

        @Override
        public final void show() {
            dialog.show();
        }
    }
}
