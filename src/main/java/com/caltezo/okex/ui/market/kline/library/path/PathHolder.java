package com.caltezo.okex.ui.market.kline.library.path;

/**
 * Base class for all structures that hold a name path and derived prefixes
 *
 */

public class PathHolder {
    /**
     * This is parsed once in the constructor; subclasses read their prefixes from it.
     */
    protected final DotPath path;


    /**
     * The same mutable instance is returned, so setSegment on it changes this holder's prefixes
     * and full path.
     */
    public final DotPath getPath() {
        return path;
    }


    /**
     * Get the full dot-separated path
     *
     * @return the full path
     */
    public final String getFullPath() {
        return path.getFullPath();
    }

    public PathHolder(String fullPath) {
        path = new DotPath(fullPath);
    }
}
