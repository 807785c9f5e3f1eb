/*
 * Holds one menu button's settings as public fields: a tap pair and a long-press pair, each an
 * action id plus a custom id, and an image name. Static helpers build, compare and display them.
 * getBySysId builds a model from a SysButton entry, getEmptyModel gives a help-icon placeholder,
 * and getDefaultList gathers the SysButton entries whose def is 1 or 2. setImage turns the name
 * into a bitmap by trying the app's drawables, then android's, then BitmapLoader.fromName. The
 * instance queries match the id pairs against ButtonAction, OtherAction and UpgradeAction
 * constants.
 */
package elsaren.menubutton.keep;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageButton;

import androidx.annotation.Keep;

import app.menu.BitmapLoader;

import java.util.List;

import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.IntAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.constant.UpgradeAction;

/**
 * ボタンの設定値。
 */
@Keep
public class ButtonModel
{
	/** 使用の有無 */
	public boolean use;
	/** クリック時のアクション ID  */
	public int tapA;
	/** クリック時のカスタムアクション ID  */
	public int tapC;
	/** 長押し時のアクション ID  */
	public int lngA;
	/** 長押し時のカスタムアクション ID  */
	public int lngC;
	/** 画像 */
	public String img;

	/**
	 * 指定した ImageButton に画像を設定する。
	 * @param btn 指定ボタン
	 * @param ref 画像のメタ
	 * @param size 画像サイズ (pixel)
	 */
	public static void setImage(final ImageButton btn, final ButtonModel ref, final int size)
	{
		final Context ctx = btn.getContext();
		Bitmap bitmap = null;

		try{
			if(!TextUtils.isEmpty(ref.img)){
				// getIdentifier returns 0 when the app has no drawable of that name, and that 0
				// sends the lookup to the "android" package below.
				final int imgId = ctx.getResources().getIdentifier(ref.img, "drawable", ctx.getPackageName());

				// アプリ内に無ければ android のリソースを使う
				bitmap = BitmapLoader.fromResource(
					ctx,
					imgId==0? ctx.getResources().getIdentifier(ref.img, "drawable", "android"): imgId,
					size);

				// When the resource lookup gave no bitmap, the raw name goes to
				// BitmapLoader.fromName as a last attempt.
				if(null == bitmap)
					bitmap = BitmapLoader.fromName(ctx, ref.img, size);
			}
			// A null bitmap here, from an empty img or a lookup that found nothing, clears the
			// button image.
			btn.setImageBitmap(bitmap);

			return; // success
		}
		catch(final Exception e){ }
		// Reached only after an exception was swallowed, so the button ends with no image.
		btn.setImageBitmap(null); // error
	}

	/**
	 * システムボタンの設定値からインスタンスを生成する。
	 * @param con Context
	 * @return インスタンス
	 */
	public static ButtonModel getBySysId(final Context con, final SysButton sysBtn)
	{
		// A null SysButton yields the help-icon placeholder, whose use is true.
		if(null == sysBtn){
			return getEmptyModel(con);
		}

		final ButtonModel bm = new ButtonModel();
		bm.tapA = sysBtn.tapA;
		bm.tapC = sysBtn.tapC;
		bm.lngA = sysBtn.lngA;
		bm.lngC = sysBtn.lngC;
		// img keeps the resource entry name rather than the numeric id, and setImage resolves it
		// back by name; use stays false here for the caller to set.
		bm.img = con.getResources().getResourceEntryName(sysBtn.img);
		return bm;
	}

	/**
	 * デフォルトで表記させるボタンのリストを生成する
	 * @param buttons 格納先
	 */
	public static void getDefaultList(final Context con, final List<ButtonModel> buttons)
	{
		// システム標準ボタン
		for(final SysButton sysBtn: SysButton.getAllSupport()){
			// def 1 adds the button unused and def 2 adds it in use; any other value leaves it
			// out.
			if(1 == sysBtn.def
				|| 2 == sysBtn.def)
			{
				final ButtonModel model = getBySysId(con, sysBtn);
				model.use = 2 == sysBtn.def;
				buttons.add(model);
			}
		}
	}

