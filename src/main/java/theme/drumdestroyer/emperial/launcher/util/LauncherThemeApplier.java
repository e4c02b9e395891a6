/*
 * Reports whether a given package is installed, and hands this app's package to a chosen
 * home-screen app so it can adopt the app as its icon theme. applyTheme first logs an analytics
 * event, then compares the launcher argument with localized string resources. For the matching
 * entry it starts an activity, sends a broadcast, or both. Most branches pass
 * context.getPackageName() as an extra, and the rest carry no extras. The static appContext field
 * is overwritten by every getInstallStatus call.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;

import theme.drumdestroyer.emperial.launcher.Analytics;
import theme.drumdestroyer.emperial.launcher.R;

public final class LauncherThemeApplier {

    public static Context appContext;

    /**
     * Probing with getPackageInfo is the existence test, and a NameNotFoundException means the
     * package is absent. The result is a localized display string, not a flag, so callers compare
     * or show text. Without a PackageManager it reports installed.
     */
    public static String getInstallStatus(Context context, String packageName) {
        appContext = context;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return context.getResources().getString(R.string.installed);
            } catch (PackageManager.NameNotFoundException e) {
                return context.getResources().getString(R.string.notinstalled);
            }
        }
        return context.getResources().getString(R.string.installed);
    }

    public static void applyTheme(Context context, String launcher) {
        // The event (category "Apply", action "launcher", label set to the launcher name) is sent
        // before dispatch, so it is recorded even when no branch matches or the start fails.
        Analytics.getInstance().getTracker(Analytics.TrackerType.APP).send(
                new HitBuilders.EventBuilder("Apply", "launcher")
                        .setLabel(launcher)
                        .build());

        // Matching uses the exact localized display strings, so launcher must be non-null and
        // equal one of them; an unmatched name does nothing more. No startActivity call here
        // catches ActivityNotFoundException, so the target app should be installed first, which
        // getInstallStatus can check.
        if (launcher.equals(context.getString(R.string.launcher_action))) {
            // An intent from getLaunchIntentForPackage already carries FLAG_ACTIVITY_NEW_TASK, so
            // no flag is added.
            Intent i = context.getPackageManager().getLaunchIntentForPackage("com.actionlauncher.playstore");
            // Null when the launcher is gone or has no launch entry
            if (i != null) {
                i.putExtra("apply_icon_pack", context.getPackageName());
                context.startActivity(i);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_adw))) {
            Intent i = new Intent("org.adw.launcher.SET_THEME");
            i.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            // The new-task flag lets this start from a non-Activity context; branches that omit
            // it, such as the next one, need an Activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_adwex))) {
            // Same action and extra as the previous branch, differing only in the missing new-task
            // flag.
            Intent i = new Intent("org.adw.launcher.SET_THEME");
            i.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_apex))) {
            Intent i = new Intent("com.anddoes.launcher.SET_THEME");
            i.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_atom))) {
            Intent i = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
            // setPackage limits resolution to that one package, so no chooser appears and no other
            // app receives the intent.
            i.setPackage("com.dlto.atom.launcher");
            i.putExtra("packageName", context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_aviate))) {
            Intent i = new Intent("com.tul.aviate.SET_THEME");
            i.putExtra("THEME_PACKAGE", context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_cm12))) {
            Intent i = new Intent("android.intent.action.MAIN");
            // An explicit ComponentName targets one activity directly, regardless of intent
            // filters.
            i.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
            i.putExtra("pkgName", context.getPackageName());
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_everythingme))) {
            Intent t = new Intent("me.everything.launcher.SET_THEME");
            t.putExtra("me.everything.launcher.PACKAGE", context.getPackageName());
            // Broadcast only: with no receiver installed, nothing happens and nothing is thrown.
            context.sendBroadcast(t);
        } else if (launcher.equals(context.getString(R.string.launcher_go))) {
            // The launch intent is looked up first. The broadcast carries type 1 and this package,
            // and then the target is brought up if it has a launch entry.
            Intent goLaunch = context.getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex");
            Intent t = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            t.putExtra("type", 1);
            t.putExtra("pkgname", context.getPackageName());
            context.sendBroadcast(t);
            if (goLaunch != null) {
                context.startActivity(goLaunch);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_holo))) {
            Intent i = new Intent("android.intent.action.MAIN");
            // Opens the target's settings activity without extras, leaving the user to pick the
            // icon pack there.
            i.setComponent(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.Settings"));
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_holo_ics))) {
            Intent i = new Intent("android.intent.action.MAIN");
            i.setComponent(new ComponentName("com.mobint.hololauncher.hd", "com.mobint.hololauncher.SettingsActivity"));
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_inspire))) {
            // Same broadcast-then-launch pattern as the earlier branch, with this package under
            // icon_pack_name.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.bam.android.inspirelauncher");
            Intent t = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME");
            t.putExtra("icon_pack_name", context.getPackageName());
            context.sendBroadcast(t);
            if (launch != null) {
                context.startActivity(launch);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_kk))) {
            Intent i = new Intent("com.kk.launcher.APPLY_ICON_THEME");
            i.putExtra("com.kk.launcher.theme.EXTRA_PKG", context.getPackageName());
            // Besides the package, the app's display name is passed as the theme name.
            i.putExtra("com.kk.launcher.theme.EXTRA_NAME", context.getResources().getString(R.string.app_name));
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_lucid)) ||
                launcher.equals(context.getString(R.string.launcher_lucidpro))) {
            // Both display-name variants share this intent.
            Intent i = new Intent("com.powerpoint45.action.APPLY_THEME");
            i.putExtra("icontheme", context.getPackageName());
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_mini))) {
            Intent i = new Intent("android.intent.action.MAIN");
            i.setComponent(new ComponentName("com.jiubang.go.mini.launcher", "com.jiubang.go.mini.launcher.setting.MiniLauncherSettingActivity"));
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_next))) {
            Intent goLaunch = context.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher");
            // Sends exactly the same broadcast as the earlier branch, but launches a different
            // package afterwards.
            Intent t = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            t.putExtra("type", 1);
            t.putExtra("pkgname", context.getPackageName());
            context.sendBroadcast(t);
            if (goLaunch != null) {
                context.startActivity(goLaunch);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_nine)) ||
                launcher.equals(context.getString(R.string.launcher_ninepro))) {
            Intent t = new Intent("com.gridappsinc.launcher.action.THEME");
            t.putExtra("iconpkg", context.getPackageName());
            // No activity is started from here; besides the package, only a launch=true extra is
            // sent.
            t.putExtra("launch", true);
            context.sendBroadcast(t);
        } else if (launcher.equals(context.getString(R.string.launcher_nova))) {
            Intent i = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
            i.setPackage("com.teslacoilsw.launcher");
            // Sends the theme type "GO" alongside this package name.
            i.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
            i.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_s_launcher))) {
            Intent i = new Intent("com.s.launcher.APPLY_ICON_THEME");
            i.putExtra("com.s.launcher.theme.EXTRA_PKG", context.getPackageName());
            i.putExtra("com.s.launcher.theme.EXTRA_NAME", context.getResources().getString(R.string.app_name));
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_solo))) {
            Intent solo = context.getPackageManager().getLaunchIntentForPackage("home.solo.launcher.free");
            Intent t = new Intent("home.solo.launcher.free.APPLY_THEME");
            t.putExtra("EXTRA_PACKAGENAME", context.getPackageName());
            // Passes the display name as the theme name, then opens the target if it has a launch
            // entry.
            t.putExtra("EXTRA_THEMENAME", context.getString(R.string.app_name));
            context.sendBroadcast(t);
            if (solo != null) {
                context.startActivity(solo);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_smart)) ||
                launcher.equals(context.getString(R.string.launcher_smartpro))) {
            Intent t = new Intent("ginlemon.smartlauncher.setGSLTHEME");
            t.putExtra("package", context.getPackageName());
            context.startActivity(t);
        } else if (launcher.equals(context.getString(R.string.launcher_themer))) {
            Intent i = new Intent("android.intent.action.MAIN");
            // MAIN plus LAUNCHER, restricted to one package, resolves to that app's home-screen
            // entry; no extras are sent.
            i.addCategory("android.intent.category.LAUNCHER");
            i.setPackage("com.mycolorscreen.themer");
            context.startActivity(i);
        } else if (launcher.equals(context.getString(R.string.launcher_tsf))) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.tsf.shell");
            // This MAIN intent with an explicit component is sent as a broadcast, not started; the
            // app is then opened through its launch intent when one exists.
            Intent t = new Intent("android.intent.action.MAIN");
            t.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
            context.sendBroadcast(t);
            if (launch != null) {
                context.startActivity(launch);
            }
        } else if (launcher.equals(context.getString(R.string.launcher_unicon))) {
            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.LAUNCHER");
            // Opens the target app's launcher entry the same way as the earlier MAIN plus LAUNCHER
            // branch.
            i.setPackage("sg.ruqqq.IconThemer");
            context.startActivity(i);
        }
    }
}
