/*
 * Lists every launchable app except this one, sorted by label, and a tap toggles an entry's
 * selection. The send menu item gathers the checked entries and shows a progress dialog. A worker
 * thread then draws each icon to a 192-pixel PNG and writes an appfilter.xml mapping each
 * component to its drawable name. Back on the main thread through handler, the dialog is dismissed
 * and an e-mail chooser opens with the files attached as FileProvider URIs. The adapter's items
 * list is the shared state: the tap handler flips selection flags on it and sendRequest reads
 * them.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.ThemeApp;
import theme.drumdestroyer.emperial.launcher.dialog.ProgressDialogFragment;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconRequestAdapter;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.IconRequestListItems;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.PositionListener;

/**
 * Lists the installed apps that can be launched. The user checks those that lack an icon, and the
 * send action saves their icons with an appfilter.xml and offers them by e-mail.
 */
public final class IconRequestFragment extends Fragment implements PositionListener {
    RecyclerView recyclerView;
    IconRequestAdapter adapter;
    ProgressDialogFragment progressDialog;
    /**
     * A Handler made without a looper binds to the thread that constructs the fragment, so the
     * worker's post in sendRequest runs its dialog and chooser code there.
     */
    private Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the send item.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_request));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new IconRequestAdapter(getActivity());
        // Row taps come back to onPositionSelected.
        adapter.listener = this;
        adapter.replaceItems(loadApps());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("request").build());
    }

    /**
     * The launchable apps other than this one, sorted by label.
     */
    private ArrayList<IconRequestListItems> loadApps() {
        PackageManager packageManager = getActivity().getPackageManager();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches launcher activities, so an app with two such
        // activities gives two entries.
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<IconRequestListItems> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launchable, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(getActivity().getPackageName())) {
                // The subtitle is "package/activityClass", for example
                // "com.example/com.example.Main". It later fills the ComponentInfo in
                // appfilter.xml and the mail body.
                apps.add(new IconRequestListItems(info.loadLabel(packageManager).toString(),
                        packageName + "/" + info.activityInfo.name, packageName, info.loadIcon(packageManager)));
            }
        }
        Collections.sort(apps, new Comparator<IconRequestListItems>() {
            @Override
            public int compare(IconRequestListItems first, IconRequestListItems second) {
                // Case is ignored, so "apex" sorts before "Zeta".
                return first.title.compareToIgnoreCase(second.title);
            }
        });
        return apps;
    }

    @Override
    public final void onPositionSelected(int position) {
        // The position indexes adapter.items directly. Flipping the flag and then notifying that
        // one position redraws only that row.
        IconRequestListItems item = adapter.items.get(position);
        item.selected = !item.selected;
        adapter.notifyItemChanged(position);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.icon_request_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send_request) {
            sendRequest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the request off the main thread behind the progress dialog, then offers the e-mail.
     */
    private void sendRequest() {
        // The selection is taken on the main thread before the worker starts, so taps made while
        // saving do not change which apps are sent. With nothing checked, only appfilter.xml is
        // written and attached.
        final ArrayList<IconRequestListItems> selected = new ArrayList<>();
        for (IconRequestListItems item : adapter.items) {
            if (item.selected) {
                selected.add(item);
            }
        }
        progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), "progress");
        // Files with the same names in this folder are overwritten by each request.
        final File folder = new File(ThemeApp.getAppDirectory(), "request");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> files = saveRequest(folder, selected);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have saved its state by now, or the screen been left
                        progressDialog.dismissAllowingStateLoss();
                        if (isAdded()) {
                            // The chooser opens only while the fragment is still attached;
                            // otherwise the written files are not offered.
                            startActivity(Intent.createChooser(emailIntent(selected, files), "Send Icon Request.."));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes each app's icon as a PNG named after its package, and appfilter.xml naming them.
     */
    private ArrayList<Uri> saveRequest(File folder, ArrayList<IconRequestListItems> selected) {
        ArrayList<Uri> files = new ArrayList<>();
        // The result is not checked. If the folder cannot be made, the first FileOutputStream
        // throws and the catch below ends the loop.
        folder.mkdirs();
        StringBuilder appfilter = new StringBuilder("<resources>\n");
        try {
            for (IconRequestListItems item : selected) {
                // Dots become underscores, so com.example.app gives com_example_app, used both as
                // the PNG name and as the drawable attribute.
                String drawable = item.packageName.replace('.', '_');
                Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
                // setBounds stretches the icon to fill the whole 192 by 192 bitmap, whatever its
                // own size.
                item.icon.setBounds(0, 0, 192, 192);
                item.icon.draw(new Canvas(bitmap));
                File png = new File(folder, drawable + ".png");
                // Try-with-resources closes the stream even when compress or the write throws.
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // A URI is added only after its PNG has been written, so a failure leaves out only
                // the files not reached.
                files.add(uriOf(png));
                // Each entry reads, for example, <item
                // component="ComponentInfo{com.example.app/com.example.app.Main}"
                // drawable="com_example_app"/>.
                appfilter.append("    <item component=\"ComponentInfo{").append(item.subtitle)
                        .append("}\" drawable=\"").append(drawable).append("\"/>\n");
            }
            File xml = new File(folder, "appfilter.xml");
            try (OutputStream out = new FileOutputStream(xml)) {
                out.write(appfilter.append("</resources>\n").toString().getBytes("UTF-8"));
            }
            files.add(uriOf(xml));
        } catch (IOException e) {
            // An IOException stops the loop and skips appfilter.xml. The URIs gathered so far are
            // still returned and attached to the mail.
            Crashlytics.logException(e);
        }
        return files;
    }

    private Uri uriOf(File file) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // package name plus ".files" is configured for this folder.
        return FileProvider.getUriForFile(ThemeApp.getContext(), ThemeApp.getContext().getPackageName() + ".files", file);
    }

    private Intent emailIntent(ArrayList<IconRequestListItems> selected, ArrayList<Uri> files) {
        StringBuilder body = new StringBuilder();
        for (IconRequestListItems item : selected) {
            // Each selected app adds its label, its component and a blank line.
            body.append(item.title).append('\n').append(item.subtitle).append("\n\n");
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.request_subject, getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // ACTION_SEND_MULTIPLE carries the files as a list of stream URIs.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Without this flag, the chosen mail app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
