/*
 * Sets the launcher layout, then on every creation starts Welcome on top without finishing, so
 * Main stays below it.
 */
package evvivan.sand;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The launcher: shows the title and opens the welcome screen.
 */
public class Main extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		startActivity(new Intent(this, Welcome.class));
	}
}
