/*
 * An AppCompatEditText subclass that adds only the XML-inflation constructor, so layouts can place
 * this text field by class name.
 */
package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * フォーカスを取得するビュー
 */
public class Focus2View extends AppCompatEditText {
    public Focus2View(final Context context_, AttributeSet attrs) {
        super(context_, attrs);
    }
}
