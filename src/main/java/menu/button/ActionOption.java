/*
 * Builds lists of value and label pairs for a button action and looks up the label for a stored
 * value. buildOptions maps an rb_ id to public static int constants of a platform class, to enum
 * actions, or to volume streams expanded into three steps. findLabel rebuilds that list on every
 * call and searches it; nothing is cached.
 */
package menu.button;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

import elsaren.global.ads.AdHelper;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.IntAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.constant.UpgradeAction;

public final class ActionOption {
	/**
	 * Orders by ascending value; constantOptions sorts with it, while enumOptions keeps
	 * declaration order.
	 */
	public static final ItemComparator SORT_BY_VALUE = new ItemComparator(0);


	public int value;
	public String label;


	/**
	 * Left empty for constantOptions, which fills value and label after construction.
	 */
	public ActionOption() {}

	public ActionOption(final int value, final String label) {
		this.value = value;
		this.label = label;
	}

    /**
     * The action's name picks the resource, so VOLUME looks up rb_VOLUME. A missing resource gives
     * 0, which matches no case and yields an empty list; that, any exception, or an absent value
     * all end in "???". With duplicate values the first entry in list order wins.
     */
    public static String findLabel(final Context context, final int id, final int ba) {
    	try {
			final ButtonAction act = ButtonAction.parse(id);
			final int resId = context.getResources().getIdentifier("rb_" + act.name(), "id", context.getPackageName());

			final ArrayList<ActionOption> options = buildOptions(resId);

	    	for (final ActionOption ao : options) {
	    		if (ao.value == ba) {
	    			return ao.label;
	    		}
	    	}
		} catch (final Exception e) {}

    	return "???";
    }


    public static ArrayList buildOptions(final int resId) {
    	final ArrayList<ActionOption> options = new ArrayList();

    	// Unknown ids return the empty list; the SEND_KEY list also holds the media keys, labeled
    	// with a MEDIA_ prefix, because it uses the shorter prefix.
    	switch (resId) {
        case R.id.rb_NONE:
            options.add(new ActionOption(0, "NONE"));
        	break;

        case R.id.rb_SEND_KEY:
        	return constantOptions(KeyEvent.class, "KEYCODE_");

        case R.id.rb_MEDIA:
        	return constantOptions(KeyEvent.class, "KEYCODE_MEDIA_");

        case R.id.rb_VOLUME: {
        	final ArrayList<ActionOption> list = constantOptions(AudioManager.class, "STREAM_");
        	for (final ActionOption ao : list) {
        		// Each stream gives three entries, for mute, up and down, with stream and step
        		// packed by AdHelper.sign. findLabel matches ba against this packed value.
        		options.add(new ActionOption(AdHelper.sign(ao.value, 100), ao.label + " : MUTE"));
        		options.add(new ActionOption(AdHelper.sign(ao.value, 1), ao.label + " : UP"));
        		options.add(new ActionOption(AdHelper.sign(ao.value, -1), ao.label + " : DOWN"));
        	}

        	break;
        }

        case R.id.rb_GLOBAL_ACTION:
        	return constantOptions(AccessibilityService.class, "GLOBAL_ACTION_");

        case R.id.rb_UPGRADE:
        	return enumOptions(UpgradeAction.class, UpgradeAction.NONE);

        case R.id.rb_OTHER:
        	return enumOptions(OtherAction.class, OtherAction.NONE);
    	}

    	return options;
    }

    /**
     * clazz のクラス（enum）の定数一覧を読み込む。minSdk が今のAPIバージョン以下のものだけが対象
     *
     * @param none 対象外
     */
    public static ArrayList enumOptions(final Class clazz, final Enum none) {
    	final ArrayList<ActionOption> options = new ArrayList();
    	final Object[] values = clazz.getEnumConstants();

    	final int sdk = Build.VERSION.SDK_INT;
    	for (final Object o : values) {
    		if (o.equals(none)) {
    			continue;
    		}

    		// Each constant other than none must implement IntAction or this cast throws, uncaught
    		// here; an entry with minSdk 28 is left out on an API 26 device.
    		final IntAction a = (IntAction) o;
    		if (a.minSdk() <= sdk) { // 今のAPIバージョンが minSdk 以上 の場合だけ追加します
    			options.add(new ActionOption(a.id(), ((Enum) o).name()));
    		}
    	}

    	return options;
    }

    /**
     * cls は int のフィールドを持つクラスを指定する必要があります
     * 取り出したいフィールドのプレフィックスを指定すると、そのフィールドのIDと名称のペア一覧を返します。
     */
    public static ArrayList constantOptions(final Class cls, final String match) {
    	final ArrayList<ActionOption> options = new ArrayList();

    	final int mlen = match.length();

    	// A failure while reading fields ends the loop, and the options found so far are still
    	// sorted and returned.
    	try {
			// getFields returns only public fields, inherited ones included, and the int check
			// skips Integer and long constants.
			for (final Field f : cls.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(match)) {
					if (int.class.isAssignableFrom(f.getType())) {
						final ActionOption item = new ActionOption();
						item.value = f.getInt(null);
						// With prefix KEYCODE_ (8 characters), KEYCODE_BACK becomes label BACK
						// with value 4.
						item.label = f.getName().substring(mlen);
						options.add(item);
					}
				}
			}
    	} catch (final Exception e) {
		}

    	Collections.sort(options, SORT_BY_VALUE);

    	return options;
    }
}
