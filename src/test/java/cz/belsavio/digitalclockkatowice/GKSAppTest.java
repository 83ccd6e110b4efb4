/*
 * Drives the app under Robolectric as Android would, from launcher to widget, background service,
 * design picker, About screen and rotation. The static helpers read what the shadow widget host
 * currently shows, send broadcasts and drain the main looper, and GKSRulesTest imports them too.
 * The chosen design lives in the "CustomClockPrefs" preferences under "clockdesign", and
 * shownDesign reads it back from the widget's views. Robolectric gives each test a fresh
 * application, so widgets, started services and preferences don't carry from one test to the next.
 */
package cz.belsavio.digitalclockkatowice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The launcher, widget, service, picker, About screen and rotation, driven as Android drives the app. */
@RunWith(RobolectricTestRunner.class)
public class GKSAppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager widgets() {
		// The shadow tracks every widget created in the test and the views last sent to each one.
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	static String text(int widgetId, int viewId) {
		// Reads from the views the host now holds for that widget, so it sees only what an update
		// actually delivered; a non-TextView id fails with ClassCastException.
		return ((TextView) widgets().getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	/**
	 * Scans the pocet_hodin design views digitalniHodiny0, digitalniHodiny1 and so on, returning
	 * the visible one, or -1 when none is visible and failing when two are.
	 */
	static int shownDesign(int widgetId) {
		int shown = -1;
		for (int d = 0; d < app().getResources().getInteger(R.integer.pocet_hodin); d++) {
			if (widgets().getViewFor(widgetId).findViewById(app().getResources().getIdentifier("digitalniHodiny" + d, "id", app().getPackageName())).getVisibility() == View.VISIBLE) {
				assertEquals("only one design shows", -1, shown);
				shown = d;
			}
		}
		return shown;
	}

	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		// Receivers run on the main looper, so idling it lets the broadcast's effects land before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void font(String asset, TextView view) {
		// The test expects Robolectric to record a typeface loaded from assets under its asset
		// path as the family name.
		assertEquals(asset, shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
	}

	/** Waits, 5 s at most, for what a screen's 750 ms thread does. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 50 tries of 100 ms make the 5 s limit; it returns early once done holds and never
		// fails by itself, so the caller asserts afterwards.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	@Test
	public void launcherScreen() {
		assertTrue(app() instanceof GKSOrientation);
		assertEquals(10, app().getApplicationInfo().targetSdkVersion);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(GKSLauncher.class.getName(), launch.getComponent().getClassName());

		// setup() runs create, start and resume, so the views and their fonts exist before they
		// are read.
		Activity launcher = Robolectric.buildActivity(GKSLauncher.class, launch).setup().get();
		TextView title = launcher.findViewById(R.id.tvMain);
		assertEquals(app().getString(R.string.nadpis), title.getText().toString());
		font("fonts/baron.ttf", title);
		font("fonts/Plasma.otf", (TextView) launcher.findViewById(R.id.tvInstalace));

		// Back must finish the launcher, not only hide it.
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void widgetShowsStoredDesignOpensPickerAndStopsService() {
		// commit() writes synchronously, so the provider already sees design 3 when the widget is
		// created.
		app().getSharedPreferences("CustomClockPrefs", Context.MODE_PRIVATE).edit().putInt("clockdesign", 3).commit();
		int id = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);

		// Creating one widget yields two service starts, named for enabling and for the first
		// update, and both carry ACTION_UPDATE.
		Intent enabled = shadowOf(app()).getNextStartedService();
		Intent updated = shadowOf(app()).getNextStartedService();
		for (Intent start : new Intent[] { enabled, updated }) {
			assertEquals(GKSService.ACTION_UPDATE, start.getAction());
			assertEquals(GKSService.class.getName(), start.getComponent().getClassName());
		}
		assertEquals(3, shownDesign(id));

		// The logo's click intent on the widget opens the picker.
		widgets().getViewFor(id).findViewById(R.id.fotbalova_loga).performClick();
		assertEquals(GKSLogo.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Disabling the provider, as when the last widget goes, stops the service.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app(), GKSProvider.class)));
		assertEquals(GKSService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serviceWritesClockBatteryAndTemperature() {
		// The 24-hour setting is what leaves AM_PM empty below.
		Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
		// Like a home screen that rebuilds each widget from the views it was last sent in full.
		widgets().setAlwaysRecreateViewsDuringUpdate(true);
		int first = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		// Only created, not started, yet the broadcasts below still reach the service.
		ServiceController<GKSService> service = Robolectric.buildService(GKSService.class).create();

		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 253));
		// Level 45 of scale 50 gives 45 * 100 / 50 = 90 %, and temperature 253 in tenths of a
		// degree shows as 25 °C.
		assertEquals("90 %", text(first, R.id.widget_text));
		assertEquals("25 °C", text(first, R.id.updateTempProc));
		assertEquals("", text(first, R.id.AM_PM));

		// A newly placed widget starts the service, which fills it in at once.
		shadowOf(app()).clearStartedServices();
		int placed = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		// Reading the clock before and after the start lets the check pass when a minute turns
		// over in between.
		String before = DateFormat.format("kk:mm", Calendar.getInstance()).toString();
		service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
		String after = DateFormat.format("kk:mm", Calendar.getInstance()).toString();
		String time = text(placed, R.id.Time);
		assertTrue(time, time.equals(before) || time.equals(after));
		assertEquals(DateFormat.format(app().getString(R.string.date_format), Calendar.getInstance()).toString(), text(placed, R.id.Date));
		// The new widget gets the last battery reading at once, with no fresh broadcast.
		assertEquals("90 %", text(placed, R.id.widget_text));

		// Once destroyed, the service no longer hears battery changes, so 10 of 100 leaves the
		// text at 90 %.
		service.destroy();
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
		assertEquals("90 %", text(placed, R.id.widget_text));
	}

	@Test
	public void pickerShowsAndStoresDesignThenCloses() throws InterruptedException {
		widgets().setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		Activity picker = Robolectric.buildActivity(GKSLogo.class).setup().get();
		font("fonts/baron.ttf", (TextView) picker.findViewById(R.id.tvMainLogo));

		View preview = picker.findViewById(R.id.nahled_2);
		// One click on preview 2 animates it, shows the custom toast and switches every widget to
		// design 2, while the widget's logo still opens the picker and the preference stores 2.
		preview.performClick();
		assertNotNull(preview.getAnimation());
		assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_vyber));
		assertEquals(2, shownDesign(id));
		widgets().getViewFor(id).findViewById(R.id.fotbalova_loga).performClick();
		assertEquals(GKSLogo.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, app().getSharedPreferences("CustomClockPrefs", Context.MODE_PRIVATE).getInt("clockdesign", -1));

		// The picker finishes itself from its own thread after a delay, hence the wait.
		await(picker::isFinishing);
		assertTrue(picker.isFinishing());

		// The options menu still works on a finishing picker, and About program opens GKSAbout.
		picker.openOptionsMenu();
		shadowOf(picker).getOptionsMenu().performIdentifierAction(R.id.about_program, 0);
		assertEquals(GKSAbout.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutOpensStorePagesAfterAnimationAndWebAtOnce() throws InterruptedException {
		Activity about = Robolectric.buildActivity(GKSAbout.class).setup().get();
		font("fonts/baron.ttf", (TextView) about.findViewById(R.id.tvMainAbout));
		for (int id : new int[] { R.id.tvYear, R.id.tvVer, R.id.tvDownload, R.id.tvMail })
			font("fonts/Plasma.otf", (TextView) about.findViewById(id));

		// The mail line opens a web page straight away, with no animation first.
		about.findViewById(R.id.tvMail).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.author-site.example/", web.getDataString());

		// A store button animates first, so nothing has started right after the click and the
		// store page comes only after the wait.
		about.findViewById(R.id.ibBanik).performClick();
		assertNotNull(about.findViewById(R.id.ibBanik).getAnimation());
		assertNull(shadowOf(about).getNextStartedActivity());
		await(() -> shadowOf(about).peekNextStartedActivity() != null);
		assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("digitalclockbanik"));

		// The second store button follows the same delayed path to a different page.
		about.findViewById(R.id.ibZviratka).performClick();
		await(() -> shadowOf(about).peekNextStartedActivity() != null);
		assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("animalwidget1"));

		about.onBackPressed();
		assertTrue(about.isFinishing());
	}

	@Test
	public void rotationReappliesDesign() {
		// With no stored design, a new widget shows design 0.
		int id = widgets().createWidget(GKSProvider.class, R.layout.widget_layout);
		assertEquals(0, shownDesign(id));
		app().getSharedPreferences("CustomClockPrefs", Context.MODE_PRIVATE).edit().putInt("clockdesign", 4).commit();
		Configuration landscape = new Configuration(app().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		// The application reapplies the stored design on a configuration change.
		app().onConfigurationChanged(landscape);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, shownDesign(id));

		app().getSharedPreferences("CustomClockPrefs", Context.MODE_PRIVATE).edit().putInt("clockdesign", 1).commit();
		// The service does the same, checked with a different design so that the earlier result
		// can't stand in for it.
		Robolectric.buildService(GKSService.class).create().get().onConfigurationChanged(landscape);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownDesign(id));
	}
}
