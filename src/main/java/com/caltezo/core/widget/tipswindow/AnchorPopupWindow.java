/*
 * Shows a popup with an arrow beside an anchor view. setContentView wraps the caller's view in an
 * inflated layout with a content frame and an arrow view, so it must run before any show call.
 * showOnAnchorWithOffset turns vertical and horizontal position enums into an offset and shows the
 * popup as a drop-down or at a window location. After the content's first layout, it recomputes
 * both position and arrow. showAtAnchor and its offset variant instead measure against the screen,
 * centre the window horizontally, put the arrow under the anchor's centre and place the window
 * above or below the anchor.
 */
package com.caltezo.core.widget.tipswindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.caltezo.core.R;

public class AnchorPopupWindow extends PopupWindow {
	private View rootView;
	private FrameLayout contentLayout;
	private View arrowView;

	public AnchorPopupWindow(Context context) {
		super(context);
	}

	@Override
	public void setContentView(View contentView) {
		// The wrapper is inflated only once; later calls just swap the child, and getContentView
		// then returns the wrapper root rather than the view passed in.
		if (contentLayout == null) {
			rootView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.tips_layout, null, false);
			contentLayout = rootView.findViewById(R.id.content_layout);
			arrowView = rootView.findViewById(R.id.arrow);
			super.setContentView(rootView);
		}

