/*
 * Runs a slot copy off the main thread, then on the main thread has Save redraw that slot and its
 * buttons; during the copy the task reads Save's files folder and content resolver.
 */
package support;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import evvivan.sand.Save;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies between a document and a slot's file, run as execute(Uri, Short slot). Mode 1 imports the
 * document into the slot, mode 0 exports the slot into the document. A document that can't be
 * opened leaves the slot as it was.
 */
public class SlotTask extends AsyncTask<Object, Void, Short> {
	private final Save save;
	private final int mode;

	public SlotTask(Save save, int mode) {
		this.save = save;
		this.mode = mode;
	}

	@Override
	protected Short doInBackground(Object... args) {
		Uri uri = (Uri) args[0];
		Short slot = (Short) args[1];
		// Slot 3 gives a file named save3 in the app's files folder.
		File file = new File(save.getApplicationContext().getFilesDir(), "save" + slot);
		ContentResolver resolver = save.getContentResolver();

		// The input is opened first, so in mode 1 a document that cannot be opened fails before
		// FileOutputStream can truncate the slot file, and in mode 0 a missing slot file fails
		// before the document is opened.
		try (InputStream in = mode == 1 ? resolver.openInputStream(uri) : new FileInputStream(file);
				OutputStream out = mode == 1 ? new FileOutputStream(file) : resolver.openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
		}
		// The slot is returned whether or not the copy succeeded, so the views are refreshed
		// either way.
		return slot;
	}

	@Override
	protected void onPostExecute(Short slot) {
		save.refreshSlotView(slot, save.getApplicationContext().getFilesDir());
		save.refreshButtons();
	}
}
