/*
 * Shows the device's recorded routes as a paged list, five routes per page. Each start loads page
 * 0 and replaces the list, pull-to-refresh does the same, and load-more requests the next page and
 * appends it. A null route list shows the empty-state layout and keeps the rows already shown. A
 * GetVehicleTrip event posted on EventBus clears the list and loads page 0 again, and the numbers
 * field holds the page index between these calls.
 */
package com.mirelix.tianying.TripFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.MineFragment.GetVehicleTrip;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.model.RouteBean;
import com.mirelix.tianying.utils.RestUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HistoryDataFragment extends Fragment implements TripListener{
    /**
     * Page index for load-more; refresh resets it to 0 and load-more increments it before use, so
     * the first load-more asks for page 1.
     */
    private int numbers = 0;
    private LRecyclerView tripList;
    private VehicleTripAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TripBackBean backBean;
    /**
     * Static, so the value is shared by every instance; it is set from the stored "DeviceID" on
     * each GetVehicleTrip event.
     */
    private static String nowVehicle;
    private LinearLayout noMsgLayout;
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, null);
        // Registered in onCreateView and unregistered only in onDestroy, so events can still
        // arrive after the view is gone; the check prevents a double registration when the view
        // is recreated while the fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Requests page 0 with a page size of 5 and replaces the list.
     */
    private void initData() {
        getNewTrip(5, 0);
    }

    /**
     * Appends the returned routes to the adapter; a null list shows the empty layout and leaves
     * the existing rows.
     */
    private void getTripData(int pagesize,int numbers){
        RestUtils.getRoutes(pagesize, numbers, new RestUtils.GetRoutesCallback() {
            @Override
            public void getRoutesCallback(List<RouteBean> RouteBeanList) {
                if (null !=RouteBeanList) {
                    noMsgLayout.setVisibility(View.GONE);
                    adapter.appendData(RouteBeanList);
                } else {
                    noMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        // Views are looked up through the activity, so this must run after the fragment's view is
        // attached, as it is in onActivityCreated.
        tripList = (LRecyclerView) getActivity().findViewById(R.id.drive_data_list);
        noMsgLayout = (LinearLayout)  getActivity().findViewById(R.id.no_msg_layout);
        adapter = new VehicleTripAdapter(getActivity(), this);
        tripList.setRefreshProgressStyle(7);
        tripList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list gets this wrapper, so refresh and load-more notify the wrapper rather than the
        // inner adapter.
        LRecyclerViewAdapter adapters = new LRecyclerViewAdapter(adapter);
        tripList.setAdapter( adapters);
        tripList.setEmptyView(noMsgLayout);
        tripList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 replaces the data and numbers goes back to 0, so paging starts over.
                getNewTrip(5, 0);
                adapters.notifyDataSetChanged();
                numbers = 0;
                tripList.refreshComplete(0);
            }
        });

        tripList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment, so the counter already holds the new page index when the request
                // is made.
                getTripData(5, ++numbers);
                adapters.notifyDataSetChanged();
                tripList.refreshComplete(5);

            }
        });
    }

    @Override
    public void AllTripClick(int i) {

    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Replaces the adapter's data with the returned routes; a null list shows the empty layout and
     * leaves the current rows.
     */
    private void getNewTrip(int pagesize, int numbers) {
        RestUtils.getRoutes(pagesize, numbers, new RestUtils.GetRoutesCallback() {
            @Override
            public void getRoutesCallback(List<RouteBean> RouteBeanList) {
                if (null !=RouteBeanList) {
                    noMsgLayout.setVisibility(View.GONE);
                    adapter.setData(RouteBeanList);
                } else {
                    noMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events keep arriving until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted GetVehicleTrip; the list is cleared
     * first, then page 0 is requested again.
     */
    public void onEventMainThread(GetVehicleTrip getVehicleTrip) {
        nowVehicle = SpUtils.getString("DeviceID", null);
        Log.e("00011111111111", nowVehicle + "");
        adapter.clearAllData();
        getNewTrip(5, 0);
    }


}
