/*
 * Checks two rules behind the service's widget texts: the clock follows the system 12/24-hour
 * setting and reads it again when the time is set, and a battery scale of zero shows the level
 * unscaled.
 */
package cz.belsavio.digitalclockkatowice;

import static cz.belsavio.digitalclockkatowice.GKSAppTest.app;
import static cz.belsavio.digitalclockkatowice.GKSAppTest.broadcast;
import static cz.belsavio.digitalclockkatowice.GKSAppTest.text;
import static cz.belsavio.digitalclockkatowice.GKSAppTest.widgets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules that GKSService's widget texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class GKSRulesTest {

	@Test
	public void timeFollowsThe12Or24HourSetting() {
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "12");
		int id = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		// The service only has to exist for the broadcasts below to reach it.
		Robolectric.buildService(GKSService.class).create();

		broadcast(new Intent(GKSService.ACTION_UPDATE));
		// In 12-hour mode hours run 01 to 12 with a leading zero, and AM_PM shows lower-case am or
		// pm from the current calendar.
		assertTrue(text(id, R.id.Time), text(id, R.id.Time).matches("(0[1-9]|1[0-2]):[0-5]\\d"));
		assertEquals(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm", text(id, R.id.AM_PM));

		// The setting is read again when the time is set.
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
		// The pattern leaves out 00 and allows 24, as for a 1 to 24 hour, and AM_PM turns empty.
		broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		assertTrue(text(id, R.id.Time), text(id, R.id.Time).matches("(0[1-9]|1\\d|2[0-4]):[0-5]\\d"));
		assertEquals("", text(id, R.id.AM_PM));
	}

	@Test
	public void batteryScaleOfZeroShowsTheRawLevel() {
		int id = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		Robolectric.buildService(GKSService.class).create();

		// With scale 0, level 45 shows unchanged as 45 %.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 0));
		assertEquals("45 %", text(id, R.id.widget_text));
	}
}
