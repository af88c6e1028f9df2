/*
 * Builds a triangle PathShape sized width by height and reports the same path as its convex
 * outline, so outline-based shadows follow the triangle.
 */
package com.caltezo.core.widget.tipswindow;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.NonNull;

/**
 * 三角形shape
 */

public class TriangleShape extends PathShape {

    private Path mPath;

    public TriangleShape(Path path, float stdWidth, float stdHeight) {
        super(path, stdWidth, stdHeight);
        mPath = path;
    }

    /**
     * Apex at top centre with the base on the bottom edge, or mirrored with the base on the top
     * edge; create(20, 10, true) gives corners (0,10), (20,10) and (10,0).
     */
    public static TriangleShape create(float width, float height, boolean isPointToTop) {
        Path path = new Path();
        if (isPointToTop) {
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width / 2, 0);
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
            path.close();
        }
        return new TriangleShape(path, width, height);
    }

    /**
     * The outline uses the path in its own width-by-height coordinates.
     */
    @Override
    public void getOutline(@NonNull Outline outline) {
        outline.setConvexPath(mPath);
    }

}
