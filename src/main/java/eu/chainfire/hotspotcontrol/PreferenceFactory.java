/*
 * Builds preference widgets in code and attaches them to a parent. Categories go onto a
 * PreferenceScreen, and edit-text and clickable entries go onto a category. Each helper returns
 * the new object so the caller can keep a reference, for example to update its summary later.
 */
package eu.chainfire.hotspotcontrol;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class PreferenceFactory {
	public static EditTextPreference addEditTextPreference(Context context, PreferenceCategory category, int titleRes, int summaryRes, int dialogTitleRes, String key, Object defaultValue) {
		// Shorthand for an enabled entry; the null input type leaves the EditText's own default
		// input type in place.
		return addEditTextPreferenceFull(context, category, titleRes, summaryRes, dialogTitleRes, key, defaultValue, true, null);
	}
	
	public static EditTextPreference addEditTextPreferenceFull(Context context, PreferenceCategory category, int titleRes, int summaryRes, int dialogTitleRes, String key, Object defaultValue, boolean enabled, Integer inputEditType) {
		EditTextPreference objPref = new EditTextPreference(context);

		// A resource id of zero or below means that part is not set; the same test guards the
		// summary and the dialog title.
		if (titleRes > 0) objPref.setTitle(titleRes);
		if (summaryRes > 0) objPref.setSummary(summaryRes);
		objPref.setEnabled(enabled);
		objPref.setKey(key);
		objPref.setDefaultValue(defaultValue);
		if (dialogTitleRes > 0) objPref.setDialogTitle(dialogTitleRes);
		if (inputEditType != null) objPref.getEditText().setInputType(inputEditType);
		category.addPreference(objPref);
		
		return objPref;
	}
	
	public static Preference addClickablePreference(Context context, PreferenceCategory category, String title, String summary, boolean enabled, Preference.OnPreferenceClickListener listener) {
		Preference objPref = new Preference(context);
		
		objPref.setTitle(title);
		objPref.setSummary(summary);
		objPref.setEnabled(enabled);
		if (listener != null) objPref.setOnPreferenceClickListener(listener);
		
		// Unlike the other helpers, this one accepts a null category, in which case the preference
		// is returned without a parent.
		if (category != null) category.addPreference(objPref);
		
		return objPref;
	}
	
	public static PreferenceCategory addCategoryRes(Context context, PreferenceScreen screen, int titleRes) {
		PreferenceCategory category = new PreferenceCategory(context);
		
		if (titleRes > 0) category.setTitle(titleRes);
		screen.addPreference(category);
		
		return category;
	}
	
	public static PreferenceCategory addCategory(Context context, PreferenceScreen screen, String title) {
		PreferenceCategory category = new PreferenceCategory(context);
		
		category.setTitle(title);
		screen.addPreference(category);
		
		return category;
	}
}
