/*
 * Displays a static screen from the launcher layout and styles its title and instruction texts
 * with the same two asset fonts used by the about and logo screens. It has no interaction beyond
 * going back.
 */
package cz.belsavio.digitalclockkatowice;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class GKSLauncher extends Activity {
	
	TextView tvMain;
	TextView tvInstalace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		
		tvMain = (TextView)findViewById(R.id.tvMain);
		tvInstalace = (TextView)findViewById(R.id.tvInstalace);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/baron.ttf");
		Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Plasma.otf");
		tvMain.setTypeface(font);
		tvInstalace.setTypeface(font2);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}

}
