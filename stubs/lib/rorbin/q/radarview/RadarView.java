/*
 * Stand-in for the rorbin RadarView library (not served by any registry): draws a radar chart,
 * rings filled with the layer colours (outermost first), a named spoke per vertex, and each data
 * set as a polygon scaled so that the largest value reaches the outer ring, with its value texts.
 */
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
    private final List<RadarData> dataList = new ArrayList<>();
    private List<String> vertexTexts = new ArrayList<>();
    private List<Integer> layerColors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        // XML attributes reach only View here; the library's view styles its rings, colours and
        // texts from its own attributes, which this stub ignores.
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addData(RadarData data) {
        dataList.add(data);
        invalidate();
    }

    public void setVertexText(List<String> vertexTexts) {
        this.vertexTexts = vertexTexts;
        invalidate();
    }

    public void setLayerColor(List<Integer> layerColors) {
        this.layerColors = layerColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = vertexTexts.size();
        for (RadarData data : dataList) {
            count = Math.max(count, data.values.size());
        }
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
        int layers = Math.max(layerColors.size(), 1);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < layers; i++) {
            paint.setColor(layerColors.isEmpty() ? Color.LTGRAY : layerColors.get(i));
            canvas.drawPath(polygon(cx, cy, radius * (layers - i) / layers, count, null, 0), paint);
        }
        paint.setColor(Color.GRAY);
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
            if (i < vertexTexts.size()) {
                canvas.drawText(vertexTexts.get(i), cx + (float) (radius * 1.2 * Math.cos(angle)),
                        cy + (float) (radius * 1.2 * Math.sin(angle)), paint);
            }
        }
        float max = 0;
        for (RadarData data : dataList) {
            for (Float value : data.values) {
                max = Math.max(max, value);
            }
        }
        for (RadarData data : dataList) {
            paint.setColor(data.color);
            paint.setAlpha(128);
            canvas.drawPath(polygon(cx, cy, radius, count, data.values, max), paint);
            if (data.valueTextEnable) {
                paint.setColor(data.valueTextColor);
                for (int i = 0; i < data.values.size() && i < data.valueTexts.size(); i++) {
                    double angle = angle(i, count);
                    float r = max > 0 ? radius * data.values.get(i) / max : 0;
                    canvas.drawText(data.valueTexts.get(i), cx + (float) (r * Math.cos(angle)),
                            cy + (float) (r * Math.sin(angle)), paint);
                }
            }
        }
    }

    /** The first vertex points up; the others follow clockwise. */
    private static double angle(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    /** A ring of the given radius, or, with values, each vertex at value / max of it. */
    private static Path polygon(float cx, float cy, float radius, int count, List<Float> values, float max) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float r = radius;
            if (values != null) {
                r = i < values.size() && max > 0 ? radius * values.get(i) / max : 0;
            }
            double angle = angle(i, count);
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
