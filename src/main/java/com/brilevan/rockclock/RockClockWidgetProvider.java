/*
 * Refreshes home-screen clock widgets. onUpdate hands off to the static buildUpdate, which first
 * searches installed packages for a content provider named with "Alarm" to get a launch intent. It
 * then rebuilds each widget from a layout chosen for that widget in shared preferences and
 * attaches the intent as the click action.
 */
package com.brilevan.rockclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import java.util.List;

public class RockClockWidgetProvider extends AppWidgetProvider {
	private static final String PREFS_NAME = "RockClockPrefs";
	private static final String LOG_TAG = "RockClock";
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		buildUpdate(context, appWidgetManager, appWidgetIds);
    }
    /**
     * Every listed id gets a fresh RemoteViews, and no click action is set when no alarm package
     * was found.
     */
    public static void buildUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    
		PackageManager pkgManager = context.getPackageManager();
		List <PackageInfo> packages = pkgManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
		Intent alarm = null;
		if (!packages.isEmpty()) {
			for (PackageInfo packageInfo : packages) {
				if (packageInfo.providers != null) {
					for (int x=0; x < packageInfo.providers.length; x++) {
						// The first match that has a launch activity is kept.
						if (alarm == null && packageInfo.providers[x].name.contains ("Alarm")) {
							alarm = pkgManager.getLaunchIntentForPackage(packageInfo.providers[x].packageName);
							// Ends only this package's provider scan; the outer loop continues,
							// but the null check above keeps a found intent from being replaced.
							break;
						}
					}
				}
			}
		}
	    
		SharedPreferences prefs = context.getSharedPreferences( PREFS_NAME, 0);
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<appWidgetIds.length; i++) {
			// Keys are widget ids as decimal strings, so widget 42 reads key "42"; -1 means no
			// layout was saved.
			int layout = prefs.getInt(String.valueOf(appWidgetIds[i]),-1);
			if(layout==-1) {
				layout = R.layout.rock_clock1_layout;
			}
				
			RemoteViews views = new RemoteViews(context.getPackageName(), layout);
			if (alarm != null) {
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, alarm, 0);
				views.setOnClickPendingIntent(R.id.clock, pendingIntent);
			}
			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
     }
}
