/*
 * Shows a list of buttons either to remove from the configured set or to add to it, chosen by the
 * boolean extra "rem". In remove mode the list is the configured button list itself. In add mode
 * it builds one model per supported system button, and existingIndices records the positions of
 * those already configured. The list adapter, the item-click handler and both button listeners are
 * given this activity. The OK label reads remove or add to match the mode.
 */
package elsaren.menubutton;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import app.dialog.ItemClickHandler;
import app.dialog.DialogListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.keep.ButtonModel;

import app.ui.widget.ButtonBackgroundDrawable;

import app.ui.listeners.BaseActivity;
import app.menu.pages.ButtonSelectClickListener;

public class ActivityButtonSelect extends BaseActivity {
    /** true:取り外す, false:追加する */
    public boolean removeMode;
    /** 追加モードの場合のシステムボタン */
    public ArrayList<SysButton> sysButtons;
    /** リストに表示するボタン */
    public ArrayList<ButtonModel> buttonModels;
    /**
     * Cleared at the start of each onCreate so nothing carries over from an earlier creation.
     */
    public final HashSet<Integer> selected = new HashSet<>();
    /**
     * Filled only in add mode, with list positions whose system button matches a configured
     * button; it stays empty in remove mode.
     */
    public final HashSet<Integer> existingIndices = new HashSet<>();

    /** ボタン図形 */
    public ButtonBackgroundDrawable shapes;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final App app = (App) this.app;
        shapes = new ButtonBackgroundDrawable(false);
        // Colors the drawable from the current config before the list is shown.
        app.applyButtonColors(shapes);

        final Intent i = getIntent();
        // A missing intent or a missing extra means add mode.
        removeMode = (i != null) && i.getBooleanExtra("rem", false);

        // リムーブモードか追加モードか
        selected.clear();
        final HashSet<Integer> hs = existingIndices;
        hs.clear();
        if(removeMode){
            // リムーブモード
            buttonModels = ((App) app).config.bsn;
        }else{
            // 追加モード
            buttonModels = new ArrayList<>();
            sysButtons = new ArrayList<>();
            // Counts every entry, NONE included, so it always equals the entry's index in
            // buttonModels and sysButtons; if the third supported button is already configured,
            // index 2 is recorded.
            int i_ = 0;
            for(final SysButton sb : SysButton.getAllSupport()){
                final ButtonModel sysb = ButtonModel.getBySysId(this, sb);
                // NONE is never marked as existing, although it is still listed.
                if(!SysButton.NONE.equals(sb)){
                    // 表示中のアクションかどうか確認
                    for(final ButtonModel mb : ((App) app).config.bsn){
                        if(ButtonModel.equals(mb, sysb)){
                            hs.add(i_);
                            // One matching configured button is enough to mark the position.
                            break;
                        }
                    }
                }
                // Every model in the add list is marked as used, whether or not it is already
                // configured.
                sysb.use = true;
                buttonModels.add(sysb);
                // Kept parallel to buttonModels, so the same index finds the system button for
                // each row.
                sysButtons.add(sb);
                ++i_;
            }
        }

        final ListView lv = findViewById(R.id.lv);
        // The adapter and the click handler are built after the mode fields are filled, and each
        // receives this activity.
        lv.setAdapter(new DialogListAdapter(this, 3));
        lv.setOnItemClickListener(new ItemClickHandler(this, 6));

        findViewById(R.id.cancel).setOnClickListener(
                new ButtonSelectClickListener(this, 0)
        );

        final Button ok = findViewById(R.id.ok);
        ok.setText(removeMode ? R.string.remove : R.string.add);
        ok.setOnClickListener(new ButtonSelectClickListener(this, 1));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_button_select;
    }
}
