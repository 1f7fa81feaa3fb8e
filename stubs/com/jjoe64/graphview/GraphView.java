// Stand-in for GraphView 3.x's com.jjoe64.graphview.GraphView (GraphView 3.x is not served; Maven Central's 4.x has
// another API): a small View that draws the grid, the horizontal and vertical labels and its series on a Canvas. The X
// range spans all series' points; the Y range is the manual bounds when set, else the points' range.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GraphView 3.x, whose GraphView is a LinearLayout, this stub is a single View that draws
 * everything in onDraw.
 */
public abstract class GraphView extends View {
    /** One point; GraphView 3.x's own data class. */
    public static class GraphViewData implements GraphViewDataInterface {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }

        @Override
        public double getX() {
            return valueX;
        }

        @Override
        public double getY() {
            return valueY;
        }
    }

    /**
     * Kept but never drawn in this stub, while GraphView 3.x draws the title above the graph.
     */
    protected final String title;
    protected final List<GraphViewSeries> graphSeries = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private GraphViewStyle graphViewStyle = new GraphViewStyle(0xff000000, 0xff000000, 0xffcccccc);
    private String[] horizontalLabels;
    private String[] verticalLabels;
    private boolean manualYAxis;
    private double manualMaxY;
    private double manualMinY;
    private boolean scrollable;
    private boolean showLegend;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    /** Draws one series' points inside area, mapping minX..minX+diffX and minY..minY+diffY onto it. */
    protected abstract void drawSeries(Canvas canvas, GraphViewSeries series, RectF area,
                                       double minX, double diffX, double minY, double diffY);

    public void addSeries(GraphViewSeries series) {
        series.addGraphView(this);
        graphSeries.add(series);
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    public void setGraphViewStyle(GraphViewStyle style) {
        graphViewStyle = style;
        invalidate();
    }

    /** Spread evenly from left to right. */
    public void setHorizontalLabels(String[] labels) {
        horizontalLabels = labels;
        invalidate();
    }

    /** Spread evenly from top to bottom. */
    public void setVerticalLabels(String[] labels) {
        verticalLabels = labels;
        invalidate();
    }

    /** Kept only: the whole X range always fits the view, so there is nothing to scroll. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        invalidate();
    }

    /** Kept only: this stand-in draws no legend. */
    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = graphViewStyle.getTextSize();
        labelPaint.setTextSize(textSize);
        float labelWidth = 0;
        // With null labels this stub draws no labels or grid lines, whereas GraphView 3.x
        // generates labels from the data.
        if (verticalLabels != null) {
            for (String label : verticalLabels) {
                labelWidth = Math.max(labelWidth, labelPaint.measureText(label));
            }
        }
        float border = textSize;
        RectF area = new RectF(labelWidth + border, border, getWidth() - border, getHeight() - 2 * textSize);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }

        gridPaint.setColor(graphViewStyle.getGridColor());
        labelPaint.setColor(graphViewStyle.getVerticalLabelsColor());
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        if (verticalLabels != null && verticalLabels.length > 0) {
            int last = Math.max(1, verticalLabels.length - 1);
            for (int i = 0; i < verticalLabels.length; i++) {
                float y = area.top + area.height() * i / last;
                canvas.drawLine(area.left, y, area.right, y, gridPaint);
                canvas.drawText(verticalLabels[i], area.left - textSize / 3, y + textSize / 3, labelPaint);
            }
        }
        labelPaint.setColor(graphViewStyle.getHorizontalLabelsColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        if (horizontalLabels != null && horizontalLabels.length > 0) {
            int last = Math.max(1, horizontalLabels.length - 1);
            for (int i = 0; i < horizontalLabels.length; i++) {
                float x = area.left + area.width() * i / last;
                canvas.drawLine(x, area.top, x, area.bottom, gridPaint);
                canvas.drawText(horizontalLabels[i], x, area.bottom + textSize * 1.5f, labelPaint);
            }
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries series : graphSeries) {
            for (GraphViewDataInterface point : series.values) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (manualYAxis) {
            minY = manualMinY;
            maxY = manualMaxY;
        }
        double diffX = maxX > minX ? maxX - minX : 1;
        double diffY = maxY > minY ? maxY - minY : 1;
        canvas.save();
        canvas.clipRect(area);
        for (GraphViewSeries series : graphSeries) {
            drawSeries(canvas, series, area, minX, diffX, minY, diffY);
        }
        canvas.restore();
    }
}
