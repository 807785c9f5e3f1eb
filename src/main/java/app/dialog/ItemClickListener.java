/*
 * Handles list taps for three dialogs, chosen by kind: picking a button image, applying an image
 * theme to every button, or choosing a language. data holds what the tap position indexes into:
 * the image adapter, the theme table, or the activity to restart.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.dialog2.BaseDialogFragment;
import app.dialog2.LanguageDialog;
import app.menu.ButtonImages;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.keep.ButtonModel;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final BaseDialogFragment owner;
    public final Object data;
    public final int kind;

    public ItemClickListener(final BaseDialogFragment owner, final Object data, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (kind) {
            // Stores the picked resource name as the model's image and redraws the icon. The
            // dialog is dismissed even when no activity or model is set.
            case 0: {
                final ImageFileDialog ifd = (ImageFileDialog) owner;
                final MainChildActivity activity = ifd.activity;
                if (activity != null) {
                    final ButtonModel model = activity.selectedModel;
                    if (model != null) {
                        model.img = ((ImageAdapter) data).resNames[position];
                        ButtonModel.setImage(activity.imageButton, model, ifd.app.savedFlags);
                        ifd.app.showMessage(model.img, 0);
                    }
                }
                ifd.dismiss();
            }
            break;
            case 1: {
                final String[][] pattern = (String[][]) data;
                final ThemeDialog td = (ThemeDialog) owner;
                // replace each button image by the same column of the chosen row
                models:
                for (final Object o : td.activity.buttonList) {
                    final ButtonModel model = (ButtonModel) o;
                    // Only the first three rows and four columns are searched, and continue models
                    // stops at the first match, so each button changes at most once. Example: an
                    // image equal to pattern[2][1] with row 0 tapped becomes pattern[0][1], and an
                    // image not in the table stays as it is.
                    for (int x = 0; x < 4; ++x) {
                        for (int y = 0; y < 3; ++y) {
                            if (pattern[y][x].equals(model.img)) {
                                model.img = pattern[position][x];
                                continue models;
                            }
                        }
                    }
                }
                final MainChildActivity mca = td.activity;
                mca.saveState();
                mca.listAdapter.notifyDataSetChanged();
                td.dismiss();
            }
            break;
            // Switches to the language at the tapped position and restarts the activity passed as
            // data so it reloads its text.
            default: {
                final LanguageDialog ld = (LanguageDialog) owner;
                ld.app.changeLocale(ButtonImages.LANGUAGES[position]);
                ((BaseActivity) data).restartActivity();
            }
            break;
        }
    }
}
