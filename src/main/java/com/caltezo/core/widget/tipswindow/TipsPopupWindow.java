/*
 * Shows a text message in the anchored popup. The constructor inflates the message layout, sets
 * the text, and makes the window focusable and closable by touches outside over a transparent
 * background. Static helpers build the popup and show it through either the screen-centred path or
 * the anchor-relative drop-down path. Each helper returns the popup so the caller can dismiss it.
 */
package com.caltezo.core.widget.tipswindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltezo.core.R;

public class TipsPopupWindow extends AnchorPopupWindow {
	private TextView messageView;
	private View contentView;

	public TipsPopupWindow(Context context, String text) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.tips_content, null, false);
		messageView = contentView.findViewById(R.id.tv_tips_message);
		setContentView(contentView);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background lets PopupWindow handle outside touches, and transparency keeps
		// the wrapper's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		messageView.setText(text);
	}

	public static TipsPopupWindow showAt(Context context, final View anchor, String text, final VerticalPosition align) {
		final TipsPopupWindow popup = new TipsPopupWindow(context, text);
		// Posting moves the show to a later pass of the anchor's message queue, when the screen
		// location and measured height that showAtAnchor reads are more likely set.
		anchor.post(new Runnable() {
			@Override
			public void run() {
				popup.showAtAnchor(anchor, align);
			}
		});
		return popup;
	}

	public static TipsPopupWindow showAtWithOffset(Context context, final View anchor, String text, final VerticalPosition align,
												   final int offsetX, final int offsetY) {
		final TipsPopupWindow popup = new TipsPopupWindow(context, text);
		anchor.post(new Runnable() {
			@Override
			public void run() {
				popup.showAtAnchorWithOffset(anchor, align, offsetX, offsetY);
			}
		});
		return popup;
	}

	/**
	 * Shows at once as a drop-down with left edges aligned, either above or below the anchor.
	 */
	public static TipsPopupWindow showAboveOrBelow(Context context, View anchor, String text, boolean showAbove) {
		TipsPopupWindow popup = new TipsPopupWindow(context, text);
		popup.showOnAnchor2(anchor, showAbove ? VerticalPosition.ABOVE : VerticalPosition.BELOW, HorizontalPosition.ALIGN_LEFT, true);
		return popup;
	}

	public static TipsPopupWindow showAtPosition(Context context, View anchor, String text,
												 VerticalPosition align, HorizontalPosition align2) {
		TipsPopupWindow popup = new TipsPopupWindow(context, text);
		popup.showOnAnchor2(anchor, align, align2, true);
		return popup;
	}

	/**
	 * Lets an existing popup pick any horizontal position, with the vertical one limited to ABOVE
	 * or BELOW.
	 */
	public void showAtHorizontal(View anchor, HorizontalPosition hPos, boolean showAbove) {
		showOnAnchor2(anchor, showAbove ? VerticalPosition.ABOVE : VerticalPosition.BELOW, hPos, true);
	}

}
