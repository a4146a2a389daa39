/*
 * Drives the settings screen by tapping list positions: 0 is the theme, 1 the font and 2 the size
 * dialog. Each test checks the stored preference and the summary that each choice leaves.
 */
package com.milero.wolnelektuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

	/** Taps the preference at this position of the screen's list. */
	private static AlertDialog click(MyPreferenceActivity activity, int position) {
		// The position alone chooses the preference; no row view is needed.
		activity.getListView().performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog that the tap opened is the most recent one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the entry of the list preference at this position, as its dialog does. */
	private static void choose(MyPreferenceActivity activity, int position, int entry) {
		shadowOf(click(activity, position)).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choicesSetSummariesAndSizeDialogStoresTheSize() {
		MyPreferenceActivity activity = Robolectric.setupActivity(MyPreferenceActivity.class);
		// With nothing stored, the size summary reads "0".
		assertEquals("0", activity.findPreference("Size").getSummary());

		choose(activity, 0, 1);
		assertEquals(activity.getResources().getStringArray(R.array.theme_name)[1], activity.findPreference("Theme").getSummary());
		choose(activity, 1, 2);
		assertEquals(activity.getResources().getStringArray(R.array.fonts_name)[2], activity.findPreference("Font").getSummary());

		AlertDialog size = click(activity, 2);
		((SeekBar) size.findViewById(R.id.seekBar1)).setProgress(24);
		size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The size is stored as a string in the default preferences file.
		assertEquals("24", activity.getSharedPreferences("com.milero.wolnelektuy_preferences", Context.MODE_PRIVATE).getString("Size", null));
		assertEquals("24", activity.findPreference("Size").getSummary());
		// A newly started screen shows the stored size, so the summary is not set only in memory.
		assertEquals("24", Robolectric.setupActivity(MyPreferenceActivity.class).findPreference("Size").getSummary());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void sizeDialogKeepsTheStoredSizeOnAHighDensityScreen() {
		MyPreferenceActivity activity = Robolectric.setupActivity(MyPreferenceActivity.class);
		activity.getSharedPreferences("com.milero.wolnelektuy_preferences", Context.MODE_PRIVATE).edit().putString("Size", "20").commit();
		click(activity, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20", activity.findPreference("Size").getSummary());
	}
}
