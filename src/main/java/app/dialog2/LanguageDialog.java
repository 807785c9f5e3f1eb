/*
 * Lists 90 language codes from ButtonImages.LANGUAGES, each followed by its locale's name in that
 * same locale, and scrolls to the one the app now uses. Tapping a row goes to ItemClickListener
 * action 2. The Default button goes to DialogClickListener action 1, which reads the app field.
 * The list is built once per activity and then reused.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dialog.ItemClickListener;
import app.menu.ButtonImages;
import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;

import java.util.Locale;

public class LanguageDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public ListView listView;
	public BaseApp app;

	public LanguageDialog()
	{
	}

	public LanguageDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity baseActivity = (BaseActivity)getActivity();
			app = (BaseApp)baseActivity.getApplication();
			listView = new ListView(baseActivity);
			final String[] languages = ButtonImages.LANGUAGES;
			// The count is fixed at 90, so LANGUAGES must hold at least that many entries or the
			// loop throws ArrayIndexOutOfBoundsException; entries past 90 are not listed.
			final String[] strings = new String[90];
			for(int i = 0; i<90; i++)
			{
				final Locale locale = ButtonImages.parseLocale(languages[i]);
				// Each row is the code, " : ", then the locale's display name in its own language.
				strings[i] = languages[i] + " : " + locale.getDisplayName(locale);
			}
			final ArrayAdapter adapter = new ArrayAdapter(baseActivity, android.R.layout.simple_list_item_1, strings);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this, baseActivity, 2));
			final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setPositiveButton("Default", new DialogClickListener(this, baseActivity, 1));
			builder.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(listView);
		}
		// Only the first matching code is selected; if none matches, the list keeps its position.
		final String string = ButtonImages.getLanguage(app);
		for(int i = 0; i<90; i++)
		{
			if(ButtonImages.LANGUAGES[i].equals(string))
			{
				listView.setSelection(i);
				break;
			}
		}
		return dialog;
	}
}
