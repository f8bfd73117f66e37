package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import evvivan.sand.R;
import evvivan.sand.Save;
import evvivan.sand.Welcome;

/**
 * Back on a screen closes it, as that screen's own button does: 6 is Save, 8 is Welcome.
 */
public final class u_2 extends OnBackPressedCallback {
	private final Activity screen;
	private final int which;

	public u_2(Activity screen, int which) {
		super(true);
		this.screen = screen;
		this.which = which;
	}

	@Override
	public void handleOnBackPressed() {
		switch (which) {
		case 6:
			((Save) screen).save(screen.findViewById(R.id.slot_back));
			break;
		case 8:
			((Welcome) screen).click(null);
			break;
		}
	}
}
