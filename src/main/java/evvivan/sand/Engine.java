package evvivan.sand;

import android.graphics.Bitmap;

/**
 * The Java side of the native sand engine. The engine library is not part of this source, so a call
 * fails to link with UnsatisfiedLinkError, and Save shows its generic full slot icon instead.
 */
public class Engine {

	/** A preview of the save file at path, or null. */
	public static native Bitmap loadpreview(String path);
}
