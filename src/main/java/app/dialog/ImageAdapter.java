/*
 * Grid adapter listing every drawable offered as a button image: the app's ImageIds constants,
 * then the platform's android.R.drawable ones, both found by reflection in the constructor. Two
 * parallel arrays hold the ids and the field names at the same index. The grid draws bitmaps by
 * id, and the picker stores the name of the chosen entry.
 */
package app.dialog;

import android.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import app.menu.AppUtils;
import app.menu.BitmapLoader;
import app.menu.pages.ImageIds;

public final class ImageAdapter extends BaseAdapter {

    public final Integer[] resIds;
    public final String[] resNames;
    public final ImageFileDialog owner;
    public ImageAdapter(final ImageFileDialog aOwner) {
        super();
        owner = aOwner;

        final ArrayList<Integer> resIdList = new ArrayList<>();
        final ArrayList<String> resNameList = new ArrayList<>();

        collectResourceIds(resIdList, resNameList, ImageIds.class);
        // R here is android.R because of the import, so these are platform drawables placed after
        // the app's own.
        collectResourceIds(resIdList, resNameList, R.drawable.class);

        resIds = resIdList.toArray(new Integer[0]);
        resNames = resNameList.toArray(new String[0]);
    }

    /**
     * Appends the value and name of each public static int field of resourceClass, so both lists
     * grow together. A field that cannot be read is logged and added to neither list.
     */
    public static void collectResourceIds(final ArrayList<Integer> resIds, final ArrayList<String> resNames,
                                           final Class resourceClass) {
        final Field[] fields = resourceClass.getFields();

        for (final Field field : fields) {
            final int mod = field.getModifiers();
            if (!Modifier.isStatic(mod)) {
                continue;
            }

            if (!int.class.equals(field.getType())) {
                continue;
            }

            try {
                final int id = field.getInt(null);
                resIds.add(id);
                resNames.add(field.getName());
            } catch (IllegalAccessException e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public final int getCount() {
        return resIds.length;
    }

    @Override
    public final Object getItem(final int position) {
        return resIds[position];
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final ImageFileDialog od = owner;
        ImageHolder holder;
        if (convertView == null) {
            convertView = od.activity.inflateView(elsaren.menubutton.R.layout.grid_item_hue);
            holder = new ImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(elsaren.menubutton.R.id.hue_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // The bitmap is loaded again on every bind, and the resource name is put on the image
        // view's tag.
        holder.imageView.setImageBitmap(BitmapLoader.fromResource(od.activity, resIds[position], od.app.savedFlags));
        holder.imageView.setTag(resNames[position]);

        return convertView;
    }
}
