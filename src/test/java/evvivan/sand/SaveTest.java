/*
 * Tests the Save screen against real files in the app's files folder: slot images and button
 * states, the result returned by save and load, delete, and the import and export copies that
 * SlotTask makes. Setup makes slot 2 the only full slot and runs SlotTask's background work on the
 * calling thread, so a test can check files right after a pick.
 */
package evvivan.sand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	private File files;

	@Before
	public void setUp() throws Exception {
		// Runnable::run makes doInBackground run at once on the test thread instead of on a pool
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		files = RuntimeEnvironment.getApplication().getFilesDir();
		files.mkdirs();
		// Three bytes in save2 make slot 2 full; every other slot starts without a file and shows
		// as empty.
		Files.write(new File(files, "save2").toPath(), new byte[] {1, 2, 3});
	}

	private Save start() {
		return Robolectric.buildActivity(Save.class).setup().get();
	}

	private int image(Save screen, int id) {
		// Reads which drawable resource the slot button's image was made from, so full and empty
		// slots can be told apart.
		return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private boolean enabled(Save screen, int id) {
		return screen.findViewById(id).isEnabled();
	}

	@Test
	public void slotsAndButtonsFollowTheFiles() {
		Save screen = start();
		assertEquals(R.drawable.save_empty, image(screen, R.id.slot1));
		assertEquals(R.drawable.save_full, image(screen, R.id.slot2));
		assertFalse(enabled(screen, R.id.slot_load));

		screen.findViewById(R.id.slot2).performClick();
		assertEquals(2, screen.selectedSlot);
		// The selected slot gets a 0xFFAA66CC background, and a full slot enables load, export and
		// delete.
		assertEquals(0xFFAA66CC, ((ColorDrawable) screen.findViewById(R.id.slot2).getBackground()).getColor());
		assertTrue(enabled(screen, R.id.slot_load));
		assertTrue(enabled(screen, R.id.slot_export));
		assertTrue(enabled(screen, R.id.slot_delete));

		screen.findViewById(R.id.slot8).performClick();
		assertEquals(8, screen.selectedSlot);
		// Selecting slot 8 sets slot 2 back to 0xFFAAAAAA, and since slot 8 is empty, save stays
		// enabled while load does not.
		assertEquals(0xFFAAAAAA, ((ColorDrawable) screen.findViewById(R.id.slot2).getBackground()).getColor());
		assertFalse(enabled(screen, R.id.slot_load));
		assertTrue(enabled(screen, R.id.slot_save));
	}

	@Test
	public void saveLoadAndBackFinish() {
		// Each pair is a button and the result code it must finish with: save gives 700 and load
		// 701, both carrying slot 2 as a short extra.
		int[][] cases = {{R.id.slot_save, 700}, {R.id.slot_load, 701}};
		for (int[] c : cases) {
			Save screen = start();
			screen.findViewById(R.id.slot2).performClick();
			screen.findViewById(c[0]).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(c[1], shadowOf(screen).getResultCode());
			// The default of 0 in getShortExtra makes the check fail if the slot extra is missing.
			assertEquals((short) 2, shadowOf(screen).getResultIntent().getShortExtra("slot", (short) 0));
		}

		Save screen = start();
		// With no slot picked, back must finish the screen with RESULT_CANCELED.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void deleteRemovesTheSlotFile() {
		Save screen = start();
		screen.findViewById(R.id.slot2).performClick();
		screen.findViewById(R.id.slot_delete).performClick();

		assertFalse(new File(files, "save2").exists());
		assertEquals(R.drawable.save_empty, image(screen, R.id.slot2));
		assertFalse(enabled(screen, R.id.slot_delete));
	}

	private void pickDocument(Save screen, int button, Intent result) {
		screen.findViewById(button).performClick();
		// The picker intent started for a result is fetched and answered with RESULT_OK and the
		// given data, as if the user had picked a document.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
		// AsyncTask posts onPostExecute to the main looper, so it must be idled before the slot
		// view and buttons show the copy.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importThenExportCopiesTheSameBytes() throws Exception {
		// The document sits beside the files folder, so it is reached through a file Uri rather
		// than as a slot file.
		File document = new File(files.getParentFile(), "picked.sav");
		Files.write(document.toPath(), new byte[] {7, 8, 9, 10});
		File exported = new File(files.getParentFile(), "exported.sav");
		Save screen = start();
		screen.findViewById(R.id.slot3).performClick();

		pickDocument(screen, R.id.slot_import, new Intent().setData(Uri.fromFile(document)));
		assertArrayEquals(new byte[] {7, 8, 9, 10}, Files.readAllBytes(new File(files, "save3").toPath()));
		assertEquals(R.drawable.save_full, image(screen, R.id.slot3));
		assertTrue(enabled(screen, R.id.slot_export));

		// Export writes slot 3's four bytes into a new file through the content resolver.
		pickDocument(screen, R.id.slot_export, new Intent().setData(Uri.fromFile(exported)));
		assertArrayEquals(new byte[] {7, 8, 9, 10}, Files.readAllBytes(exported.toPath()));
	}

	@Test
	public void unreadableOrCancelledPickLeavesTheSlotEmpty() {
		Save screen = start();
		screen.findViewById(R.id.slot3).performClick();

		// A missing document fails to open and a null result carries no Uri; neither must create
		// save3.
		pickDocument(screen, R.id.slot_import, new Intent().setData(Uri.fromFile(new File(files, "missing"))));
		pickDocument(screen, R.id.slot_import, null);

		assertFalse(new File(files, "save3").exists());
		assertEquals(R.drawable.save_empty, image(screen, R.id.slot3));
		assertFalse(enabled(screen, R.id.slot_load));
	}
}
