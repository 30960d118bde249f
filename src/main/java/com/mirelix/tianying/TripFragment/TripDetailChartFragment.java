/*
 * Draws a fixed sample line chart with two filled, smoothed curves over the same 20 x positions.
 * Speed is read against the right-hand 0–7 scale and temperature against the left-hand 0–105
 * scale. Both curves are plotted in one 0–8 unit space: temperatures are divided by 15 to fit it,
 * which is why each left label reads 15 times its position. onCreateView inflates the layout and
 * builds the chart before returning the view.
 */
package com.mirelix.tianying.TripFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class TripDetailChartFragment extends Fragment {
	
	private LineChartData data;
	private LineChartView chart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_detail_chart, container, false);
		chart = (LineChartView) view.findViewById(R.id.chart);
		generateTempoData();
		return view;
	}
	
	private void generateTempoData() {
		// top is the right-axis range, topT the left-axis range and down the bottom edge. topT /
		// top = 120 / 8 = 15 is the factor (max) that maps temperatures into the speed scale.
		float top = 8;
		float topT = 120;
		float down = 0;
		/*parameters*/
		float max = topT / top;
		// With down 0 the offset is 0; a non-zero down would lower every temperature point by down
		// * 15 / 2.
		float move = down * max / 2;
		// Both sample arrays hold exactly 20 values, so numValues can't go above 20 unless the
		// arrays grow too.
		int numValues = 20;
		List<Line> lines = new ArrayList<>();
		/*speed*/
		List<PointValue> values = new ArrayList<>();
		float[] fullMsg = new float[]{0,3,2.8f,2.7f,2.6f,3.1f,3.3f,3.5f,4,5,5.1f,5.3f,5.2f,5,4.5f,5.4f,4.8f,5,4.7f,4.6f};
		for (int i = 0; i < numValues; ++i) {
			float speed = fullMsg[i];
			values.add(new PointValue(i, speed));
		}
		Line line = new Line(values);
		line.setColor(getResources().getColor(R.color.line_speed));
		line.setHasPoints(false);
		line.setFilled(true);
		line.setStrokeWidth(1);
		line.setCubic(true);
		lines.add(line);
		/*tempo*/
		List<PointValue> values1 = new ArrayList<>();
		float[] temps = new float[] {0,65,68,70,73,77,82,88,95,103,95,88,92,87,88,90,85,87,89,88};
		for(int i = 0; i < numValues; i++) {
			// A reading of 90 becomes 90 / 15 - 0 = 6, the same height as a speed of 6.
			float temp = temps[i] / max - move;
			values1.add(new PointValue(i, temp));
		}
		Line line6 = new Line(values1);
		line6.setColor(getResources().getColor(R.color.line_tem));
		line6.setHasPoints(false);
		line6.setFilled(true);
		line6.setStrokeWidth(1);
		line6.setCubic(true);
		lines.add(line6);
		/*chart*/
		data = new LineChartData(lines);
		Axis axisX = new Axis();
		axisX.setTextColor(Color.GRAY);
		axisX.setHasTiltedLabels(false);
		data.setAxisXBottom(axisX);
		List<AxisValue> temps1 = new ArrayList<>();
		// i runs from 0 to 7 because 120 / 15 = 8 is excluded, giving labels 0, 15, …, 105 at y =
		// 0 to 7; no label sits at the top value 8.
		for(int i = 0; i < topT / 15; i ++) {
			temps1.add(new AxisValue(i).setLabel(String.valueOf(i * 15)));
		}
		Axis axisY = new Axis(temps1).setHasLines(false);
		data.setAxisYLeft(axisY);
		List<AxisValue> temps3 = new ArrayList<>();
		// Right-hand labels 0 to 7 sit at their own y values, so speed is read straight off this
		// axis.
		for(int i = 0; i < top; i ++) {
			temps3.add(new AxisValue(i).setLabel(String.valueOf(i)));
		}
		Axis axisZ = new Axis(temps3).setHasLines(false);
		data.setAxisYRight(axisZ);
		chart.setLineChartData(data);
		
		Viewport v = chart.getMaximumViewport();
		// Fixes the vertical range to 0–8 and keeps the horizontal extent taken from the data. The
		// same viewport is set as current, so the chart opens fully zoomed out.
		v.set(v.left, topT / 15, v.right, down);
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
	}
}
