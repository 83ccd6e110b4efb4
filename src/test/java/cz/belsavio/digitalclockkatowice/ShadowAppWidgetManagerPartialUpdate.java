package cz.belsavio.digitalclockkatowice;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Part of the host, not of the app: Robolectric's ShadowAppWidgetManager leaves out
 * partiallyUpdateAppWidget(int[], RemoteViews), by which GKSService and GKSLogo change every
 * widget. Like a home screen, this applies the views on top of what each widget shows.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerPartialUpdate extends ShadowAppWidgetManager {

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int id : appWidgetIds)
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
	}
}
