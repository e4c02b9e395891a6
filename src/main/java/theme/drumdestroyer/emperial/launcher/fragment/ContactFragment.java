/*
 * Runs the contact screen: it sets the toolbar title, wires the activity-level FAB and four link
 * views to one click handler, and clears the message field when the view is created and again on
 * every resume. A FAB tap builds a plain-text send intent. Its body is the field text, and its
 * recipient and subject come from string resources. Each link view logs an analytics event and
 * opens a URL from resources through `openUrl`, which reports launch failures instead of throwing.
 * `onStart` logs a screen-open event each time it runs. Leaving plays a slide-left exit animator,
 * and entering plays none.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;

public final class ContactFragment extends Fragment implements View.OnClickListener {
    /**
     * This FAB belongs to the activity's layout, not this fragment's view, so it is looked up
     * through the activity in `onViewCreated`.
     */
    FloatingActionButton fab;
    /**
     * Holds the message body. It is cleared on creation and on each resume, so typed text does not
     * survive leaving the screen and coming back.
     */
    EditText emailField;
    /**
     * This handler is bound to the looper of the thread that constructs the fragment. Its only use
     * is the delayed FAB show.
     */
    private Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host to be `MainActivity`. Any other host throws
        // `ClassCastException` here.
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toolbar.setTitle(getString(R.string.drawer_social));
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_contact);
        fab.setOnClickListener(this);
        emailField = (EditText) view.findViewById(R.id.editText);
        emailField.setText("");
        (view.findViewById(R.id.web_chrome)).setOnClickListener(this);
        (view.findViewById(R.id.social_gplus)).setOnClickListener(this);
        (view.findViewById(R.id.social_twitter)).setOnClickListener(this);
        (view.findViewById(R.id.web_blog)).setOnClickListener(this);
        // Shows the FAB 500 after the view is created, unless the screen was left by then: the
        // FAB would show on the next screen and a tap would reach this detached fragment. The
        // callback reads fab, which is assigned just above.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (isAdded()) {
                    fab.show();
                }
            }
        }, 500L);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The event is sent on every start, so returning from another app, such as the mail
        // chooser, counts as a new open.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("contact").build());

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The field is cleared on every resume, so a message typed but not sent is gone after
        // returning from the chooser or a browser.
        emailField.setText("");
    }

    @Override
    public final void onClick(View v) {
        // One listener serves the FAB and the four links, and dispatch is by view id. An id not
        // matched here does nothing.
        switch (v.getId()) {
            case R.id.fab_contact:
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("contact_email").build());
                String body = emailField.getText().toString();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // `EXTRA_EMAIL` takes an array of addresses. Here it holds the single address from
                // resources.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.app_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Theme Support for " + getActivity().getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // The chooser lists every app that accepts a `text/plain` send, not only mail
                // clients.
                getActivity().startActivity(Intent.createChooser(intent, "Send eMail.."));
                break;
            case R.id.web_chrome:
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_website").build());
                openUrl(getString(R.string.app_website));
                break;
            case R.id.web_blog:
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_blog").build());
                openUrl(getString(R.string.app_blog));
                break;
            case R.id.social_gplus:
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_gplus").build());
                openUrl(getString(R.string.app_gplus));
                break;
            case R.id.social_twitter:
                Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_twitter").build());
                openUrl(getString(R.string.app_twitter));
                break;
        }
    }

    /**
     * Opens a URL with `ACTION_VIEW`. Any `RuntimeException`, including
     * `ActivityNotFoundException` when no app handles the URI, is printed and reported to
     * Crashlytics, and the user sees no message.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
    }

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // When `enter` is true, null is returned and no custom animator runs. Only the exit slides
        // left.
        return enter ? null : AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
    }
}
