package cz.belsavio.digitalclockkatowice;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Widget provider that restores the chosen design's visibility and the tap target. Clock, battery
 * and temperature text are written by GKSService.
 */
public class GKSProvider extends AppWidgetProvider {
	
	RemoteViews views;

	private SharedPreferences custClockPrefs;
	int[] clockDesigns;
	private int numClocks;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// The id table is rebuilt on every broadcast because a new receiver instance handles each
		// one.
		numClocks = context.getResources().getInteger(R.integer.pocet_hodin);
		clockDesigns=new int[numClocks];
		for(int d=0; d<numClocks; d++)
		   clockDesigns[d]=context.getResources().getIdentifier("digitalniHodiny"+d, "id", context.getPackageName());
		
		final String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

			   //get custom clock preferences
	    	custClockPrefs = context.getSharedPreferences("CustomClockPrefs", Context.MODE_PRIVATE); 
	    	// -1 means no design has been picked yet, so the layout's own default visibility is
	    	// left as it is.
	    	int chosenDesign = custClockPrefs.getInt("clockdesign", -1);
	    	if(chosenDesign >=0)
	    	{
	    	for(int d=0; d<numClocks; d++)
	    	   {
	    		if(d!=chosenDesign)
	    		   views.setViewVisibility(clockDesigns[d], View.INVISIBLE);
	    	      }
	    	views.setViewVisibility(clockDesigns[chosenDesign], View.VISIBLE);
	    	}

				Intent choiceIntentClock = new Intent(context, GKSLogo.class);
				// Request code 0 with FLAG_UPDATE_CURRENT gives every widget instance the same
				// PendingIntent to GKSLogo.
				PendingIntent clickPendIntentClock = PendingIntent.getActivity(context, 0, choiceIntentClock, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.fotbalova_loga, clickPendIntentClock);

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// Only the ids carried in the broadcast are updated. GKSOrientation and the system
				// both supply EXTRA_APPWIDGET_IDS.
				appWidgetManager.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), views);

		}
		
	}
		
	@Override
	public void onDisabled(Context context) {
		// As soon as the last widget is disabled, we will stop the service that populates widgets.
		super.onDisabled(context);
		// Stopping the service runs its onDestroy, which unregisters the time and battery
		// receiver.
		context.stopService(new Intent(context, GKSService.class));
	}

	@Override
	public void onEnabled(Context context) {
		// When the first widget is enabled, we will start the service as well.
		super.onEnabled(context);
		// send an intent to tell the service to start updating this widget
		context.startService(new Intent(GKSService.ACTION_UPDATE, null, context, GKSService.class));	
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
	        super.onUpdate(context, appWidgetManager, appWidgetIds);
	            // start the service to handle widget updates
	        context.startService(new Intent(GKSService.ACTION_UPDATE, null, context, GKSService.class));
	        
	}
	
	
}
