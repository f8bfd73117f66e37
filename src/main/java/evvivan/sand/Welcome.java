/*
 * Shows the welcome layout, closing it on a click or handing back presses to a CloseOnBack
 * callback.
 */
package evvivan.sand;

import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

public class Welcome extends BaseActivity {

	// Closes the welcome screen.
	public void click(View view) {
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Registering with this activity as lifecycle owner keeps the callback active only while
		// the activity is started.
		getOnBackPressedDispatcher().addCallback(this, new CloseOnBack(this, 8));
	}

}
