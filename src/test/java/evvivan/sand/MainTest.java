/*
 * Checks that creating Main immediately starts Welcome, by reading the first intent recorded by
 * Robolectric's activity shadow and comparing its component class name.
 */
package evvivan.sand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startingMainOpensWelcome() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals(Welcome.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
