package com.caltezo.okex.ui.market.kline.library.path;

/**
 * String holding a dot-separated path name, allowing to get the segments and the fully qualified
 * prefixes
 *
 */

public class DotPath {
    private String[] prefixes;
    private String[] segments;

    public DotPath(String path) {
        parse(path);
    }

    /**
     * Rebuilds both arrays, where prefixes[i] joins segments 0..i with dots; for example, "a.b.c"
     * gives segments [a, b, c] and prefixes [a, a.b, a.b.c].
     */
    public void parse(String path) {
        // split takes a regex, so the dot must be escaped. Trailing empty segments are dropped, so
        // "a.b." gives [a, b], and a path of dots only leaves no segments, which makes the store
        // into prefixes[0] throw.
        segments = path.split("\\.");
        prefixes = new String[segments.length];
        prefixes[0] = segments[0];
        for (int i = 1; i < prefixes.length; i++) {
            prefixes[i] = prefixes[i - 1] +  "." + segments[i];
        }
    }


    /**
     * Return a segment of the dot-separated path. The segments result from the splitting the
     * original path by the dot character
     *
     * @param i the index of the segment. Must be within the range [0,count)
     * @return the segment with the given index, or null if i is out of range
     */
    public final String getSegment(int i) {
        return  (i >= 0 && i < segments.length) ? segments[i] : null;
    }

    /**
     * Return a full path from the root segment to the given segment
     *
     * @param i index of the segment
     * @return the fully qualified path prefix, or null if i is out of range
     */
    public final String getPrefix(int i) {
        return  (i >= 0 && i < prefixes.length) ? prefixes[i] : null;
    }

    /**
     * Return the full path
     *
     * @return the full path
     */
    public final String getFullPath() {
        // The last prefix is the whole path rebuilt from its segments.
        return prefixes[prefixes.length - 1];
    }

    /**
     * Set a dot-segment to a new value and re-parse the path.
     *
     * @param segment index of the segment to set
     * @param value new value for the segment
     */
    public void setSegment(int segment, String value) {
        if (segment < 0 || segment >= segments.length) {
            throw new IllegalArgumentException();
        }

        // A value that contains a dot is split into extra segments by the re-parse, which changes
        // the segment count.
        segments[segment] = value;
        String newPath = segments[0];
        for (int i = 1; i < segments.length; i++) {
            newPath = newPath + "." + segments[i];
        }
        parse(newPath);
    }
}
