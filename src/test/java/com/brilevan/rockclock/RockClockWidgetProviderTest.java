/*
 * Robolectric tests for the clock widget. One helper binds a widget id to RockClockWidgetProvider
 * and broadcasts an update for it, then returns the clock view. The other installs a fake package
 * exposing one content provider, with a launcher activity only if asked. Tests check that the
 * clock view appears and which app a tap starts.
 */
package com.brilevan.rockclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RockClockWidgetProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private View placeClock(int id) {
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
		launcher.bindAppWidgetId(id, new ComponentName(app, RockClockWidgetProvider.class));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		// Runs the queued update broadcast so the provider has set the widget's views before
		// getViewFor reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return launcher.getViewFor(id).findViewById(R.id.clock);
	}

	private void installAlarmApp(String name, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.providers = new ProviderInfo[] {new ProviderInfo()};
		info.providers[0].name = name + ".AlarmProvider";
		info.providers[0].packageName = name;
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info);
		// Without the MAIN/LAUNCHER activity the package exists but has nothing a tap could start.
		if (launchable) {
			ComponentName main = new ComponentName(name, name + ".Main");
			packages.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(main, filter);
		}
	}

	@Test
	public void placedWidgetShowsTheClock() {
		assertNotNull(placeClock(1));
	}

	@Test
	public void tapOpensTheFirstAlarmAppThatCanBeLaunched() {
		placeClock(1).performClick();
		// With no fake app installed yet, the tap starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		installAlarmApp("a.clock", true);
		installAlarmApp("b.clock", false);
		// After both installs a new widget is placed, and only "a.clock" is expected because
		// "b.clock" has no launcher activity.
		placeClock(2).performClick();
		assertEquals("a.clock", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}
}
