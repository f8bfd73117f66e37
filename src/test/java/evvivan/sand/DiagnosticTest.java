/*
 * Drives the Diagnostic screen through its report radio group and its fix and email buttons, then
 * checks what it wrote to the default shared preferences and which screen it started or whether it
 * closed. Each test builds a new activity through setup, which creates, starts and resumes it, so
 * the options view exists before a choice is made.
 */
package evvivan.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {

	private final SharedPreferences settings =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Checks option in the report group, then clicks button, and returns the live screen for the
	 * caller's asserts.
	 */
	private Diagnostic pick(int option, int button) {
		Diagnostic screen = Robolectric.buildActivity(Diagnostic.class).setup().get();
		((RadioGroup) screen.findViewById(R.id.report_option)).check(option);
		screen.findViewById(button).performClick();
		return screen;
	}

	@Test
	public void fixWithNoneRestartsMain() {
		Diagnostic screen = pick(R.id.report_none, R.id.fix_button);

		// The default of -1 tells a missing key apart from a stored 0.
		assertEquals(0, settings.getInt("mode", -1));
		assertEquals(0, settings.getInt("diagnose", -1));
		assertTrue(settings.getBoolean("diag_shown", false));
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());
		// Masking with both flags checks that they are set while ignoring any other flags the
		// restart intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void fixWithAnotherChoiceCloses() {
		Diagnostic screen = pick(R.id.report_menu, R.id.fix_button);

		assertEquals(4, settings.getInt("mode", -1));
		assertEquals(0, settings.getInt("diagnose", -1));
		assertTrue(screen.isFinishing());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void emailCarriesReportOldStateAndTrace() {
		// Committed synchronously before the screen is built, so the screen finds diagnose 2 and
		// the trace when it starts and can report them.
		settings.edit().putInt("diagnose", 2).putString("trace", "at sim.step").commit();

		Diagnostic screen = pick(R.id.report_sim, R.id.email_button);

		Intent email = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals("Sand fault", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The expected body puts the add_info string in angle brackets on the first line, then the
		// chosen report, the old diagnose value 2 and the quoted trace.
		assertEquals("<" + screen.getString(R.string.add_info) + ">\n report=init_sim state=2\ntrace='at sim.step'",
				email.getStringExtra(Intent.EXTRA_TEXT));
		// Sending the email still resets diagnose to 0 and leaves the screen open.
		assertEquals(0, settings.getInt("diagnose", -1));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backIsIgnoredAndLeavingWithoutChoiceStoresThree() {
		ActivityController<Diagnostic> controller = Robolectric.buildActivity(Diagnostic.class).setup();

		// Calling onBackPressed directly must leave the screen running.
		controller.get().onBackPressed();
		assertFalse(controller.get().isFinishing());
		// Tearing the screen down without a choice must store 3, mark the screen shown and write
		// no mode.
		controller.pause().stop().destroy();

		assertEquals(3, settings.getInt("diagnose", -1));
		assertTrue(settings.getBoolean("diag_shown", false));
		assertFalse(settings.contains("mode"));
	}
}
