/*
 * Links the three view fields of a TripDetailRadarFragment to views in its inflated layout, and
 * clears them again. The constructor looks up each id and casts the view to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or has another type, and its message
 * names the quoted field.
 */
package com.mirelix.tianying.TripFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelix.tianying.R;

import lecho.lib.hellocharts.view.PieChartView;

import rorbin.q.radarview.RadarView;

public class TripDetailRadarFragment_ViewBinding<T extends TripDetailRadarFragment> implements Unbinder {
	protected T target;
	
	@UiThread
	public TripDetailRadarFragment_ViewBinding(T target, View source) {
		this.target = target;
		target.mRadarView = Utils.findRequiredViewAsType(source, R.id.radarView, "field 'mRadarView'", RadarView.class);
		target.pieChartView = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChartView'", PieChartView.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollView'", ScrollView.class);
	}
	
	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// unbind works once: it nulls the fields and drops target, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.mRadarView = null;
		target.pieChartView = null;
		target.scrollView = null;
		this.target = null;
	}
}
