/*
 * Lays items out as a horizontally scrolling paged grid: each page holds rowCount × columnCount
 * cells filled row by row, and pages sit one available width apart. onLayoutChildren sizes the
 * cells and caches every item's rectangle in itemRects, then fillVisibleItems attaches only the
 * items whose rectangle meets the viewport shifted by scrollOffset. scrollHorizontallyBy clamps
 * scrollOffset to the page range and refills, so a layout pass must fill itemRects before any
 * scroll.
 */
package com.caltezo.core.widget.recycler.page;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
	/**
	 * Rects are reused across layouts; their coordinates put page 0 at x 0 and do not include
	 * padding.
	 */
	private SparseArray<Rect> itemRects = new SparseArray<>();//key是view的position ，value是view对应的Rect
	int pageCounter = 0;
	//总共滑动的距离
	int maxScrollOffset = 0;
	int lastOffset = 0;
	//当前滑动的距离
	int scrollOffset = 0;

	//每行行数
	int rowCount = 0;
	//每列列数
	int columnCount = 0;
	int pageCount = 0;
	int itemWidth = 0;
	int itemHeight = 0;
	int horizontalSpacing;
	int verticalSpacing;
	int itemsPerPage = 0;


	/**
	 * rowCount and columnCount must be positive, since onLayoutChildren divides by each of them
	 * and by their product.
	 */
	public HorizontalPageLayoutManager(int rowCount, int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		itemsPerPage = rowCount * columnCount;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean canScrollHorizontally() {
		return true;
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		//为了避免溢出的情况
		int realOffset = dx;
		// Keeps the offset within 0..maxScrollOffset; e.g. offset 900, limit 1000 and dx 300 give
		// realOffset 100, and returning less than dx tells RecyclerView an edge was reached.
		if (scrollOffset + dx > maxScrollOffset) {
			realOffset = maxScrollOffset - scrollOffset;
		} else if (scrollOffset + dx < 0) {
			realOffset = 0 - scrollOffset;
		}
		scrollOffset += realOffset;

		//需要知道，当前向左和向右滑动了多少
		offsetChildrenHorizontal(-realOffset);
		// All views were scrapped at the top of this method, so the visible set is rebuilt from
		// itemRects at the new offset.
		fillVisibleItems(recycler, state);
		return realOffset;// 移动的距离
	}

	private int availableWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int availableHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}


	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (this.getItemCount() == 0) {
			removeAndRecycleAllViews(recycler);
		} else {
			if (!state.isPreLayout()) {
				// Width 1000 with 4 columns gives cells 250 wide; the spacing of 750 is passed as
				// the used width to measureChildWithMargins, leaving each child about one cell
				// (heights work the same way).
				itemWidth = availableWidth() / columnCount;
				itemHeight = availableHeight() / rowCount;
				horizontalSpacing = (columnCount - 1) * itemWidth;
				verticalSpacing = (rowCount - 1) * itemHeight;

				//page总数
				pageCount = this.getItemCount() / itemsPerPage + (getItemCount() % itemsPerPage == 0 ? 0 : 1);
				//最大滑动距离
				maxScrollOffset = (pageCount - 1) * availableWidth();
				// When the data shrinks, an old offset can lie past the new limit.
				if (scrollOffset > maxScrollOffset) {
					scrollOffset = maxScrollOffset;
				}

				detachAndScrapAttachedViews(recycler);//1、分离所有view，存到scrap
				int count = this.getItemCount();
				for (int page = 0; page < pageCount; page++) {
					for (int row = 0; row < rowCount; row++) {
						for (int column = 0; column < columnCount; column++) {
							int itemPosition = page * itemsPerPage + row * columnCount + column;
							//5、view的位置保存在itemRects中
							if (itemPosition == count) {
								column = columnCount;
								row = rowCount;
								page = pageCount;
								break;
							}
							View child = recycler.getViewForPosition(itemPosition);
							addView(child); //3、遍历itemsPerPage，将需要显示的view，add到RecyclerView中
							measureChildWithMargins(child, horizontalSpacing, verticalSpacing); //4、指定View的大小
							int width = getDecoratedMeasuredWidth(child);
							int height = getDecoratedMeasuredHeight(child);
							Rect rect = itemRects.get(itemPosition);
							if (rect == null) {
								rect = new Rect();
							}
							// Each page starts a full available width right of the previous one;
							// with width 1000 and cells 250, column 1 on page 2 starts at 2250.
							int xOffset = column * itemWidth + page * availableWidth();
							int yOffset = row * itemHeight;
							rect.set(xOffset, yOffset, width + xOffset, height + yOffset);
							itemRects.put(itemPosition, rect);
						}
					}

					//6、虽然这里已经把view加到RecyclerView中了，但是屏幕上并没有显示view，所以我们需要手动去控制哪些view在屏幕中显示。
					removeAndRecycleAllViews(recycler);
				}
				//7、手动放回可见的view
				fillVisibleItems(recycler, state);
			}
		}
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		scrollOffset = 0;
		lastOffset = 0;
	}

	/**
	 * Recycles attached children outside the viewport, then adds and lays out each position whose
	 * cached rect meets it, moved left by scrollOffset. With offset 1000, width 1000 and no
	 * padding, the window is 1000..2000, which is page 1.
	 */
	private void fillVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
		//8、确保当前滑动状态下不是预布局的状态
		if (!state.isPreLayout()) {
			//12、显示在屏幕上的view的矩形
			Rect displayRect = new Rect(
					getPaddingLeft() + scrollOffset,
					getPaddingTop(),
					getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
					getHeight() - getPaddingTop() - getPaddingBottom());
			Rect childRect = new Rect();

			//13、遍历每个View
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				childRect.left = getDecoratedLeft(child);
				childRect.top = getDecoratedTop(child);
				childRect.right = getDecoratedRight(child);
				childRect.bottom = getDecoratedBottom(child);
				//回收不显示的view
				if (!Rect.intersects(displayRect, childRect)) {
					removeAndRecycleView(child, recycler);
				}
			}

			//14-17、将显示区域内的view添加并布局
			for (int i = 0; i < getItemCount(); i++) {
				// Needs a rect for every position below getItemCount, and only onLayoutChildren
				// stores them.
				if (Rect.intersects(displayRect, itemRects.get(i))) {

					View child = recycler.getViewForPosition(i);
					addView(child);
					measureChildWithMargins(child, horizontalSpacing, verticalSpacing);
					Rect rect = itemRects.get(i);

					//addView的时候，child并不在正确的位置上，因此需要调用layoutDecorated，计算子view的上下左右
					layoutDecorated(child, rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom);
				}
			}
		}
	}
}
