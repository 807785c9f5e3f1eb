/*
 * Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView, not served by a
 * registry): an ImageView with a free crop frame. The frame is kept in bitmap pixels, drawn over
 * the image and moved by touch (a drag near a corner moves that corner, elsewhere the whole
 * frame); getCroppedBitmap cuts the frame out of the bitmap. Only the members the app calls.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode { FREE }

    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private boolean cropEnabled = true;
    private float initialFrameScale = 1f;
    private int compressQuality = 100;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private CropMode cropMode = CropMode.FREE;
    private final Paint paint = new Paint();
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode mode) { cropMode = mode; }

    public void setCompressQuality(int quality) { compressQuality = quality; }

    public void setCompressFormat(Bitmap.CompressFormat format) { compressFormat = format; }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    public void setInitialFrameScale(float scale) { initialFrameScale = scale; }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            float w = bm.getWidth() * initialFrameScale, h = bm.getHeight() * initialFrameScale;
            float l = (bm.getWidth() - w) / 2, t = (bm.getHeight() - h) / 2;
            frame.set(l, t, l + w, t + h);
        } else {
            frame.setEmpty();
        }
        super.setImageBitmap(bm);
    }

    /** The part of the bitmap inside the frame, as a new bitmap; null without an image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int l = Math.max(0, Math.round(frame.left)), t = Math.max(0, Math.round(frame.top));
        int r = Math.min(bitmap.getWidth(), Math.round(frame.right));
        int b = Math.min(bitmap.getHeight(), Math.round(frame.bottom));
        Bitmap cropped = Bitmap.createBitmap(bitmap, l, t, Math.max(1, r - l), Math.max(1, b - t));
        // Always a new bitmap, even for the whole image: the caller recycles what it gets.
        return cropped == bitmap ? bitmap.copy(bitmap.getConfig(), false) : cropped;
    }

    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !cropEnabled) return;
        RectF r = new RectF();
        toView().mapRect(r, frame);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || !cropEnabled) return super.onTouchEvent(e);
        Matrix inv = new Matrix();
        toView().invert(inv);
        float[] p = {e.getX(), e.getY()};
        inv.mapPoints(p);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch within a tenth of the image's shorter side grabs the nearest corner.
                float reach = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                float[] xs = {frame.left, frame.right, frame.left, frame.right};
                float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
                corner = 4;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[0] - xs[i], p[1] - ys[i]) < reach) corner = i;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = p[0] - lastX, dy = p[1] - lastY;
                if (corner == 4) {
                    dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                } else if (corner >= 0) {
                    float x = Math.max(0, Math.min(p[0], bitmap.getWidth()));
                    float y = Math.max(0, Math.min(p[1], bitmap.getHeight()));
                    if (corner % 2 == 0) frame.left = Math.min(x, frame.right - 1); else frame.right = Math.max(x, frame.left + 1);
                    if (corner < 2) frame.top = Math.min(y, frame.bottom - 1); else frame.bottom = Math.max(y, frame.top + 1);
                }
                invalidate();
                break;
            }
            default:
                corner = -1;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
