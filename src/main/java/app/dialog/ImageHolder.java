/*
 * Keeps a grid cell's image view on the cell's tag so ImageAdapter can skip the lookup when it
 * reuses the cell.
 */
package app.dialog;

import android.widget.ImageView;

public final class ImageHolder {
    public ImageView imageView;
}
