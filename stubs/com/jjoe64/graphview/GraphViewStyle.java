// Stand-in for GraphView 3.x's com.jjoe64.graphview.GraphViewStyle (GraphView 3.x is not served; Maven Central's 4.x has
// another API): the label and grid colours and the label text size.
package com.jjoe64.graphview;

public class GraphViewStyle {
    private final int verticalLabelsColor;
    private final int horizontalLabelsColor;
    private final int gridColor;
    private float textSize = 30f;

    public GraphViewStyle(int vLabelsColor, int hLabelsColor, int gridColor) {
        this.verticalLabelsColor = vLabelsColor;
        this.horizontalLabelsColor = hLabelsColor;
        this.gridColor = gridColor;
    }

    public int getVerticalLabelsColor() {
        return verticalLabelsColor;
    }

    public int getHorizontalLabelsColor() {
        return horizontalLabelsColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /** In pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
