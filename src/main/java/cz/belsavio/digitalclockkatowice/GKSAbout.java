/*
 * Shows an about screen with styled texts, two image buttons and a tappable mail text. onCreate
 * binds the views, applies two fonts from the app's assets and makes the activity the click
 * listener for the buttons and the mail text. onClick then plays an animation on the tapped button
 * and opens a store page in a viewer after a 750 ms delay on a background thread. A tap on the
 * mail text opens a web link at once instead.
 */
package cz.belsavio.digitalclockkatowice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The view fields are looked up once in onCreate, and onClick relies on ibBanik and ibZviratka
 * being set there before any click arrives.
 */
public class GKSAbout extends Activity implements OnClickListener {
	
	TextView tvMain;
	TextView tvYear;
	TextView tvVer;
	TextView tvMail;
	TextView tvDownload;
	
	ImageButton ibBanik;
	ImageButton ibZviratka;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		tvMain = (TextView)findViewById(R.id.tvMainAbout);
		tvYear = (TextView)findViewById(R.id.tvYear);
		tvVer = (TextView)findViewById(R.id.tvVer);
		tvDownload = (TextView)findViewById(R.id.tvDownload);
		tvMail = (TextView)findViewById(R.id.tvMail);
		
		ibBanik = (ImageButton)findViewById(R.id.ibBanik);
		ibZviratka = (ImageButton)findViewById(R.id.ibZviratka);
		
		// Both typefaces load from the app's assets, and a missing file makes createFromAsset
		// throw, so the screen would not open.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/baron.ttf");
		Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Plasma.otf");
		tvMain.setTypeface(font);
		tvYear.setTypeface(font2);
		tvVer.setTypeface(font2);
		tvDownload.setTypeface(font2);
		tvMail.setTypeface(font2);
		
		// Only these three views get the listener, so taps on tvYear, tvVer and tvDownload do
		// nothing.
		ibBanik.setOnClickListener(this);
		ibZviratka.setOnClickListener(this);
		tvMail.setOnClickListener(this);

	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v)
	{
		// A fresh animation is loaded on each click and applied only to the tapped button.
		Animation imageAnimace = AnimationUtils.loadAnimation(this, R.anim.intro_2);
		switch(v.getId())
		{
			case R.id.ibBanik:
							ibBanik.startAnimation(imageAnimace);
							// let the animation play before opening the store page
							Thread pozdrzeniVlakna = new Thread() {
							public void run() {
	                           try {
	                                 // Sleeping on this worker thread lets the button animation
	                                 // play before the viewer covers the screen, and an interrupt
	                                 // skips the launch.
	                                 sleep(750);
	                                 Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.digitalclockbanik");
	                                 Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
	                                 startActivity(intentOdkazu);
	                           } 
	                           catch (InterruptedException e){e.printStackTrace();}
							};
							};
							// start() returns at once, so onClick finishes without waiting for the
							// delay.
							pozdrzeniVlakna.start();
			break;
			
			// Works the same delayed way as the case above but opens a different store page.
			case R.id.ibZviratka:
							ibZviratka.startAnimation(imageAnimace);
							Thread pozdrzeniVlakna3 = new Thread() {
							public void run() {
	                           try {
	                                 sleep(750);
	                                 Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.animalwidget1");
	                                 Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
	                                 startActivity(intentOdkazu);
	                           } 
	                           catch (InterruptedException e){e.printStackTrace();}
							};
							};
							pozdrzeniVlakna3.start();
			break;
			
			case R.id.tvMail:
			// The mail text opens its page immediately, with no animation or delay, and then falls
			// into default, which only breaks.
			Uri uri = Uri.parse("http://www.author-site.example/");
			Intent intentOdkazu = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentOdkazu);	
		default:
			break;
		}
		
	}
	

}
