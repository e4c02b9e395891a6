/*
 * Builds the home screen from several parts: a card of up to ten app entries read from two
 * parallel string arrays, an expandable extra section, shortcut actions that switch screens, and a
 * button for the developer's store page. `onCreateView` caches views, and `onViewCreated` fills
 * the entry list, hides unused cards and attaches every listener. Each entry's button opens a
 * popup that either opens the entry's store page or shares a link to it. The extra section is
 * measured once, just before its first draw, to build its expand animator, while each collapse
 * builds a new animator from the current height. `onStart` logs an analytics event and posts a
 * staggered drop-in of four icons, which `onStop` and `onDestroy` cancel.
 */
package theme.drumdestroyer.emperial.launcher.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.MainActivity;
import theme.drumdestroyer.emperial.launcher.R;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.NetworkUtils;
import theme.drumdestroyer.emperial.launcher.core.wallpaper.WallpaperCache;
import theme.drumdestroyer.emperial.launcher.fragment.adapters.StringPair;
import theme.drumdestroyer.emperial.launcher.util.ThemeAttributes;
import theme.drumdestroyer.emperial.launcher.util.ThemeModePrefs;

public final class HomeFragment extends Fragment {
    /**
     * Counts the non-empty titles added, so it grows in step with `items`.
     */
    int itemCount = 0;
    /**
     * Pairs of title and link. `first` is the display name and `second` is the package id appended
     * to the store details URL.
     */
    final ArrayList<StringPair> items = new ArrayList<>();
    CardView cardView, actionsCardView;
    ImageView expandButton;
    LinearLayout cardAll;
    LinearLayout homeActions;
    RelativeLayout cardBack, cardBackMore, actionsApply, actionsIcons, actionsRequest, actionsWallpaper;
    /**
     * Built by the pre-draw listener before the first frame and reused on every expand. Collapse
     * uses a new animator each time instead.
     */
    ValueAnimator expandAnimator;
    Handler handler;
    Button btnMore;
    /**
     * Kept in a field so `onStop` and `onDestroy` can remove exactly this callback from the
     * handler.
     */
    Runnable iconRunnable;
    /**
     * Parallel to `cardIds`: `buttonIds[i]` opens the menu for `items[i]`, and `cardIds[i]` is the
     * card holding that button. With ten slots, at most ten entries can be shown.
     */
    int[] buttonIds = {R.id.Button1, R.id.Button2, R.id.Button3,
            R.id.Button4, R.id.Button5, R.id.Button6, R.id.Button7,
            R.id.Button8, R.id.Button9, R.id.Button10};
    int[] cardIds = {R.id.card1, R.id.card2, R.id.card3,
            R.id.card4, R.id.card5, R.id.card6, R.id.card7,
            R.id.card8, R.id.card9, R.id.card10};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        btnMore = (Button) rootView.findViewById(R.id.btn_more);
        cardView = (CardView) rootView.findViewById(R.id.cardview);
        actionsCardView = (CardView) rootView.findViewById(R.id.cardview_actions);
        expandButton = (ImageView) rootView.findViewById(R.id.btn_expand);
        cardAll = (LinearLayout) rootView.findViewById(R.id.card_all);
        cardBack = (RelativeLayout) rootView.findViewById(R.id.card_back);
        cardBackMore = (RelativeLayout) rootView.findViewById(R.id.card_back_more);
        homeActions = (LinearLayout) rootView.findViewById(R.id.home_actions);
        actionsApply = (RelativeLayout) rootView.findViewById(R.id.actions_apply);
        actionsIcons = (RelativeLayout) rootView.findViewById(R.id.actions_icons);
        actionsRequest = (RelativeLayout) rootView.findViewById(R.id.actions_request);
        actionsWallpaper = (RelativeLayout) rootView.findViewById(R.id.actions_wallpaper);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_home));

        // An integer resource of 0 hides the whole actions row, and any other value leaves it
        // visible.
        if (getResources().getInteger(R.integer.home_actions) == 0) {
            homeActions.setVisibility(View.GONE);
        }
        String[] home_titles = getResources().getStringArray(R.array.home_title);
        String[] home_links = getResources().getStringArray(R.array.home_link);
        // Reading stops at the first empty title, so later entries are ignored. For example,
        // titles {"A","B","","C"} yield two items, and only cards 1 and 2 show.
        for (int i = 0; i < home_titles.length; i++) {
            if (!home_titles[i].equalsIgnoreCase("")) {
                itemCount++;
                // The link is read at the same index, so `home_link` must have at least as many
                // entries as there are leading non-empty titles.
                StringPair sp = new StringPair(home_titles[i], home_links[i]);
                items.add(sp);
            } else {
                break;
            }
        }
        // Card i is visible only when i < `items.size()`. With three items, cards 1–3 show and
        // cards 4–10 are GONE.
        for (int i = 0; i < cardIds.length; i++) {
            RelativeLayout card = (RelativeLayout) view.findViewById(cardIds[i]);
            if (i < items.size()) {
                card.setVisibility(View.VISIBLE);
            } else {
                card.setVisibility(View.GONE);
            }
        }
        cardView.setCardBackgroundColor(ThemeAttributes.getCardBackgroundColor(getActivity()));
        actionsCardView.setCardBackgroundColor(ThemeAttributes.getCardBackgroundColor(getActivity()));
        // On KitKat and earlier, both cards get square corners.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cardView.setRadius(0);
            actionsCardView.setRadius(0);
        }
        for (int buttonId : buttonIds) {
            ImageView button = (ImageView) view.findViewById(buttonId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // The popup is anchored to the tapped button. The callback's `view` is that
                    // same button, and its id selects the entry below.
                    PopupMenu menu = new PopupMenu(getActivity(), button);
                    MenuInflater inflater = menu.getMenuInflater();
                    inflater.inflate(R.menu.theme_menu, menu.getMenu());
                    menu.show();
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(MenuItem item) {
                            String packageToBeOpened = "";
                            String name = "";
                            // This chain maps Button1–Button10 to item indices 0–9. An id outside
                            // the chain leaves the name and package as empty strings.
                            if (view.getId() == R.id.Button1) {
                                packageToBeOpened = items.get(0).second;
                                name = items.get(0).first;
                            } else if (view.getId() == R.id.Button2) {
                                packageToBeOpened = items.get(1).second;
                                name = items.get(1).first;
                            } else if (view.getId() == R.id.Button3) {
                                packageToBeOpened = items.get(2).second;
                                name = items.get(2).first;
                            } else if (view.getId() == R.id.Button4) {
                                packageToBeOpened = items.get(3).second;
                                name = items.get(3).first;
                            } else if (view.getId() == R.id.Button5) {
                                packageToBeOpened = items.get(4).second;
                                name = items.get(4).first;
                            } else if (view.getId() == R.id.Button6) {
                                packageToBeOpened = items.get(5).second;
                                name = items.get(5).first;
                            } else if (view.getId() == R.id.Button7) {
                                packageToBeOpened = items.get(6).second;
                                name = items.get(6).first;
                            } else if (view.getId() == R.id.Button8) {
                                packageToBeOpened = items.get(7).second;
                                name = items.get(7).first;
                            } else if (view.getId() == R.id.Button9) {
                                packageToBeOpened = items.get(8).second;
                                name = items.get(8).first;
                            } else if (view.getId() == R.id.Button10) {
                                packageToBeOpened = items.get(9).second;
                                name = items.get(9).first;
                            }
                            // The `download` item opens the store page. Every other menu item
                            // shares a link instead.
                            if (item.getItemId() == R.id.download) {
                                Intent launch = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageToBeOpened));
                                try {
                                    getActivity().startActivity(launch);
                                } catch (ActivityNotFoundException anf) {
                                    // The snackbar is anchored to the content view of the static
                                    // `MainActivity.instance`, not to this fragment's view.
                                    Snackbar.make(MainActivity.instance.getWindow().getDecorView().findViewById(android.R.id.content), getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, name);
                                // The shared text is "Check out " plus the name, then "on Google
                                // Play Store" and the store details URL for the package.
                                String shareMessage = "Check out " + name + " on Google Play Store " + "https://play.google.com/store/apps/details?id=" + packageToBeOpened;
                                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                getActivity().startActivity(Intent.createChooser(intent, "Share to..."));
                            }
                            return true;
                        }
                    });
                }
            });
        }
        // Runs before the section's first draw, and only once, because it removes itself
        // immediately. It hides the section, measures its natural height, and builds the
        // 0-to-height expand animator. Returning true lets the frame proceed.
        cardBackMore.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                cardBackMore.getViewTreeObserver().removeOnPreDrawListener(this);
                cardBackMore.setVisibility(View.GONE);

                // `UNSPECIFIED` specs let the section measure its full content height, whatever
                // size the parent offers.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                cardBackMore.measure(widthSpec, heightSpec);
                expandAnimator = createHeightAnimator(cardBackMore, 0, cardBackMore.getMeasuredHeight());
                return true;
            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility serves as the expanded state: GONE means collapsed, so a tap expands.
                if (cardBackMore.getVisibility() == View.GONE) {
                    Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
                    expandButton.startAnimation(rotateAnim);
                    // The section is made visible before animating so the height change can be
                    // seen. The shared animator then drives its height from 0 up to the measured
                    // height.
                    cardBackMore.setVisibility(View.VISIBLE);
                    expandAnimator.start();
                } else {
                    // Collapse starts from the height currently on screen. A new animator is built
                    // each time because this start value varies.
                    int finalHeight = cardBackMore.getHeight();
                    Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
                    expandButton.startAnimation(rotateAnim);
                    ValueAnimator mAnimator = createHeightAnimator(cardBackMore, finalHeight, 0);
                    mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Setting GONE after the animation ends is what makes the next tap
                            // count as an expand.
                            cardBackMore.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    mAnimator.start();
                }

            }
        });

        // The apply, icons and request shortcuts each select a drawer entry by identifier (200,
        // 400 and 500) and pass true. The wallpaper shortcut below instead shows its fragment
        // itself.
        actionsApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(200, true);
            }
        });
        actionsIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(400, true);
            }
        });
        actionsRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(500, true);
            }
        });
        actionsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a dialog appears, and its single button just dismisses it.
                if (!NetworkUtils.isConnected(getActivity())) {
                    // The dialog's theme follows the theme mode: 0 gives light and any other value
                    // gives dark.
                    new MaterialDialog.Builder(getActivity()).title(getString(R.string.noconnection)).
                            content(getString(R.string.noconnection_msg)).positiveText(R.string.okay).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).theme(ThemeModePrefs.resolveThemeMode(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK).build().show();
                } else {
                    // A null cache sends the user to the retry screen instead of the wallpapers.
                    if (WallpaperCache.items == null) {
                        ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry", getString(R.string.retry));
                    } else {
                        // After showing the wallpaper fragment, the drawer is set to 300 with
                        // false, and `selectedItemId` is set to 300. This keeps the highlighted
                        // entry and the stored selection matched to the screen.
                        Fragment wallpaperFragment = new WallpaperFragment();
                        Bundle args = new Bundle();
                        // Only the first cache entry's data is passed, under the key the wallpaper
                        // fragment reads from its arguments.
                        args.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
                        wallpaperFragment.setArguments(args);
                        ((MainActivity) getActivity()).showFragment(wallpaperFragment, "wallpaper", getString(R.string.drawer_wallpaper));
                        ((MainActivity) getActivity()).drawer.setSelection(300, false);
                        ((MainActivity) getActivity()).selectedItemId = 300;
                    }
                }

            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI comes from a string resource. If no app can open it, the catch below
                // shows a snackbar instead of crashing.
                Intent launch = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.play_store_dev_id)));

                try {
                    startActivity(launch);
                } catch (ActivityNotFoundException anf) {
                    // This snackbar is anchored to the fragment's own root view, unlike the popup
                    // case, which uses the activity's content view.
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns an unstarted animator whose integer value becomes the view's layout height on every
     * frame. For example, 0 to 240 grows the view from 0 to 240 px.
     */
    private ValueAnimator createHeightAnimator(final View v, int startVal, int endVal) {
        ValueAnimator mAnimator = ValueAnimator.ofInt(startVal, endVal);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Writing the height into the params and reapplying them makes the view re-lay out
                // at the new height each frame.
                layoutParams.height = val;
                v.setLayoutParams(layoutParams);
            }
        });

        return mAnimator;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("home").build());

        // A new handler is made on every start. The previous one's callback was already removed in
        // `onStop`.
        handler = new Handler();
        // The icons appear 500 ms after start. Because `onStop` cancels the callback and the next
        // start posts it again, the drop-in replays each time the screen returns.
        handler.postDelayed(iconRunnable = new Runnable() {
            @Override
            public final void run() {
                // The icons are found through the activity, so the callback depends on the
                // fragment still being attached when it runs.
                ImageView iv1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView iv2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView iv3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView iv4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                iv4.setVisibility(View.VISIBLE);
                // Each icon gets its own composer, with its duration rising from 500 to 2000 in steps
                // of 500, for icons 1 to 4 in order.
                YoYo.with(Techniques.DropOut).duration(500L).playOn(iv1);
                YoYo.with(Techniques.DropOut).duration(1000L).playOn(iv2);
                YoYo.with(Techniques.DropOut).duration(1500L).playOn(iv3);
                YoYo.with(Techniques.DropOut).duration(2000L).playOn(iv4);
            }
        }, 500L);
    }

    @Override
    public final void onDestroy() {
        // The handler is null if `onStart` never ran, and the check avoids a null dereference on
        // destroy.
        if (handler != null) {
            handler.removeCallbacks(iconRunnable);
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Removing the callback here stops the icon animation from firing while the screen is not
        // visible.
        if (handler != null) {
            handler.removeCallbacks(iconRunnable);
        }
        super.onStop();
    }
}
