/*
 * Supplies a row of bar-chart columns to a RecyclerView, each slot one eleventh of the screen
 * wide. setChartData copies the bar values, the dates and the full-scale value, then rebinds
 * everything. getItemCount adds ITEM_NUM - 1 empty slots, half before and half after the num real
 * columns, so the first and last columns can reach the centre slot. Each bar's height is set only
 * after its container has been laid out. highlightItem, posted through the Handler, marks one
 * adapter position and rebinds it and its neighbours, so that column is drawn with the highlight
 * background.
 */
package com.mirelix.tianying.TripFragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyChartAdapter extends RecyclerView.Adapter<MyChartAdapter.AgeItemViewHolder> {
	
	/**
	 * Number of slots that fit across the screen: getItemWidth divides the screen width by it, and
	 * ITEM_NUM/2 = 5 empty slots go before and after the data.
	 */
	public int ITEM_NUM = 11;
	private Context mContext;
	private int num;
	/**
	 * Adapter position drawn with the highlight background; -1 matches no position, so nothing is
	 * highlighted until highlightItem has run.
	 */
	private int mHighlight = -1;
	private List<Double> chartBarDataList = new ArrayList<>();
	private List<Calendar> chartAxisDataList = new ArrayList<>();
	double maxMsg;
	/**
	 * Created with no looper argument in the constructor, so it posts to the looper of the thread
	 * that built the adapter.
	 */
	Handler handler;
	int kind;
	
	public MyChartAdapter(Context context, int num) {
		mContext = context;
		this.num = num;
		handler = new Handler();
	}
	
	/**
	 * Each list must hold at least num entries, because onBindViewHolder reads indices 0 to num -
	 * 1. maxMsg is the value that fills the whole bar area.
	 */
	public void setChartData(List<Double> chartBarDataList, List<Calendar> chartAxisDataList, double maxMsg) {
		this.chartBarDataList.clear();
		this.chartAxisDataList.clear();
		this.maxMsg = maxMsg;
		this.chartBarDataList.addAll(chartBarDataList);
		this.chartAxisDataList.addAll(chartAxisDataList);
		notifyDataSetChanged();
	}
	
	public void setDataKind(int kind) {
		this.kind = kind;
	}
	
	@Override
	public AgeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_chart_item, parent, false);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Every slot gets the same fixed width, so ITEM_NUM of them span the screen.
		layoutParams.width = (int) getItemWidth();
		Log.e("Adfa", "" + layoutParams.width);
		return new AgeItemViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final AgeItemViewHolder holder, int position) {
		// leading and trailing padding slots show no bar
		if(position < ITEM_NUM/2 || position >= num + ITEM_NUM - 1 - ITEM_NUM/2) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.chartBar.getLayoutParams();
			linearParams.height = 0;
			holder.chartBar.setLayoutParams(linearParams);
			holder.text_column.setText("");
		} else {
			// Skips the leading empty slots: with ITEM_NUM 11, position 5 reads data index 0 and
			// position num + 4 reads index num - 1.
			final double chartBarData = chartBarDataList.get(position - ITEM_NUM/2);
			final Calendar chartAxisData = chartAxisDataList.get(position - ITEM_NUM/2);
			ViewTreeObserver vto = holder.chartBarLayout.getViewTreeObserver();
			// A freshly bound view may not have its real height yet, so the bar is sized once
			// layout has run.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on the first call, so the height is computed once per bind and not
					// on every later layout pass.
					holder.chartBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LinearLayout.LayoutParams chartBarLayoutParams = (LinearLayout.LayoutParams) holder.chartBar.getLayoutParams();
					// Height scales linearly with the value: a 300 px container, maxMsg 60 and a
					// value of 45 give (300 / 60) * 45 = 225 px.
					chartBarLayoutParams.height = (int) ((holder.chartBarLayout.getHeight() / maxMsg) * chartBarData);
					holder.chartBar.setLayoutParams(chartBarLayoutParams);
				}
			});
			
			if(isSelect(position)){
				holder.chartBar.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.bg_column_highlight));
			} else {
				holder.chartBar.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.bg_column));
			}
			holder.text_column.setText(String.valueOf(chartAxisData.get(Calendar.DATE)));
		}
	}
	
	public void highlightItem(final int position) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mHighlight = position;
				int centerPosition = ITEM_NUM / 2;
				// Rebinds the new position and five slots on each side, so position 8 refreshes
				// positions 3 to 13. A bar that was highlighted before and lies in that range is
				// redrawn plain.
				for(int i = position - centerPosition; i <= position + centerPosition; i++) {
					notifyItemChanged(i);
				}
			}
		};
		// mHighlight changes inside the posted Runnable, so the change and the rebinds happen
		// together on the handler's thread, after highlightItem returns.
		handler.post(r);
	}
	
	private boolean isSelect(int position) {
		return mHighlight == position;
	}
	
	@Override
	public int getItemCount() {
		// num columns plus ten empty slots: num 7 gives 17 items, with data at positions 5 to 11.
		return num + ITEM_NUM - 1;
	}
	
	public float getItemWidth() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Integer division happens before the conversion to float: 1080 px / 11 gives 98, not
		// 98.18.
		return metrics.widthPixels / ITEM_NUM;
	}
	
	public class AgeItemViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout chartBarLayout;
		public View chartBar;
		public TextView text_column;
		
		public AgeItemViewHolder(View itemView) {
			super(itemView);
			chartBarLayout = (LinearLayout) itemView.findViewById(R.id.chart_bar_layout);
			chartBar = itemView.findViewById(R.id.chart_bar);
			text_column = (TextView) itemView.findViewById(R.id.text_column);
		}
	}
}
