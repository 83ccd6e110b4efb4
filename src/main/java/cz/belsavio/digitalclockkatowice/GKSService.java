/*
 * Runs as a started service that keeps the widget's time, date, AM/PM marker, battery level and
 * battery temperature current. onCreate prepares the formats and registers a receiver for minute
 * ticks, clock and time zone changes, battery changes and its own ACTION_UPDATE. Each of those
 * broadcasts, and each start with an intent, runs update, which formats the calendar and pushes
 * partial RemoteViews to all GKSProvider widgets. Battery changes also recompute the percentage
 * and refresh the battery and temperature texts, while ACTION_UPDATE refreshes only the battery.
 * Time and zone changes rebuild the formats first.
 */
package cz.belsavio.digitalclockkatowice;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class GKSService extends Service {
	
	/**
	 * The same string starts the service from GKSProvider and is a receiver action, so a broadcast
	 * with it also runs update.
	 */
	static final String ACTION_UPDATE = "cz.belsavio.digitalclockGKS.action.UPDATE";
	
	RemoteViews views;
	
	/**
	 * The field is static so the static buildUpdate can read it, and it keeps the last percentage
	 * for ACTION_UPDATE calls, which carry no battery extras.
	 */
	private static int batteryLevel = 0;
	
	private String myTimeFormat;
	private String myDateFormat;
	private Calendar myCalendar;
	private String myAM;
	private String myPM;
	
	private static final String FORMAT_12_HOURS = "hh:mm";
	/**
	 * "kk" gives hours 1 to 24 and "hh" gives 1 to 12, with the marker shown separately in AM_PM.
	 */
	private static final String FORMAT_24_HOURS = "kk:mm";
	
	/**
	 * Holds whole degrees taken from the last intent that reached update.
	 */
	int temp=0;
	
	private static final IntentFilter BanikIntentFilter;
    static {
            BanikIntentFilter = new IntentFilter();
            BanikIntentFilter.addAction(Intent.ACTION_TIME_TICK);
            BanikIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            BanikIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // right away and gives a first percentage without waiting for a change.
            BanikIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            BanikIntentFilter.addAction(ACTION_UPDATE);
    }
	
	 @Override
	 public void onCreate() {
		 super.onCreate();
		 
		 // reinit has to run before the receiver is registered, because that sticky battery
		 // broadcast can call update, which uses myCalendar and the formats.
		 reinit();
		 
		 registerReceiver(BanikReceiver, BanikIntentFilter);

	 }
	 
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // Pairs with the registration in onCreate, so the receiver stops when GKSProvider stops
		 // the service after the last widget is removed.
		 unregisterReceiver(BanikReceiver);

	 }
	 
	 @Override
	 public void onStart(Intent intent, int startId) {
		 super.onStart(intent, startId);
		 // A sticky restart brings no intent.
		 if (intent != null)
			 update(intent, this);
	 }

	 @Override
	 public IBinder onBind(Intent intent) {
		 // The service is only started and never bound.
		 return null;
	 } 
	 
	 private void update(Intent intent, Context context) {
		 
		 final String action = intent.getAction();
		 
		 myCalendar.setTimeInMillis(System.currentTimeMillis());
		 // myTimeFormat is fixed in reinit, so a change of the 12/24-hour setting shows only after
		 // a time or zone change or a service restart.
		 CharSequence time = DateFormat.format(myTimeFormat, myCalendar);
		 CharSequence date = DateFormat.format(myDateFormat, myCalendar);

		 RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
		 
		 views.setTextViewText(R.id.Time, time);
		 views.setTextViewText(R.id.Date, date);

		 if (!is24HourMode(this)) 
		 {
	     boolean isMorning = (myCalendar.get(Calendar.AM_PM) == Calendar.AM);
	     views.setTextViewText(R.id.AM_PM, isMorning ? myAM : myPM);
		 } 
		 else 
		 {
		 // Clearing the marker in 24-hour mode keeps a leftover "am" or "pm" from an earlier
		 // 12-hour update from staying on screen.
		 views.setTextViewText(R.id.AM_PM, "");
		 }
		 
		 // battery temperature is reported in tenths of a degree
		 temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10;
		 
		 if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
	            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

	            // For example, level 45 with scale 100 gives 45 % and level 9 with scale 10 gives
	            // 90 %, while a scale that is not positive uses the raw level.
	            if (scale > 0) {
	                    batteryLevel = (level * 100) / scale;
	            } else {
	                    batteryLevel = level;
	            }
	         
  	            updateBattery(context);
                updateTemperature(context);
	 
	    	 }else if(action != null && action.equals(ACTION_UPDATE)) {
	                 updateBattery(context);
	         }
	       
	   ComponentName widget = new ComponentName(this, GKSProvider.class); 
       AppWidgetManager manager = AppWidgetManager.getInstance(this);     
       // Merged into every instance of the GKSProvider widget, beside the battery and temperature.
       manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(widget), views);
	 }
  
	 
	 private void reinit() {
		 // The AM/PM strings come from the default locale and are lowercased for display.
		 String[] ampm = new DateFormatSymbols().getAmPmStrings();
		 myDateFormat = getString(R.string.date_format);
		 myTimeFormat = is24HourMode(this) ? FORMAT_24_HOURS : FORMAT_12_HOURS;
		 myCalendar = Calendar.getInstance();
		 myAM = ampm[0].toLowerCase();
		 myPM = ampm[1].toLowerCase();

	 }
	 
	 private final BroadcastReceiver BanikReceiver = new BroadcastReceiver() {

		 @Override
		 public void onReceive(Context context, Intent intent) {


		 String action = intent.getAction();

		 // A time or zone change shifts the clock or time zone, so the calendar and formats are
		 // rebuilt before update formats them.
		 if (action.equals(Intent.ACTION_TIME_CHANGED)
	                  || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
	       reinit();
	         }
	     update(intent, context);

		   }
		};
		
    private static boolean is24HourMode(final Context context) {
        return DateFormat.is24HourFormat(context);
    }	
 
    /**
     * Battery text goes out as its own partial update, so the other texts in the widgets are kept.
     */
    private static void updateBattery(Context context) {
        RemoteViews remoteViews = buildUpdate(context);

        ComponentName thisWidget = new ComponentName(context, GKSProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
    }
 
    private static RemoteViews buildUpdate(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        remoteViews.setTextViewText(R.id.widget_text, batteryLevel+" %");
       
        return remoteViews;
    }
	 
    private void updateTemperature(Context context) {
        
    	// Building an update for our widget
    	RemoteViews thisViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_layout);
    	
    	thisViews.setTextViewText(R.id.updateTempProc, temp+ " °C");
             // Push widget update to surface
    	ComponentName thisWidget = new ComponentName(context, GKSProvider.class);
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), thisViews);
           }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    	
	Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, GKSProvider.class);
    AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(this);
    ComponentName cm = new ComponentName(this, GKSProvider.class);
    int[] appWidgetIds = appWidgetMgr.getAppWidgetIds(cm);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    sendBroadcast(intent); 	
}
}