	/**
	 * Uses equals below, so use is ignored in the match; a null list gives false.
	 */
	public static boolean contain(final List<ButtonModel> buttons, final ButtonModel model)
	{
		if(null != buttons){
			for(final ButtonModel btn: buttons){
				if(equals(btn, model)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean equals(final ButtonModel m1, final ButtonModel m2)
	{
		if(m1.tapA!=m2.tapA) return false;
		if(m1.tapC!=m2.tapC) return false;
		if(m1.lngA!=m2.lngA) return false;
		if(m1.lngC!=m2.lngC) return false;
		// TextUtils.equals treats two null img values as equal.
		return TextUtils.equals(m1.img, m2.img);
	}

	/**
	 * Action ids stay at the int default 0, and only img and use are set.
	 */
	public static ButtonModel getEmptyModel(final Context con)
	{
		final ButtonModel bm = new ButtonModel();
		bm.use = true;
		bm.img = con.getResources().getResourceEntryName(android.R.drawable.ic_menu_help);
		return bm;
	}

	/**
	 * タップで実行される可能性のある ID を取得する。
	 * @return アクション ID
	 */
	public int loopA()
	{
		// The tap ids are the ones repeated, because canLoop allows looping only when the
		// long-press pair is unset or equal to the tap pair.
		return tapA;
	}

	/**
	 * タップで実行される可能性のある ID を取得する。
	 * @return アクション ID
	 */
	public int loopC()
	{
		return tapC;
	}

	public boolean isNoneTap(){
		return ButtonAction.NONE.id()==tapA;
	}

	public boolean isNoneLng(){
		return ButtonAction.NONE.id()==lngA;
	}

	/**
	 * 長押ししたときに必要な間隔で実行できるか調べる。
	 * @return
	 */
	public boolean canLoop()
	{
		// 長押しあり
		if(!isNoneLng()){
			// タップと長押しが異なる場合
			if(tapA != lngA || tapC != lngC){
				// Example: tap is OTHER/CARET_NEXT and long press is OTHER/TEXT_COPY; the pairs
				// differ, so false is returned even though the tap action could loop.
				return false;
			}
		}

		return isLoopTextActionTap();
	}

	/**
	 * 長押ししたときに必要な間隔で実行できるか調べる。
	 * @return
	 */
	public boolean isLoopTextActionTap()
	{
		// Only paste and the four caret moves loop; copy, cut and select-all count for
		// hasTextAction but never repeat.
		if(isActionTap(ButtonAction.OTHER, OtherAction.TEXT_PASTE)){
			return true;
		}
		else if(isActionTap(ButtonAction.OTHER, OtherAction.CARET_PREV)){
			return true;
		}
		else if(isActionTap(ButtonAction.OTHER, OtherAction.CARET_NEXT)){
			return true;
		}
		else if(isActionTap(ButtonAction.OTHER, OtherAction.CARET_PREV_SELECT)){
			return true;
		}
		else if(isActionTap(ButtonAction.OTHER, OtherAction.CARET_NEXT_SELECT)){
			return true;
		}
		return false;
	}

	public boolean hasAction(final IntAction a1, final IntAction a2)
	{
		return isActionTap(a1, a2) || isActionLng(a1, a2);
	}

	public boolean isActionTap(final IntAction a1, final IntAction a2)
	{
		// Both ids must match, e.g. tapA equal to OTHER's id and tapC equal to TEXT_PASTE's id.
		return tapA==a1.id() && tapC==a2.id();
	}

	public boolean isActionLng(final IntAction a1, final IntAction a2)
	{
		return lngA==a1.id() && lngC==a2.id();
	}

	public boolean hasTextAction()
	{
		return hasAction(ButtonAction.OTHER, OtherAction.TEXT_COPY)
			|| hasAction(ButtonAction.OTHER, OtherAction.TEXT_PASTE)
			|| hasAction(ButtonAction.OTHER, OtherAction.TEXT_CUT)
			|| hasAction(ButtonAction.OTHER, OtherAction.TEXT_SELECT_ALL)
			|| hasAction(ButtonAction.OTHER, OtherAction.CARET_PREV)
			|| hasAction(ButtonAction.OTHER, OtherAction.CARET_NEXT)
			|| hasAction(ButtonAction.OTHER, OtherAction.CARET_PREV_SELECT)
			|| hasAction(ButtonAction.OTHER, OtherAction.CARET_NEXT_SELECT)
			;
	}

	public boolean hasScreenShot()
	{
		// Either gesture counts when its action is UPGRADE and its custom id is SCREEN_SHOT or
		// SCREEN_SHOT_TRIM.
		return (ButtonAction.UPGRADE.id()==tapA
			&& (UpgradeAction.SCREEN_SHOT.id()==tapC || UpgradeAction.SCREEN_SHOT_TRIM.id()==tapC))
			|| (ButtonAction.UPGRADE.id() == lngA
			&& (UpgradeAction.SCREEN_SHOT.id() == lngC || UpgradeAction.SCREEN_SHOT_TRIM.id() == lngC))
		;
	}

	/**
	 * Leaves every field at its Java default: use false, ids 0 and img null.
	 */
	public ButtonModel()
	{
	}
}
