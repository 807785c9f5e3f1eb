/*
 * Click listener whose mode decides the action. Mode 0 does nothing. Mode 1 removes the view's
 * click listener and clickability on its first click. Any other mode replaces each URLSpan in a
 * TextView's SpannableString with a DefensiveURLSpan for the same URL and range.
 */
package app.touch;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import elsaren.global.DefensiveURLSpan;

public final class LinkClickListener implements android.view.View.OnClickListener{
	public final int mode;
	public LinkClickListener(int m){
		mode=m;
	}
	private final void ignoreView(View view){
	}
	@Override
	public final void onClick(View view){
		switch(mode){
		case 0:
			break;
		case 1:
			if (view.hasOnClickListeners()){
				view.setOnClickListener(null);
				view.setClickable(false);
			}
			break;
		default:
			if ((view instanceof TextView)) {
				TextView v = (TextView)view;
				final CharSequence text = v.getText();
				if (text instanceof SpannableString){
					final SpannableString ss = (SpannableString)text;
					final URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
					if (spans != null){
						for (URLSpan url : spans){
							final int start = ss.getSpanStart(url);
							final int end = ss.getSpanEnd(url);
							// Start and end are read before removal so the replacement span covers
							// exactly the same text. The span array is fetched once, so swapping
							// spans does not disturb the loop.
							ss.removeSpan(url);
							ss.setSpan(new DefensiveURLSpan(url.getURL()), start, end, 0);
						}
					}
				}
			}
		}
	}
}
