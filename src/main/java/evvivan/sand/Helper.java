/*
 * Builds a mailto compose intent from a context and starts it, directly or through the system
 * chooser, so the user's mail app and the recipient are both picked outside the app.
 */
package evvivan.sand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Helper {

	/**
	 * Composes an email with no address, so the user picks the recipient. The subject is the app's
	 * name and subject; the body is text, then details. With chooser the app is picked through the
	 * system chooser.
	 */
	public static void email(Context context, String subject, String text, String details, boolean chooser) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// With an app name of Sand and a subject of fault, the subject line reads Sand fault.
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + subject);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + details);
		// Passing null to createChooser leaves the chooser without a title.
		context.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
	}
}
