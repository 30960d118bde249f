/*
 * Shows a 30-day bar chart and today's trip figures for the stored device. onActivityCreated
 * builds ten day labels and the list of the last NUM dates, then sets up a horizontal
 * RecyclerView. onStart runs after that and requests today's data. A successful reply fills the
 * text views, collects one bar value per day and creates the chart adapter from the bars, the
 * dates and their maximum. Scrolling the chart highlights the middle item, shows its date and
 * snaps the list to a whole item, while the day, week and month buttons switch which one shows as
 * selected.
 */
package com.mirelix.tianying.TripFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirelix.tianying.Base.DateUtils;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.NewBlueTooth.BaseUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.RestClient;
import com.mirelix.tianying.http.request.GetDayMsgRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DayDataFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound fields stay package-private because DayDataFragment_ViewBinding assigns them directly.
     */
    @BindView(R.id.select_day_btn)
    Button selectDayBtn;
    @BindView(R.id.select_week_btn)
    Button selectWeekBtn;
    @BindView(R.id.select_month_btn)
    Button selectMonthBtn;
    @BindView(R.id.chart_recycler)
    RecyclerView chartRecycler;
    @BindView(R.id.current_date)
    TextView currentDate;
    @BindView(R.id.mileage_txt)
    TextView mileageTx;
    @BindView(R.id.time_min_txt)
    TextView timeMinTx;
    @BindView(R.id.time_sec_txt)
    TextView timeSecTx;
    @BindView(R.id.speed_txt)
    TextView speedTx;
    @BindView(R.id.oil_txt)
    TextView oilTx;
    @BindView(R.id.max_data_msg)
    TextView maxMsg;
    @BindView(R.id.mid_data_msg)
    TextView midMsg;
    @BindView(R.id.data_mileage)
    TextView dataMileage;
    @BindView(R.id.all_accompany)
    TextView allAccompany;
    /**
     * Middle item the scroll listener last highlighted; it starts at 0, and a scroll that lands on
     * the same middle item does nothing.
     */
    private int lastMidPosition;

    /**
     * Number of chart bars and axis dates, and the size the adapter is made with.
     */
    private static final int NUM = 30;
    private static final int ITEM_NUM = 11;
    private float mTotalMileage = 2.4f;
    private int mTotalTime = 11;
    private int mTotalBatteryCost = 40;
    private int mAverageSpeed = 24;
    private int mGreenCost = 0;
    /**
     * Ten day-of-month labels ending at yesterday, each suffixed with "日", filled by getDayValues.
     */
    ArrayList<String> xAxisDate = new ArrayList<>();
    /**
     * Assigned only in fetchData's success path, so each successful fetch replaces the adapter;
     * the scroll code reads it for item width and highlighting.
     */
    private MyChartAdapter mAdapter;
    /**
     * Bar heights, one per entry in the server's daily list; cleared and refilled on each
     * successful fetch.
     */
    private List<Double> chartBarDataList = new ArrayList<>();
    /**
     * One Calendar per day from NUM days ago up to yesterday, oldest first; the scroll listener
     * maps the middle chart item to an index in this list.
     */
    private List<Calendar> chartAxisDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_day, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTxView();

        getDayValues();
        selectDayBtn.setOnClickListener(this);
        selectWeekBtn.setOnClickListener(this);
        selectMonthBtn.setOnClickListener(this);
        // The date list must be filled before fetchData runs from onStart, which comes after
        // onActivityCreated, because the adapter is handed this same list.
        initChartAxisDayData();
        initChartRecycler();
    }

    private void initChartBarData() {
        for (int i = 0; i < NUM; i++) {
            chartBarDataList.add(Math.random());
        }
    }

    /**
     * i runs from NUM down to 1, so the entries go from 30 days ago to yesterday, oldest first,
     * each a separate Calendar.
     */
    private void initChartAxisDayData() {
        for (int i = NUM; i > 0; i--) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -i);
            chartAxisDataList.add(cal);
        }
    }

    /**
     * Steps by whole months despite the name, giving the last NUM months oldest first.
     */
    private void initChartAxisWeekData() {
        for (int i = NUM; i > 0; i--) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -i);
            chartAxisDataList.add(cal);
        }
    }

    private void getTxView() {
        Calendar rightNow = Calendar.getInstance();
        rightNow.add(Calendar.MONTH, -1);
        DateUtils.formatDate(rightNow.getTimeInMillis(), DateUtils.YYYYMM);
    }

    private void fetchData() {
        // Nothing is requested until a device id has been stored under "DeviceID".
        String deviceId = SpUtils.getString("DeviceID", null);
        if (deviceId != null) {
            Calendar rightNow = Calendar.getInstance();
            rightNow.add(Calendar.DATE, 0);
            Date timeNow = new Date(rightNow.getTimeInMillis());
            // Today's date is sent as an eight-digit year-month-day string.
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMdd");
            GetDayMsgRequest getDayMsgRequest = new GetDayMsgRequest();
            getDayMsgRequest.controid = deviceId;
            getDayMsgRequest.sncpy = "1";
            getDayMsgRequest.date = dateFm.format(timeNow);
            RestClient.getRestService().dayDataMsg(getDayMsgRequest, new Callback<DayMesBackBean>() {
                @Override
                public void success(DayMesBackBean dayMesBackBean, Response response) {
                    // Only an HTTP 200 whose error code is "0" updates the screen; any other reply
                    // leaves the previous values in place.
                    if (response.getStatus() == 200) {
                        if (dayMesBackBean.getErrorCode().equals("0")) {
                            chartBarDataList.clear();
                            // Distances arrive as strings and are parsed with Double.valueOf, so a
                            // non-numeric value throws inside the callback.
                            dataMileage.setText("" + BaseUtils.onePoint(Double.valueOf(dayMesBackBean.getData().getAlldistance())));
                            allAccompany.setText("" + dayMesBackBean.getData().getAllpbdur());
                            mileageTx.setText(BaseUtils.onePoint(Double.valueOf(dayMesBackBean.getData().getTodaydistance())));
                            speedTx.setText("" + dayMesBackBean.getData().getTodayavgspeed());
                            // Run time is split into whole minutes and leftover seconds: 135 gives
                            // 2 and 15; below 60, for example 45, the minutes show 0 and the
                            // seconds the full value.
                            int timeTotal = Integer.valueOf(dayMesBackBean.getData().getTodayruntime());
                            int min = timeTotal / 60;
                            if (min == 0) {
                                timeMinTx.setText("" + 0);
                                timeSecTx.setText("" + timeTotal);
                            } else {
                                timeMinTx.setText("" + min);
                                timeSecTx.setText("" + (timeTotal - min * 60));
                            }
                            // The maximum is seeded from the first daily entry, so the list must
                            // hold at least one item; each value is then appended as a bar and
                            // compared.
                            double max = dayMesBackBean.getData().getSumDay30sTheDayList().get(0).getValue();
                            for (DayMesBackBean.DataBean.SumDay30sTheDayListBean data : dayMesBackBean.getData().getSumDay30sTheDayList()) {
                                chartBarDataList.add(data.getValue());
                                max = max > data.getValue() ? max : data.getValue();
                            }
                            maxMsg.setText((int) max + "km");
                            // The cast binds before the division, so the middle label is the
                            // integer half of the truncated maximum: 7.8 becomes 7, then 3.
                            midMsg.setText((int) max / 2 + "km");
                            // A fresh adapter of NUM items receives the bars, the shared date list
                            // and the maximum.
                            mAdapter = new MyChartAdapter(getActivity(), NUM);
                            chartRecycler.setAdapter(mAdapter);
                            mAdapter.setChartData(chartBarDataList, chartAxisDataList, max);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Labels end at yesterday. With day 15 they run 6 to 15; with day 3 and a 31-day previous
     * month they run 25 to 31 and then 1 to 3, ten labels either way.
     */
    private void getDayValues() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int i;
        if (day >= 10) {
            for (i = day - 9; i <= day; i++) {
                xAxisDate.add(String.valueOf(i) + "日");
            }
        } else {
            Calendar cal_1 = Calendar.getInstance();
            cal_1.clear();
            cal_1.set(Calendar.YEAR, year);
            // month is 1-based, so month - 2 is the previous month in Calendar's 0-based
            // numbering; for January it is -1, which the lenient Calendar rolls to December of the
            // year before.
            cal_1.set(Calendar.MONTH, month - 2);//注意,Calendar对象默认一月为0
            int maxDate = cal_1.getActualMaximum(Calendar.DATE);
            for (i = 10 - day; i > 0; i--) {
                xAxisDate.add(String.valueOf(maxDate - i + 1) + "日");
            }
            for (i = 1; i <= day; i++) {
                xAxisDate.add(String.valueOf(i) + "日");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("DataFragment", "onStart");
        // Runs on every start, so returning to the fragment requests the data again and, on
        // success, rebuilds the adapter.
        fetchData();
    }

    @Override
    public void onClick(View view) {
        // Each button marks itself selected and passes fixed figures to setMsg.
        switch (view.getId()) {
            case R.id.select_day_btn:
                setSelectDate(0);
                setMsg("28", "39", "45", "23", "6");
                break;
            case R.id.select_week_btn:
                setSelectDate(1);
                setMsg("103", "120", "32", "25", "6.2");
                break;
            case R.id.select_month_btn:
                setSelectDate(2);
                setMsg("239", "220", "32", "25.5", "6.5");
                break;
        }
    }

    /**
     * Exactly one of the three buttons ends selected for positions 0 to 2; any other position
     * changes nothing.
     */
    private void setSelectDate(int position) {
        switch (position) {
            case 0:
                selectDayBtn.setSelected(true);
                selectWeekBtn.setSelected(false);
                selectMonthBtn.setSelected(false);
                break;
            case 1:
                selectDayBtn.setSelected(false);
                selectWeekBtn.setSelected(true);
                selectMonthBtn.setSelected(false);
                break;
            case 2:
                selectDayBtn.setSelected(false);
                selectWeekBtn.setSelected(false);
                selectMonthBtn.setSelected(true);
                break;
        }
    }

    private void setMsg(String mile, String time, String costMile, String speed, String gaS) {

    }

    private void initChartRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);//实例化LinearLayoutManager
        chartRecycler.setLayoutManager(linearLayoutManager);
        // With no item animator, highlight changes redraw without change animations.
        chartRecycler.setItemAnimator(null);
        chartRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int middlePosition = getMiddlePosition();
                Log.e("sdf", chartRecycler.computeHorizontalScrollOffset() + "");
                // Work is skipped while a layout pass is running and when the middle item has not
                // changed since the last scroll event.
                if (!recyclerView.isComputingLayout() && lastMidPosition != middlePosition) {
                    Log.e("highlightItem", String.valueOf(middlePosition));
                    mAdapter.highlightItem(middlePosition);
                    // The date index is the middle position minus 5, so middle position 5 shows
                    // the oldest date and 34 shows yesterday.
                    Calendar movedCalendar = chartAxisDataList.get(middlePosition - 5);
                    // Calendar months are 0-based, hence the +1; month and day are printed without
                    // zero padding.
                    currentDate.setText(movedCalendar.get(Calendar.YEAR) + "-" + (movedCalendar.get(Calendar.MONTH) + 1) + "-" + movedCalendar.get(Calendar.DAY_OF_MONTH));
                    lastMidPosition = middlePosition;
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(getScrollPosition(), 0);
                    System.out.println(getScrollPosition() + "");
                }

            }
        });
        ((LinearLayoutManager) chartRecycler.getLayoutManager()).scrollToPositionWithOffset(29, 0);
    }

    /**
     * Adds half the adapter's ITEM_NUM, rounded down, to the rounded scroll position; an ITEM_NUM
     * of 11 would add 5, which matches the minus 5 in onScrolled.
     */
    private int getMiddlePosition() {
        Log.e("getMiddlePosition", String.valueOf(getScrollPosition() + (this.mAdapter.ITEM_NUM / 2)));
        return getScrollPosition() + (this.mAdapter.ITEM_NUM / 2);
    }

    /**
     * Rounds the scroll offset divided by the item width to the nearest item: 250 px over 100 px
     * items gives 3.0, so position 3, while 240 px gives 2.9, truncated to 2.
     */
    private int getScrollPosition() {
        return (int) (((double) chartRecycler.computeHorizontalScrollOffset() / mAdapter.getItemWidth()) + 0.5);
    }

}
