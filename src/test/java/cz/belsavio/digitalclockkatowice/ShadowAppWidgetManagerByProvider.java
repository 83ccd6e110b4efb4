package cz.belsavio.digitalclockkatowice;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Part of the host, not of the app: Robolectric's ShadowAppWidgetManager leaves out
 * updateAppWidget(ComponentName, RemoteViews), by which GKSService and GKSLogo reach every widget.
 * Like Android, this sends it on to all the provider's widget ids.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerByProvider extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
