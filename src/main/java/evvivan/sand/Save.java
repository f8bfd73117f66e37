/*
 * Lets the user pick one of eight save slots, each a file named save1..save8 in the app's files
 * directory, and act on it. Tapping a slot runs slot(), which records selectedSlot and refreshes
 * the buttons. The buttons run save(), which returns the slot to the caller as an activity result,
 * launches a document picker for import or export, or deletes the file. Picker results come back
 * in onActivityResult and go to a SlotTask. Slot thumbnails are redrawn on every resume.
 */
package evvivan.sand;

import util.ColorUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import base.BaseActivity;

import support.SlotTask;

import java.io.File;

public class Save extends BaseActivity {
    public final static int NONE = 0;

    /**
     * NONE means no slot has been picked yet. slot() only ever sets 1..8.
     */
    public short selectedSlot = NONE;
    /**
     * View shown as selected; it starts at slot1, so the first tap resets slot1's background.
     */
    public int selectedViewId = R.id.slot1;

	/**
	 * Shows save_empty when the slot file is missing, its stored preview when Engine.loadpreview
	 * returns one, and save_full otherwise. Slot numbers outside 1..8 change nothing.
	 */
	public final void refreshSlotView(int slot, File path) {
		ImageButton view;
		switch (slot) {
		case 1:
			view = findViewById(R.id.slot1); 
			break;
		case 2:
			view = findViewById(R.id.slot2); 
			break;
		case 3:
			view = findViewById(R.id.slot3); 
			break;
		case 4:
			view = findViewById(R.id.slot4); 
			break;
		case 5:
			view = findViewById(R.id.slot5); 
			break;
		case 6:
			view = findViewById(R.id.slot6); 
			break;
		case 7:
			view = findViewById(R.id.slot7); 
			break;
		case 8:
			view = findViewById(R.id.slot8); 
			break;
		default:
			return;
		}
		
		File file = new File(path, "save" + slot);
		if (!file.exists()) {
			view.setImageResource(R.drawable.save_empty);
		}  else {
			Bitmap bitmap = null;
			
			try {
				// An UnsatisfiedLinkError from this native call leaves bitmap null, so the slot
				// falls back to save_full.
				bitmap = Engine.loadpreview(file.getAbsolutePath());
			} catch (UnsatisfiedLinkError e) {
			}
			
			if (bitmap != null) {
				 view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(R.drawable.save_full);
			}
		}
	}

    /**
     * Enables load, export and delete only when the selected slot's file exists. When it does,
     * delete, save and import turn red because they would replace or remove it; otherwise they
     * take the normal text colours.
     */
    public final void refreshButtons() {
		Button del = findViewById(R.id.slot_delete); 
		Button save = findViewById(R.id.slot_save); 
		Button load = findViewById(R.id.slot_load); 
		Button imp = findViewById(R.id.slot_import); 
		Button exp = findViewById(R.id.slot_export);
		Button back = findViewById(R.id.slot_back); 
		
		File path = getApplicationContext().getFilesDir();
		File file = new File(path, "save" + selectedSlot);
		final boolean exists = file.exists(); 

		save.setEnabled(true);
		load.setEnabled(exists);
		exp.setEnabled(exists);
		del.setEnabled(exists);
		
		int warning = Color.RED;
		int normal = back.getCurrentTextColor();
		
		del.setTextColor(exists ? warning : load.getCurrentTextColor());
		save.setTextColor(exists ? warning : normal);
		imp.setTextColor(exists ? warning : normal);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// A null result, as when the picker is cancelled, does nothing.
		if (resultData != null) {
			final Uri uri = resultData.getData();
			
			// 702 is the request code of the import picker launched in save(); with no slot
			// chosen, 999 is passed as the slot.
			if (requestCode == 702) {
				new SlotTask(this, 1).execute(
						uri, 
						selectedSlot == NONE ? 999 : selectedSlot);
				return;
			}
			
			// 703 is the request code of the export picker.
			if (requestCode == 703) {
				new SlotTask(this, 0).execute(uri, selectedSlot);
				return;
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.save);

        ColorUtils.applyEdgeToEdge(this);
        getOnBackPressedDispatcher().addCallback(
                this,
                new CloseOnBack(this, 6));
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		// The files directory is created if missing before the slot files are checked.
		File path = getApplicationContext().getFilesDir();
		if (!path.exists()) {
			path.mkdirs();
		}
		
		for (int i = 1; i <= 8; i++) {
			refreshSlotView(i, path);
		}
	}
	
	public void save(View target) {
		final int id = target.getId();

		if (id == R.id.slot_save) {
			Intent i = getIntent();
			// selectedSlot is a short, so this stores a short extra, which is 0 (NONE) if no slot
			// was picked.
			i.putExtra("slot", selectedSlot);
			setResult(700, i);
			finish();
			return;
		}
		
		if (id == R.id.slot_load) {
			Intent i = getIntent();
			i.putExtra("slot", selectedSlot);
			setResult(701, i);
			finish();
			return;
		}
		
		// A failure to launch a document picker, such as no app handling the intent, ends the
		// handler silently.
		try {
			if (id == R.id.slot_import) {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("application/octet-stream");
				
				startActivityForResult(intent, 702);
				return;
			}
			
			if (id == R.id.slot_export) {
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			    intent.addCategory(Intent.CATEGORY_OPENABLE);
			    intent.setType("*/*");
			    // Suggested file name, e.g. save_3.sav.
			    intent.putExtra(Intent.EXTRA_TITLE, "save_" + selectedSlot + ".sav");
			    
			    startActivityForResult(intent, 703);
				return;
			}
		} catch(Exception e) {
			return;
		}
		
		if (id == R.id.slot_delete) {
			File path = getApplicationContext().getFilesDir();
			// With no slot chosen this targets save0, and refreshSlotView ignores slot 0.
			File file = new File(path, "save" + selectedSlot);
			file.delete();
			
			refreshSlotView(selectedSlot, path);
			refreshButtons();
			return;
		}
		
		// Any other button, such as back, closes without setting a result.
		finish();
	}
	
	public void slot(View target) {
		// Resets the previous highlight to grey before highlighting the tapped view.
		findViewById(selectedViewId).setBackgroundColor(0xFFAAAAAA);
		target.setBackgroundColor(0xFFAA66CC);
		
		final int id = target.getId();
		if (id == R.id.slot2) {
			selectedSlot = 2;
		} else if (id == R.id.slot3) {
			selectedSlot = 3;
		} else if (id == R.id.slot4) {
			selectedSlot = 4;
		} else if (id == R.id.slot5) {
			selectedSlot = 5;
		} else if (id == R.id.slot6) {
			selectedSlot = 6;
		} else if (id == R.id.slot7) {
			selectedSlot = 7;
		} else if (id == R.id.slot8) {
			selectedSlot = 8;
		} else {
			// Any view other than slots 2..8, including slot1, selects slot 1.
			selectedSlot = 1;
		}
		
		refreshButtons();
		selectedViewId = id;
	}
}