		if (contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
		contentLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showOnAnchor2(@NonNull View anchor, VerticalPosition vAlign, HorizontalPosition hAlign,
							  boolean relativeToAnchor) {
		showOnAnchorWithOffset(anchor, vAlign, hAlign, 0, 0, relativeToAnchor);
	}

	public void showOnAnchorWithOffset(@NonNull final View anchor, final VerticalPosition vAlign, final HorizontalPosition hAlign,
									   final int offsetX, final int offsetY, final boolean relativeToAnchor) {
		// Clipping to the screen is on only for drop-down display.
		setClippingEnabled(relativeToAnchor);
		final View contentView = getContentView();
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// After the WRAP_CONTENT setters both getters return WRAP_CONTENT, which toMeasureSpec
		// turns into UNSPECIFIED specs, so the content measures at its natural size.
		int windowW = getWidth();
		int windowH = getHeight();
		contentView.measure(toMeasureSpec(windowW), toMeasureSpec(windowH));
		int measuredWidth = contentView.getMeasuredWidth();
		int measuredHeight = contentView.getMeasuredHeight();
		// The arrow is placed here with pre-show screen locations, and again in the runnable below
		// once the real layout is known.
		layoutArrow(arrowView, vAlign, hAlign, anchor, contentView);
		Log.i("AnchorPopup", "showOnAnchor() measuredW:" + measuredWidth + " measuredH:" + measuredHeight + " windowW:" + windowW + " windowH:" + windowH);
		int[] result = computePosition(anchor, measuredHeight, measuredWidth, vAlign, hAlign, offsetX, offsetY, relativeToAnchor);
		// Drop-down offsets count from the anchor's bottom-left corner; the other branch passes
		// window coordinates built by computePosition.
		if (relativeToAnchor) {
			PopupWindowCompat.showAsDropDown(this, anchor, result[0], result[1], Gravity.NO_GRAVITY);
			Log.i("AnchorPopup", "showAsDropDown() x:" + result[0] + " y:" + result[1]);
		} else {
			showAtLocation(anchor, Gravity.NO_GRAVITY, result[0], result[1]);
		}
		// once laid out, reposition the window and arrow with the real content size
		runAfterLayout(contentView, new Runnable() {
			@Override
			public void run() {
				// The window may have been dismissed before its first layout arrived.
				if (!isShowing() || getContentView() == null) return;
				View view = getContentView();
				int w = view.getWidth();
				int h = view.getHeight();
				Log.i("AnchorPopup", "contentW:" + w + " contentH:" + h);
				int[] result = computePosition(anchor, h, w, vAlign, hAlign, offsetX, offsetY, relativeToAnchor);
				layoutArrow(arrowView, vAlign, hAlign, anchor, view);
				if (relativeToAnchor) {
					// Updating with the anchor keeps the drop-down form; the other update moves
					// the window to absolute coordinates, and both apply the laid-out size.
					update(anchor, result[0], result[1], w, h);
				} else {
					update(result[0], result[1], w, h);
				}
			}
		});
	}

	/**
	 * Returns {x, y}. In relative mode the origin is the anchor's bottom-left corner, as for a
	 * drop-down; otherwise the anchor's window location plus its height is added first. BELOW and
	 * ALIGN_LEFT need no change.
	 */
	private int[] computePosition(@NonNull View parent, int measuredHeight, int measuredWidth, VerticalPosition vAlign, HorizontalPosition hAlign, int offsetX, int offsetY, boolean relativeToAnchor) {
		if (!relativeToAnchor) {
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			offsetX += location[0];
			offsetY += location[1] + parent.getHeight();
		}
		switch (vAlign) {
			case ABOVE:
				// Anchor 40 high, popup 100 high: ABOVE gives -140 (popup bottom on anchor top),
				// CENTER gives -70, ALIGN_BOTTOM gives -100 (bottoms aligned) and ALIGN_TOP gives
				// -40 (tops aligned).
				offsetY -= parent.getHeight() + measuredHeight;
				break;
			case CENTER:
				offsetY -= parent.getHeight() / 2 + measuredHeight / 2;
				break;
			case ALIGN_BOTTOM:
				offsetY -= measuredHeight;
				break;
			case ALIGN_TOP:
				offsetY -= parent.getHeight();
				break;
		}
		switch (hAlign) {
			case RIGHT:
				// Anchor 80 wide, popup 200 wide: RIGHT gives +80 (starts at the anchor's right
				// edge), CENTER gives -60, LEFT gives -200 (ends at its left edge) and ALIGN_RIGHT
				// gives -120 (right edges together).
				offsetX += parent.getWidth();
				break;
			case CENTER:
				offsetX += parent.getWidth() / 2 - measuredWidth / 2;
				break;
			case LEFT:
				offsetX -= measuredWidth;
				break;
			case ALIGN_RIGHT:
				offsetX -= measuredWidth - parent.getWidth();
				break;
		}
		return new int[]{offsetX, offsetY};
	}

	private void layoutArrow(View arrow, VerticalPosition vAlign, HorizontalPosition hAlign, View parent, View content) {
		Resources resources = arrow.getResources();
		int rectWidth = resources.getDimensionPixelSize(R.dimen.tips_arrow_size);
		int r = resources.getDimensionPixelSize(R.dimen.tips_arrow_radius);
		int margin = resources.getDimensionPixelSize(R.dimen.tips_window_inner_padding);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrow.getLayoutParams();
		// -1 is FrameLayout's unspecified gravity; each vertical case below assigns a gravity
		// before the horizontal bits are ORed in.
		params.gravity = -1;

		int[] parentLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		int[] contentLocation = new int[2];
		content.getLocationOnScreen(contentLocation);
		// The anchor's centre x relative to the content's left edge on screen; an anchor at x 100
		// that is 80 wide, over content at x 60, gives 80.
		int parentCenter = parentLocation[0] + parent.getWidth() / 2 - contentLocation[0];

		switch (vAlign) {
			case ABOVE:
				params.gravity = Gravity.BOTTOM;
				// ABOVE and BELOW add one corner radius of margin on the arrow's side; the aligned
				// and centred cases add none.
				params.bottomMargin = r;
				break;
			case ALIGN_BOTTOM:
				params.gravity = Gravity.BOTTOM;
				break;
			case CENTER:
				params.gravity = Gravity.CENTER_VERTICAL;
				break;
			case ALIGN_TOP:
				params.gravity = Gravity.TOP;
				break;
			case BELOW:
				params.topMargin = r;
				params.gravity = Gravity.TOP;
				break;
		}
		switch (hAlign) {
			case CENTER:
				params.gravity |= Gravity.CENTER_HORIZONTAL;
				break;
			case LEFT:
			case ALIGN_LEFT:
				params.gravity |= Gravity.START;
				// With an inner padding of 12 and an arrow 16 wide, a centre of 80 gives a start
				// margin of 80 - 12 - 8 = 60.
				params.setMarginStart(parentCenter - margin - rectWidth / 2);
				break;
			case RIGHT:
			case ALIGN_RIGHT:
				params.gravity |= Gravity.END;
				// Measured from the content's right edge: content 200 wide with the same numbers
				// gives 200 - (12 + 80 + 8) = 100.
				params.setMarginEnd(content.getWidth() - (margin + parentCenter + rectWidth / 2));
				break;
		}
		// This is true for ABOVE and ALIGN_BOTTOM, and the triangle receives its negation.
		boolean arrowUp = (vAlign == VerticalPosition.ALIGN_BOTTOM || vAlign == VerticalPosition.ABOVE);
		ShapeDrawable drawable = new ShapeDrawable(TriangleShape.create(params.width, params.height, !arrowUp));
		Paint paint = drawable.getPaint();
		paint.setColor(resources.getColor(R.color.tips_bg_color));
		paint.setPathEffect(new CornerPathEffect(r));
		arrow.setBackground(drawable);
		arrow.setLayoutParams(params);
	}

	/**
	 * The arrow's left margin is the anchor's screen centre less half the arrow width; an anchor
	 * at x 300 that is 100 wide, with an arrow 20 wide, gives 340. ABOVE puts the arrow at the
	 * bottom, and every other position puts it at the top.
	 */
	private void layoutArrowAt(final View arrow, final View parent, final VerticalPosition vAlign) {
		Resources resources = arrow.getResources();
		int rectWidth = resources.getDimensionPixelSize(R.dimen.tips_arrow_size);
		int r = resources.getDimensionPixelSize(R.dimen.tips_arrow_radius);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrow.getLayoutParams();
		params.gravity = -1;

		int[] parentLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		int parentCenter = parentLocation[0] + parent.getWidth() / 2 - rectWidth / 2;

		boolean arrowUp = false;
		switch (vAlign) {
			case ABOVE:
				params.gravity = Gravity.BOTTOM;
				params.bottomMargin = r;
				arrowUp = true;
				break;
			default:
				params.topMargin = r;
				params.gravity = Gravity.TOP;
				break;
		}
		params.leftMargin = parentCenter;
		ShapeDrawable drawable = new ShapeDrawable(TriangleShape.create(params.width, params.height, !arrowUp));
		Paint paint = drawable.getPaint();
		paint.setColor(resources.getColor(R.color.tips_bg_color));
		paint.setPathEffect(new CornerPathEffect(r));
		arrow.setBackground(drawable);
		arrow.setLayoutParams(params);
	}

	/**
	 * Works like layoutArrowAt, but adds offsetX to the left margin and offsetY to the
	 * corner-radius margin on the arrow's side.
	 */
	private void layoutArrowWithOffset(final View arrow, final View parent, final VerticalPosition vAlign,
									   int offsetX, int offsetY) {
		Resources resources = arrow.getResources();
		int rectWidth = resources.getDimensionPixelSize(R.dimen.tips_arrow_size);
		int r = resources.getDimensionPixelSize(R.dimen.tips_arrow_radius);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrow.getLayoutParams();
		params.gravity = -1;

		int[] parentLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		int parentCenter = parentLocation[0] + parent.getWidth() / 2 - rectWidth / 2 + offsetX;

		boolean arrowUp = false;
		switch (vAlign) {
			case ABOVE:
				params.gravity = Gravity.BOTTOM;
				params.bottomMargin = r + offsetY;
				arrowUp = true;
				break;
			default:
				params.topMargin = r + offsetY;
				params.gravity = Gravity.TOP;
				break;
		}
		params.leftMargin = parentCenter;
		ShapeDrawable drawable = new ShapeDrawable(TriangleShape.create(params.width, params.height, !arrowUp));
		Paint paint = drawable.getPaint();
		paint.setColor(resources.getColor(R.color.tips_bg_color));
		paint.setPathEffect(new CornerPathEffect(r));
		arrow.setBackground(drawable);
		arrow.setLayoutParams(params);
	}

	/**
	 * Needs setContentView first, because arrowView is read without a null check.
	 */
	public void showAtAnchor(View anchor, final VerticalPosition align) {
		DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
		float density = metrics.density;
		int windowW = metrics.widthPixels;
		int windowH = metrics.heightPixels;


		// The width is forced to the screen width from display metrics, while the height may
		// shrink to fit the screen height.
		int wSpec = View.MeasureSpec.makeMeasureSpec(windowW, View.MeasureSpec.EXACTLY);
		int hSpec = View.MeasureSpec.makeMeasureSpec(windowH, View.MeasureSpec.AT_MOST);
		if (contentLayout != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
			// The content sits at the top of the wrapper when the tip is above the anchor, with
			// the arrow at the bottom; otherwise it sits at the bottom.
			switch (align) {
				case ABOVE:
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					break;
				default:
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					break;
			}
			// set inner margin
			params.setMargins(anchor.getResources().getDimensionPixelSize(R.dimen.tip_margin), 0, anchor.getResources().getDimensionPixelSize(R.dimen.tip_margin), 0);
			contentLayout.setPadding(anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding));
			contentLayout.setLayoutParams(params);
		}

		getContentView().measure(wSpec, hSpec);

		setWidth(getContentView().getMeasuredWidth());
		setHeight(getContentView().getMeasuredHeight() + arrowView.getMeasuredHeight());
		layoutArrowAt(arrowView, anchor, align);

		int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		int inner = anchor.getResources().getDimensionPixelSize(R.dimen.tips_window_inner_padding);
		// Anchor top at 500, 60 high, window 200 high, gap 8: ABOVE shows at y 292 and other
		// values at y 568. x stays 0 under horizontal centring.
		switch (align) {
			case ABOVE:
				showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos[1] - getHeight() - inner);
				break;
			default:
				showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos[1] + anchor.getMeasuredHeight() + inner);
				break;
		}
	}

	/**
	 * Follows the same steps as showAtAnchor; only the arrow uses the offsets, while the window
	 * position ignores them.
	 */
	public void showAtAnchorWithOffset(View anchor, final VerticalPosition align, int offsetX, int offsetY) {
		DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
		float density = metrics.density;
		int windowW = metrics.widthPixels;
		int windowH = metrics.heightPixels;


		int wSpec = View.MeasureSpec.makeMeasureSpec(windowW, View.MeasureSpec.EXACTLY);
		int hSpec = View.MeasureSpec.makeMeasureSpec(windowH, View.MeasureSpec.AT_MOST);
		if (contentLayout != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
			switch (align) {
				case ABOVE:
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					break;
				default:
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					break;
			}
			// set inner margin
			params.setMargins(anchor.getResources().getDimensionPixelSize(R.dimen.tip_margin), 0, anchor.getResources().getDimensionPixelSize(R.dimen.tip_margin), 0);
			contentLayout.setPadding(anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding), anchor.getResources().getDimensionPixelSize(R.dimen.tip_inner_padding));
			contentLayout.setLayoutParams(params);
		}

		getContentView().measure(wSpec, hSpec);

		setWidth(getContentView().getMeasuredWidth());
		setHeight(getContentView().getMeasuredHeight() + arrowView.getMeasuredHeight());
		layoutArrowWithOffset(arrowView, anchor, align, offsetX, offsetY);

		int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		int inner = anchor.getResources().getDimensionPixelSize(R.dimen.tips_window_inner_padding);
		switch (align) {
			case ABOVE:
				showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos[1] - getHeight() - inner);
				break;
			default:
				showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pos[1] + anchor.getMeasuredHeight() + inner);
				break;
		}
	}

	/**
	 * WRAP_CONTENT becomes an UNSPECIFIED spec; any other value becomes EXACTLY with its size
	 * bits.
	 */
	public static int toMeasureSpec(int size) {
		return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), measureModeFor(size));
	}

	private static int measureModeFor(int size) {
		switch (size) {
			case ViewGroup.LayoutParams.WRAP_CONTENT:
				return View.MeasureSpec.UNSPECIFIED;
			default:
				return View.MeasureSpec.EXACTLY;
		}
	}

	/**
	 * Runs action once on the next global layout of v's tree; the listener removes itself first so
	 * later layouts do not repeat it.
	 */
	private void runAfterLayout(View v, final Runnable action) {
		ViewTreeObserver vto = v.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				Log.d("AnchorPopup", "onGlobalLayout-->isShowing=" + isShowing());
				if (action != null) {
					action.run();
				}
			}
		});
	}

	/**
	 * computePosition leaves BELOW unchanged, and showAtAnchor treats every value except ABOVE as
	 * below the anchor.
	 */
	public enum VerticalPosition {
		CENTER(0),
		ABOVE(1),
		BELOW(2),
		ALIGN_TOP(3),
		ALIGN_BOTTOM(4);
		private int value;

		VerticalPosition(int v) {
			this.value = v;
		}
	}

	/**
	 * computePosition leaves ALIGN_LEFT unchanged, which keeps the left edges together.
	 */
	public enum HorizontalPosition {
		CENTER(0),
		LEFT(1),
		RIGHT(2),
		ALIGN_LEFT(3), // to the left, with left sides coinciding
		ALIGN_RIGHT(4);// to the right, with right sides coinciding
		private int value;

		HorizontalPosition(int v) {
			this.value = v;
		}
	}

}
