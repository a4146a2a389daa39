/*
 * Preferences screen: loads the preference layout, shows the stored text size as the Size summary,
 * and sets the Theme and Font summaries to the chosen names. Clicking Size opens a dialog whose
 * seek bar previews the size on a sample text; on OK it stores the value as a string under the
 * Size key and updates the summary.
 */
package com.milero.wolnelektuy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class MyPreferenceActivity extends PreferenceActivity {


@SuppressWarnings("deprecation")
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
addPreferencesFromResource(R.xml.preferences);

// This is the default preference file name (package plus "_preferences"), so it holds the values
// this screen writes.
final SharedPreferences mSettings = getSharedPreferences("com.milero.wolnelektuy_preferences", MODE_PRIVATE); 
 // With no stored size the summary shows "0".
 final String size = (mSettings.getString("Size", "0"));
 Preference setsize = this.findPreference("Size");
 setsize.setSummary(size);


  findPreference("Theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          // The list value is a numeric string used as an index into the names array, e.g. "1"
          // shows the second name; a value outside the array throws.
          int pos = Integer.parseInt((String) newValue);         
          preference.setSummary(getResources().getStringArray(R.array.theme_name)[pos]);
          // Returning true lets the new value be saved.
          return true;
        }
    });

  findPreference("Font").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        int pos = Integer.parseInt((String) newValue);         
        preference.setSummary(getResources().getStringArray(R.array.fonts_name)[pos]);
        return true;
      }
  });

    
			Preference mButton = findPreference("Size");
			mButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

	            AlertDialog.Builder dialog = new AlertDialog.Builder(MyPreferenceActivity.this);
	            final View v = getLayoutInflater().inflate(R.layout.fontsize, null);  //This is layout file
	            dialog.setView(v);

	            final SeekBar pg = v.findViewById(R.id.seekBar1);
	            final TextView tx = v.findViewById(R.id.textView1);
		        final SharedPreferences mSettings = getSharedPreferences("com.milero.wolnelektuy_preferences", MODE_PRIVATE); 
		        String size1= (mSettings.getString(preference.getKey(), "0"));
		        int mSize= Integer.valueOf(size1); 
		        // The stored default 0 leaves the sample text at its layout size.
		        if (mSize > 0) tx.setTextSize(mSize);

	            final SharedPreferences.Editor edt = preference.getEditor(); 
	            // getTextSize returns pixels, while setTextSize(int) takes scaled points.
	            pg.setProgress(Math.round(tx.getTextSize() / getResources().getDisplayMetrics().scaledDensity));
	            // The bar starts from the converted size, e.g. 36 px at scaled density 2.0 gives
	            // progress 18, and each move resizes the sample text in sp.
	            pg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	   
	  				@Override
	  				public void onProgressChanged(SeekBar seekBar, int progress,
	  						boolean fromUser) {
	  				     // preview the chosen size on the sample text
	  					tx.setTextSize(progress);
	  				}
	
	  				@Override
	  				public void onStartTrackingTouch(SeekBar seekBar) {
	  				}
	
	  				@Override
	  				public void onStopTrackingTouch(SeekBar seekBar) {
	  				}
	          });

		            dialog.setTitle(R.string.app_name); 
		            dialog.setCancelable(true);
		            dialog.setMessage(R.string.fontsize); 
		            dialog.setIcon(MyPreferenceActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.ic_launcher));
		            dialog.setIcon(R.drawable.ic_launcher);
		            // On OK the progress is saved as a string, e.g. "18", the same form read
		            // above, and becomes the Size summary; cancelling saves nothing.
		            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int which) { 
		                        edt.putString(preference.getKey(), Integer.toString(pg.getProgress())); 
		                        edt.apply(); 
		                        mButton.setSummary(Integer.toString(pg.getProgress()));
		                        dialog.dismiss();   }   }); 

		            dialog.show(); 
                    // Returning false reports the click as not handled.
                    return false;
                }

		});

   }
}
