package com.caltezo.okex.ui.market.kline.library.path;

/**
 * Path holder that exposes the first two prefixes of its path
 *
 */
public class PathKey extends PathHolder {

    /**
     * For "a.b.c" this is "a"; a path always has a first prefix.
     */
    public final String getFirstPrefix() {
        return path.getPrefix(0);
    }

    /**
     * For "a.b.c" this is "a.b"; it is null when the path has a single segment.
     */
    public final String getSecondPrefix() {
        return path.getPrefix(1);
    }


    /** The chart (data source) name: the first prefix. */
    public final String getDataSourceName() {
        return getFirstPrefix();
    }

    /** The area this key belongs to: the second prefix. */
    public final String getAreaName() {
        return getSecondPrefix();
    }

    public PathKey(String fullPath) {
        super(fullPath);
    }

}
