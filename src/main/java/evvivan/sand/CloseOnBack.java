/*
 * Turns a back press into the close action of the screen that registered it, chosen by which, so
 * back and that screen's own button go through one path.
 */
package evvivan.sand;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on a screen closes it, as that screen's own button does: 6 is Save, 8 is Welcome.
 */
public final class CloseOnBack extends OnBackPressedCallback {
	private final Activity screen;
	private final int which;

	public CloseOnBack(Activity screen, int which) {
		// Enabled from construction, so back is consumed even when which matches neither case and
		// nothing runs.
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
