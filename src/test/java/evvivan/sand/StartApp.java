/*
 * Builds each screen in turn through Robolectric with native graphics, so the last screen in the
 * chain is drawn with real rendering before it is saved as a PNG.
 */
package evvivan.sand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: mvn -B test -Dtest=StartApp [-Dscreen=Save]. Shows the
 * screen named by -Dscreen (Main when none is named), follows each screen that it opens, prints the
 * class of each screen shown and writes a picture of the front screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The property names a class in evvivan.sand; asSubclass throws ClassCastException when
		// that class is not an Activity.
		Class<? extends Activity> screen =
				Class.forName("evvivan.sand." + System.getProperty("screen", "Main")).asSubclass(Activity.class);
		Activity front = Robolectric.buildActivity(screen).setup().get();
		System.out.println("Showing " + front.getClass().getName());

		// The chain stops at the first screen that starts nothing, or that starts an intent with
		// no explicit component, such as an email or chooser intent.
		for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null && next.getComponent() != null;) {
			screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// Building with the started intent hands each screen the extras and data it was opened
			// with.
			front = Robolectric.buildActivity(screen, next).setup().get();
			System.out.println("Showing " + front.getClass().getName());
		}

		DisplayMetrics display = front.getResources().getDisplayMetrics();
		View decor = front.getWindow().getDecorView();
		// Measuring and laying out the decor at exactly the display size gives the drawing the
		// same size as the bitmap it is drawn into.
		decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, display.widthPixels, display.heightPixels);
		Bitmap picture = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// The path is relative to the working directory, so a target folder must exist there, as
		// it does under Maven.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the front screen: target/screen.png");
	}
}
