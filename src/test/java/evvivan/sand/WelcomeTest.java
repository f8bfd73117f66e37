/*
 * Checks that Welcome finishes both when its button is clicked and when back is pressed, so both
 * paths reach the same close.
 */
package evvivan.sand;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void buttonClosesWelcome() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The first child of the content frame is the inflated layout root, and the test takes
		// that root's second child to be the button.
		ViewGroup layout = (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);

		assertFalse(welcome.isFinishing());
		layout.getChildAt(1).performClick();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void backClosesWelcome() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

		welcome.onBackPressed();
		assertTrue(welcome.isFinishing());
	}
}
