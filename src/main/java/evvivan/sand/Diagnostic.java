/*
 * Shows a screen where the user picks how to report a fault, then records that choice in the
 * default shared preferences. From there it restarts Main, closes, or emails a report built from
 * the stored trace and the earlier diagnose state. click handles both buttons and always writes
 * the preferences before acting. If the screen is destroyed without click, onDestroy stores
 * diagnose 3 instead.
 */
package evvivan.sand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class Diagnostic extends Activity {
boolean option_clicked = false;

public void 
checkbox(View v) 
{
  CheckBox box = (CheckBox) v;

  box.toggle();
}


@SuppressLint("NewApi")
public void 
click(View v) 
{
  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
  RadioGroup selector = findViewById(R.id.report_option);
  // 4 stays unless report_none is checked, which sets 0; with 4, the fix button only finishes this
  // activity.
  int mode = 4;
  String report = "?";

  option_clicked = true;

  // Read before the writes below reset it to 0, so the email reports the prior state; defaults to
  // 3.
  int old_state = settings.getInt("diagnose", 3);

  switch (selector.getCheckedRadioButtonId())
  {
    case R.id.report_none:
      mode = 0; 
      report="none"; 
      break;

    case R.id.report_menu:
      report="menu"; 
      break;

    case R.id.report_sim:
      report="init_sim"; 
      break;

    case R.id.report_late:
      report="use_sim"; 
      break;
  }

  // Save the state we're going to
  
  SharedPreferences.Editor prefs = settings.edit();
  prefs.putInt("mode", mode);
  prefs.putInt("diagnose", 0);
  prefs.putBoolean("diag_shown", true);
  prefs.commit();

  switch (v.getId())
  {
    case R.id.fix_button:
      if (mode == 4)
      {
        finish();
      }
      else {
        Intent new_intent = new Intent(this, Main.class);

        // Starts Main as the root of a fresh task, clearing the current one.
        startActivity(Intent.makeRestartActivityTask(new_intent.getComponent()));
      }
      break;

    case R.id.email_button:
      
      String body = " report="+report+" state="+old_state+"\n"+
          "trace='"+settings.getString("trace", "?")+"'";

      String add_info = "<"+ getResources().getString(R.string.add_info) +">";
      
      Helper.email(this, "fault", add_info, body, false);
      break;
  }
}


/**
 * Left empty so Back does nothing and the user must pick an option.
 */
public void
onBackPressed()
{
}

protected void 
onCreate(Bundle savedInstanceState) 
{
  super.onCreate(savedInstanceState);

  requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.diagnostic);
}


protected void 
onDestroy() 
{
  if (!option_clicked)
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor prefs = settings.edit();

    prefs.putInt("diagnose", 3);
    prefs.putBoolean("diag_shown", true);
    prefs.commit();
  }
  super.onDestroy();
}
}
