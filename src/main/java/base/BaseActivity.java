package base;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

/**
 * Base of the screens that handle back through androidx.activity's dispatcher.
 */
public class BaseActivity extends ComponentActivity {

	public OnBackPressedDispatcher getBackPressedDispatcher() {
		return getOnBackPressedDispatcher();
	}
}
