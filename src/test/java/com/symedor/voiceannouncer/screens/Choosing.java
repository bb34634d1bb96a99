package com.symedor.voiceannouncer.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the choice screens (launcher apps, an address book) and the user's way to them:
 * MainScreen's tile, the settings page it opens, that page's "select" row.
 */
final class Choosing {

    static final int ALL = R.id.rvALLAppsList;
    static final int CHOSEN = R.id.crvSelectedAppsList;

    private Choosing() {
    }

    static void launcherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    static ActivityController<MainPreferenceScreen> settingsPage(int tile) {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", app().getPackageName() + "/.services.NotificationListenerService");
        Activity main = Robolectric.buildActivity(MainScreen.class, new Intent(app(), MainScreen.class)).setup().get();
        click(main.findViewById(tile));
        return Robolectric.buildActivity(MainPreferenceScreen.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static Preference preference(ActivityController<MainPreferenceScreen> page, String key) {
        return ((PreferenceFragmentCompat) page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)).findPreference(key);
    }

    /**
     * Taps the page's "select" row and opens the screen it starts, once its All list is loaded.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T choose(ActivityController<MainPreferenceScreen> page) throws Exception {
        preference(page, app().getString(R.string.key_select_apps)).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop();
        return loaded(Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get());
    }

    /**
     * The screen opened, then built again as a rotation does (the pager's pages come back from the
     * saved state), once its All list is loaded.
     */
    static <T extends Activity> T rotated(Class<T> screen) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        loaded(controller.get());
        return loaded(controller.recreate().get());
    }

    /**
     * The screen once its All list is loaded.
     */
    private static <T extends Activity> T loaded(T screen) throws Exception {
        RecyclerView list = screen.findViewById(ALL);
        waitFor(() -> screen.findViewById(R.id.mkProgressBar).getVisibility() == View.GONE && list.isShown() && list.getChildCount() > 0);
        return screen;
    }

    /**
     * Closes the screen; the page shows again. Returns its "select" row's summary.
     */
    static String backTo(Activity screen, ActivityController<MainPreferenceScreen> page) {
        click(screen.findViewById(R.id.ivNavigation));
        page.restart().resume();
        return preference(page, app().getString(R.string.key_select_apps)).getSummary().toString();
    }

    /**
     * A tap, then what it posted runs (ButterKnife's listeners take the next tap only after that).
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tab(Activity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.tlApplications)).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The text of the view with this id in each row the list shows (none while it is hidden).
     */
    static List<String> rows(Activity screen, int list, int text) {
        ShadowLooper.idleMainLooper();
        RecyclerView view = screen.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(text)).getText().toString());
        }
        return texts;
    }

    static View row(Activity screen, int list, int position) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    static boolean checked(Activity screen, int box, int position) {
        return ((CompoundButton) row(screen, ALL, position).findViewById(box)).isChecked();
    }
}
