/*
 * On each configuration change, such as a rotation, the application broadcasts
 * ACTION_APPWIDGET_UPDATE to GKSProvider with the ids of all its widgets. GKSProvider then
 * rebuilds each widget with the chosen design and its tap target.
 */
package cz.belsavio.digitalclockkatowice;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;

public class GKSOrientation extends Application{
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    	
	    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, GKSProvider.class);
		AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(this);
		ComponentName cm = new ComponentName(this, GKSProvider.class);
		int[] appWidgetIds = appWidgetMgr.getAppWidgetIds(cm);
		// GKSProvider.onReceive reads this extra as the list of widgets to update.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		sendBroadcast(intent); 	
}

}
