package base;

import androidx.activity.ComponentActivity;

/**
 * Base of the screens that handle back through androidx.activity's dispatcher.
 */
public class BaseActivity extends ComponentActivity {
}
