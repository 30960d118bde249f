/*
 * Shows a list of RouteBean trips as rows and opens a map screen for the tapped one. The adapter
 * keeps its own list: setData replaces it, appendData adds to its end and clearAllData empties it,
 * and each then refreshes every row. A row shows the start time, the distance and the span from
 * start to end time. A tap first tells the TripListener the row's position, then starts
 * TripMapActivity with the route's file, id and figures.
 */
package com.mirelix.tianying.TripFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelix.tianying.Base.DateUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.model.RouteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Trip history rows: start date, distance and duration; a tapped row opens the trip's map.
 */
public class VehicleTripAdapter extends RecyclerView.Adapter<VehicleTripAdapter.TripHolder> {

    private Context context;
    private TripListener listener;
    /**
     * Owned list: setData and appendData copy the caller's items into it, so later changes to the
     * caller's list do not show until one of them is called again.
     */
    private List<RouteBean> data = new ArrayList<>();

    public VehicleTripAdapter(Context context, TripListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<RouteBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(List<RouteBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TripHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle_trip, parent, false));
    }

    @Override
    public void onBindViewHolder(TripHolder holder, final int position) {
        final RouteBean route = data.get(position);
        holder.date.setText(DateUtils.formatDate(route.begintime, DateUtils.DATETIME_FORMAT));
        // The distance is divided by 1000 before formatting, so a stored 5000 is passed to the
        // string as 5.
        holder.distance.setText(context.getString(R.string.trip_row_distance, route.distance / 1000));
        holder.duration.setText(DateUtils.formatDuration(route.endtime - route.begintime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null, because every tap calls it before the map opens.
                listener.AllTripClick(position);
                TripMapActivity.jumpTripActivity(context, route.routefile, route.id, route.speed,
                        route.begintime, route.endtime, route.distance, route.maxspeed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TripHolder extends RecyclerView.ViewHolder {
        TextView date, distance, duration;

        TripHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.trip_row_date);
            distance = (TextView) itemView.findViewById(R.id.trip_row_distance);
            duration = (TextView) itemView.findViewById(R.id.trip_row_duration);
        }
    }
}
