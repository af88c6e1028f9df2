/*
 * Shows a large image by decoding only the on-screen rectangle with BitmapRegionDecoder on each
 * draw, instead of loading the whole bitmap. setInputStream builds the decoder, reads the image
 * size, closes the stream and requests a layout. onMeasure resets the window to the image's top
 * with the view's height and centres the image horizontally. Drags from the GestureDetector reach
 * moveRegion, which shifts the window and clamps it to the image bounds. visibleRect is public and
 * DragScrollView reads it to detect edges.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class LargeImageView extends View implements GestureDetector.OnGestureListener {

	/**
	 * Null until a stream decodes, and after a failed decode; onDraw draws nothing while it is
	 * null.
	 */
	private BitmapRegionDecoder decoder;
	private GestureDetector gestureDetector;
	private BitmapFactory.Options decodeOptions;

	/**
	 * Window into the image, in image pixels, that onDraw decodes.
	 */
	public volatile Rect visibleRect = new Rect();

	public int imageWidth;
	public int imageHeight;
	/**
	 * Horizontal draw position: it centres an image narrower than the view and becomes 0 after any
	 * horizontal drag.
	 */
	int offsetX;
	Paint paint;

	public LargeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public LargeImageView(Context context) {
		this(context, null);
	}

	public LargeImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		decodeOptions = new BitmapFactory.Options();
		// Decoded regions use 4 bytes per pixel.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		gestureDetector = new GestureDetector(context, this);

		paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
	}

	public void setInputStream(InputStream is) {
		try {
			decoder = BitmapRegionDecoder.newInstance(is, false);

			BitmapFactory.Options tempOptions = new BitmapFactory.Options();
			tempOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, tempOptions);

			// The size is taken from the decoder, not from tempOptions.
			imageWidth = decoder.getWidth();
			imageHeight = decoder.getHeight();

			// Relayout makes onMeasure recompute visibleRect and offsetX for the new image size.
			requestLayout();
			invalidate();
		} catch (IOException e) {
			e.printStackTrace();
			decoder = null;
			imageWidth = 0;
			imageHeight = 0;
			requestLayout();
			invalidate();
		} finally {
			// The stream is closed on every path, so the caller cannot reuse it.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private int lastX = 0;
	private int lastY = 0;

	@Override
	public boolean onDown(MotionEvent e) {
		// Raw screen coordinates keep drag deltas correct even while DragScrollView moves this
		// view during a pull.
		lastX = (int) e.getRawX();
		lastY = (int) e.getRawY();
		// Returning true from onDown is what lets GestureDetector deliver the following scroll and
		// fling events.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Uses the absolute position, not distanceX/Y; moveRegion takes the delta against
		// lastX/lastY.
		moveRegion((int) e2.getRawX(), (int) e2.getRawY());
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		lastX = (int) e.getRawX();
		lastY = (int) e.getRawY();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		moveRegion((int) e2.getRawX(), (int) e2.getRawY());
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// For example, a view width of 1080 and an image width of 800 give offsetX 140. An image
		// wider than the view gives a negative value.
		offsetX = (width / 2 - imageWidth / 2);

		visibleRect.left = 0;
		visibleRect.top = 0;
		visibleRect.right = imageWidth;
		// The window starts at the image top and is exactly the view's height.
		visibleRect.bottom = visibleRect.top + height;
	}

	@SuppressLint("CheckResult")
	@Override
	protected void onDraw(Canvas canvas) {
		if (decoder != null) {
			// A new bitmap the size of visibleRect is decoded on every draw.
			Bitmap bitmap = decoder.decodeRegion(visibleRect, decodeOptions);
			// Clears to transparent first, so earlier content does not show where the bitmap does
			// not cover.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(bitmap, offsetX, 0, null);
		}
	}

	private void moveRegion(int x, int y) {
		// Delta since the last event. For example, moving the finger up 30 px gives offY -30, and
		// the window moves 30 px down the image.
		int offX = x - lastX;
		int offY = y - lastY;
		boolean update = false;

		if (imageWidth > getWidth()) {//横向可以拖动
			// Offset is negated: dragging right reveals content further left.
			visibleRect.offset(-offX, 0);

			// Clamping keeps the window exactly the view's width. For example, with an image width
			// of 2000, a view width of 1080 and right at 2050, the window becomes 920 to 2000.
			if (visibleRect.right > imageWidth) {
				visibleRect.right = imageWidth;
				visibleRect.left = imageWidth - getWidth();
			}
			if (visibleRect.left < 0) {
				visibleRect.left = 0;
				visibleRect.right = getWidth();
			}

			offsetX = 0;
			update = true;
		}

		if (imageHeight > getHeight()) {//纵向可以拖动
			visibleRect.offset(0, -offY);

			if (visibleRect.bottom > imageHeight) {
				visibleRect.bottom = imageHeight;
				visibleRect.top = imageHeight - getHeight();
			}
			if (visibleRect.top < 0) {
				visibleRect.top = 0;
				visibleRect.bottom = getHeight();
			}

			update = true;
		}

		// Redraws only if some axis was movable.
		if (update) invalidate();

		// Always updated, so the next delta counts only from this event.
		lastX = x;
		lastY = y;
	}
}
