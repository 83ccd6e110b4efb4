/*
 * Lets the user pick one of several clock designs for the home-screen widget. onCreate finds the
 * preview buttons and the widget clock view ids by numbered resource names, with the count taken
 * from the integer resource pocet_hodin. A click animates the preview, shows a custom toast, finds
 * the picked index and pushes a visibility change to every GKSProvider widget. It then stores the
 * index under "clockdesign" in the preferences GKSProvider reads and closes the screen after 750
 * ms. The options menu opens the about screen.
 */
package cz.belsavio.digitalclockkatowice;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

public class GKSLogo extends Activity implements OnClickListener {
	
	/**
	 * designBtns and designs are parallel arrays, so entry d holds the preview button "nahled_d"
	 * and the widget clock view id "digitalniHodiny" plus d.
	 */
	private ImageButton[] designBtns;
	private int[] designs;
	private int numDesigns;
	TextView tvMain;
	private SharedPreferences clockPrefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_logo);
		
		tvMain = (TextView)findViewById(R.id.tvMainLogo);
		
		// The count comes from a resource so that this loop and GKSProvider agree on how many
		// designs exist.
		numDesigns = getResources().getInteger(R.integer.pocet_hodin);
		designBtns = new ImageButton[numDesigns];
		designs = new int[numDesigns];
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/baron.ttf");
		tvMain.setTypeface(font);
		
		//locate each design button
		for(int d=0; d<numDesigns; d++){
		//get the clock view ID and the button
		   designs[d]=getResources().getIdentifier("digitalniHodiny"+d, "id", getPackageName());
		   // getIdentifier returns 0 for an unknown name, so every index below the count needs a
		   // matching button in select_logo, or findViewById finds nothing and the next line fails
		   // on null.
		   designBtns[d]=(ImageButton)findViewById(getResources().getIdentifier("nahled_"+d, "id", getPackageName()));
		   //listen for clicks
		   designBtns[d].setOnClickListener(this);
		}
		
		// The file name must match the one GKSProvider reads.
		clockPrefs = getSharedPreferences("CustomClockPrefs", MODE_PRIVATE);
	}
	
	/**
	 * Shows a short confirmation toast whose content is the toast_vybrano layout rather than plain
	 * text.
	 */
	private void toast()
	{
		LayoutInflater inflater = getLayoutInflater();
		View layoutVyber=inflater.inflate(R.layout.toast_vybrano,
                (ViewGroup) findViewById(R.id.toast_vyber));
		//create the toast object
		Toast toastVyber = new Toast(this);
		toastVyber.setDuration(Toast.LENGTH_SHORT);
		toastVyber.setView(layoutVyber);
		toastVyber.show();
	}
	
	public void onClick(View v) {
		Animation imageAnimace = AnimationUtils.loadAnimation(this, R.anim.intro_2);
		// The switch only decides which preview animates, while the chosen design comes from the
		// index loop below.
		ImageButton sparta1 = (ImageButton)findViewById(R.id.nahled_0);
		ImageButton sparta2 = (ImageButton)findViewById(R.id.nahled_1);
		ImageButton sparta3 = (ImageButton)findViewById(R.id.nahled_2);
		ImageButton sparta4 = (ImageButton)findViewById(R.id.nahled_3);
		ImageButton sparta5 = (ImageButton)findViewById(R.id.nahled_4);
		
		switch(v.getId())
		{
		case R.id.nahled_0:
							sparta1.startAnimation(imageAnimace);
		break;
		
		case R.id.nahled_1:
							sparta2.startAnimation(imageAnimace);
		break;
		
		case R.id.nahled_2:
							sparta3.startAnimation(imageAnimace);
		break;
		
		case R.id.nahled_3:
							sparta4.startAnimation(imageAnimace);
		break;
		
		case R.id.nahled_4:
							sparta5.startAnimation(imageAnimace);
		break;
		
		default:
			break;
			
		}
		toast();
		
		// Compares the clicked view's id with each button to find the index, so a tap on nahled_2
		// gives picked 2, and this index rather than a view id is what gets stored.
		int picked=-1;
				for(int c=0; c<numDesigns; c++){
					if(v.getId()==designBtns[c].getId()){
						picked=c;
						break;
					}
	    		}
		
		// pickedClock is the view id of the chosen clock inside widget_layout.
		int pickedClock = designs[picked];
    	// Only visibility is set on these RemoteViews, so the partial update below changes the
    	// clock views and leaves the rest of each widget in place.
    	RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
    	for(int d=0; d<designs.length; d++){
		
		     if(d != pickedClock)
		     remoteViews.setViewVisibility(designs[d], View.INVISIBLE);
		    }
                remoteViews.setViewVisibility(pickedClock, View.VISIBLE);
             // Push widget update to surface
	    	ComponentName comp = new ComponentName(this, GKSProvider.class);
	    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
	    	// These views are merged into every GKSProvider widget, which keeps its tap target and
	    	// texts.
	    	appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(comp), remoteViews);
    	
    	//create and commit clock selection to Prefs
    		SharedPreferences.Editor custClockEdit = clockPrefs.edit();
    		// The stored design index is read by GKSProvider with a default of -1, meaning no
    		// choice yet, and is reapplied on each full widget update.
    		custClockEdit.putInt("clockdesign", picked);
    		// commit writes synchronously, so the choice is saved before the screen closes.
    		custClockEdit.commit(); 
    		
    		// close the screen once the animation has played
    		final Thread pozdrzeniVlakna = new Thread() {
				public void run() {
					try { 
						// The delay lets the animation and toast show before finish is called from
						// this worker thread.
						sleep(750);
						GKSLogo.this.finish();
					} 
					catch (InterruptedException e){e.printStackTrace();}
				};
			};
			pozdrzeniVlakna.start();

		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.sparta_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.about_program:
					Intent intentAbout = new Intent(this, GKSAbout.class);
					startActivity(intentAbout);
					break;
			default:
					break;
		}
		return super.onOptionsItemSelected(item);		
	}
}
