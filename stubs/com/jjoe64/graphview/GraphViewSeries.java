// Stand-in for GraphView 3.x's com.jjoe64.graphview.GraphViewSeries (GraphView 3.x is not served; Maven Central's 4.x has
// another API): a named list of points with its line style; the graphs showing it redraw after resetData.
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

public class GraphViewSeries {
    final String description;
    final GraphViewSeriesStyle style;
    GraphViewDataInterface[] values;
    private final List<GraphView> graphViews = new ArrayList<>();

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
        this.description = description;
        this.style = style != null ? style : new GraphViewSeriesStyle();
        this.values = values;
    }

    void addGraphView(GraphView graphView) {
        graphViews.add(graphView);
    }

    public void resetData(GraphViewDataInterface[] values) {
        this.values = values;
        for (GraphView graphView : graphViews) {
            graphView.invalidate();
        }
    }

    /** A line's colour and thickness in pixels. */
    public static class GraphViewSeriesStyle {
        public int color = 0xff0077cc;
        public int thickness = 3;

        public GraphViewSeriesStyle() {
        }

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
