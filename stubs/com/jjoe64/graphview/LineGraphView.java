// Stand-in for GraphView 3.x's com.jjoe64.graphview.LineGraphView (GraphView 3.x is not served; Maven Central's 4.x has
// another API): draws each series as a line in its colour and thickness, with its data points when asked.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class LineGraphView extends GraphView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBackground;
    private boolean drawDataPoints;
    private float dataPointsRadius = 10f;

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    /** Fills the area under each line with its colour, faded. */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    public void setDataPointsRadius(float dataPointsRadius) {
        this.dataPointsRadius = dataPointsRadius;
        invalidate();
    }

    public void setDrawDataPoints(boolean drawDataPoints) {
        this.drawDataPoints = drawDataPoints;
        invalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewSeries series, RectF area,
                              double minX, double diffX, double minY, double diffY) {
        GraphViewDataInterface[] values = series.values;
        if (values.length == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < values.length; i++) {
            float x = (float) (area.left + (values[i].getX() - minX) / diffX * area.width());
            float y = (float) (area.bottom - (values[i].getY() - minY) / diffY * area.height());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        linePaint.setColor(series.style.color);
        if (drawBackground) {
            Path fill = new Path(line);
            fill.lineTo((float) (area.left + (values[values.length - 1].getX() - minX) / diffX * area.width()), area.bottom);
            fill.lineTo((float) (area.left + (values[0].getX() - minX) / diffX * area.width()), area.bottom);
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAlpha(60);
            canvas.drawPath(fill, linePaint);
            linePaint.setAlpha(255);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(series.style.thickness);
        canvas.drawPath(line, linePaint);
        if (drawDataPoints) {
            linePaint.setStyle(Paint.Style.FILL);
            for (GraphViewDataInterface value : values) {
                float x = (float) (area.left + (value.getX() - minX) / diffX * area.width());
                float y = (float) (area.bottom - (value.getY() - minY) / diffY * area.height());
                canvas.drawCircle(x, y, dataPointsRadius, linePaint);
            }
        }
    }
}
