/*
 * Stand-in for the rorbin RadarView library (not served by any registry): one data set of a
 * RadarView, a value per vertex, with its colour and the texts shown at its points.
 */
package rorbin.q.radarview;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class RadarData {
    List<Float> values;
    List<String> valueTexts = new ArrayList<>();
    int color = Color.BLUE;
    int valueTextColor = Color.BLACK;
    boolean valueTextEnable;

    public RadarData(List<Float> values) {
        this.values = values;
    }

    public void setValueText(List<String> valueTexts) {
        this.valueTexts = valueTexts;
    }

    public void setVauleTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextEnable(boolean enable) {
        this.valueTextEnable = enable;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
