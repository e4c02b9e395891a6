/*
 * Takes the Wallpaper from the intent, shows its name in the toolbar and a text view, and loads
 * the full image through the shared image loader. The set button is enabled once that load
 * completes. The button hands the disk-cached copy of the image to CropTask. Resume, pause and
 * destroy are forwarded to CropTask's show, hide and dismiss, so whatever it displays follows the
 * activity's lifecycle.
 */
package theme.drumdestroyer.emperial.launcher;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import theme.drumdestroyer.emperial.launcher.core.wallpaper.Wallpaper;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.crop.CropTask;

/**
 * One wallpaper at full size with its name. Once the image is downloaded it can be set as the
 * wallpaper.
 */
public final class WallpaperFullActivity extends AppCompatActivity {
    /**
     * One task for the activity's life, so the lifecycle calls reach the same task that
     * setWallpaper started.
     */
    final CropTask cropTask = new CropTask();
    Wallpaper wallpaper;
    Button setButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full);
        // The extra must be present; a null wallpaper fails at the first wallpaper.name.
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("wallpaper_activity_data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(wallpaper.name);
        ((TextView) findViewById(R.id.wallpaper_name)).setText(wallpaper.name);
        setButton = (Button) findViewById(R.id.set_wallpaper);
        ImageLoader.getInstance().displayImage(wallpaper.url, (ImageView) findViewById(R.id.wallpaper_image),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Enabling waits for a finished load because the click needs the file that
                        // the default options store in the disk cache.
                        setButton.setEnabled(true);
                    }
                });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findInCache looks up the file the image loader saved for this URL; that file's
                // Uri is what CropTask receives.
                cropTask.setWallpaper(WallpaperFullActivity.this,
                        Uri.fromFile(DiskCacheUtils.findInCache(wallpaper.url, ImageLoader.getInstance().getDiskCache())));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cropTask.show();
    }

    @Override
    protected void onPause() {
        cropTask.hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cropTask.dismiss();
        super.onDestroy();
    }
}
