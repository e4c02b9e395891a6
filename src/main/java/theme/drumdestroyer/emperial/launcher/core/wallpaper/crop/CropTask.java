package theme.drumdestroyer.emperial.launcher.core.wallpaper.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.R;

/**
 * Sets a downloaded image as the wallpaper: the image is turned upright by its EXIF rotation and
 * centre-cropped to the size WallpaperManager asks for. The owner hides, shows and dismisses the
 * registered callbacks (the progress dialogs) as it pauses, resumes and is destroyed.
 */
public final class CropTask {

    public abstract static class TaskCallback {
        public abstract void dismiss();

        public abstract void hide();

        public abstract void show();
    }

    private final ArrayList<TaskCallback> callbacks = new ArrayList<>();

    public void addCallback(TaskCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(TaskCallback callback) {
        callbacks.remove(callback);
    }

    public void hide() {
        for (TaskCallback callback : new ArrayList<>(callbacks)) {
            callback.hide();
        }
    }

    public void show() {
        for (TaskCallback callback : new ArrayList<>(callbacks)) {
            callback.show();
        }
    }

    public void dismiss() {
        for (TaskCallback callback : new ArrayList<>(callbacks)) {
            callback.dismiss();
        }
    }

    /**
     * Crops and sets the image off the main thread behind a progress dialog.
     */
    public void setWallpaper(final Activity activity, final Uri uri) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.setting_wallpaper));
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new CropFileUtils.DismissingTask(this, new Runnable() {
            @Override
            public void run() {
                File file = CropFileUtils.getFileFromUri(activity.getContentResolver(), uri);
                WallpaperManager manager = WallpaperManager.getInstance(activity);
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int width = manager.getDesiredMinimumWidth();
                if (width <= 0) {
                    width = metrics.widthPixels;
                }
                int height = manager.getDesiredMinimumHeight();
                if (height <= 0) {
                    height = metrics.heightPixels;
                }
                try {
                    manager.setBitmap(crop(file, width, height));
                } catch (IOException | RuntimeException e) {
                    Crashlytics.logException(e);
                }
            }
        }, dialog, new Handler())).start();
    }

    /**
     * Decodes the file, turns it by its EXIF rotation, scales it to cover width by height and cuts
     * out the centre.
     */
    private static Bitmap crop(File file, int width, int height) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        Matrix matrix = new Matrix();
        matrix.postRotate(CropFileUtils.getExifRotation(file));
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        float scale = Math.max((float) width / upright.getWidth(), (float) height / upright.getHeight());
        int cropWidth = Math.min(upright.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(upright.getHeight(), Math.round(height / scale));
        Bitmap centre = Bitmap.createBitmap(upright, (upright.getWidth() - cropWidth) / 2,
                (upright.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(centre, width, height, true);
    }
}
