package com.jjoe64.graphview;

/** Test access to a series' points (package-private in the GraphView stand-in). */
public final class SeriesValues {
    public static GraphViewDataInterface[] of(GraphViewSeries series) {
        // It is in GraphViewSeries' own package, which is what lets it read values.
        return series.values;
    }
}
