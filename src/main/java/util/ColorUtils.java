/*
 * Sets window flags so an activity's content lays out under the system bars, and on API 21 and up
 * also clears the bar colors; below 21 only the flags apply.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class ColorUtils {

	/** Lets the window draw behind transparent status and navigation bars. */
	public static void applyEdgeToEdge(Activity activity) {
		Window window = activity.getWindow();
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		// setStatusBarColor and setNavigationBarColor exist only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}
}
