/*
 * Hosts a day view and a history view as child fragments in two containers and shows one at a
 * time, according to the checked tab. The children are added only when the day container is empty.
 * The RadioGroup listener then switches the containers' visibility.
 */
package com.mirelix.tianying.TripFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirelix.tianying.R;

/**
 * The trip tab: daily figures and trip history, switched by two tabs.
 */
public class VehicleTripFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private View dayContainer;
    private View historyContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_trip, container, false);
        dayContainer = view.findViewById(R.id.trip_day_container);
        historyContainer = view.findViewById(R.id.trip_history_container);
        FragmentManager manager = getChildFragmentManager();
        // Restored children come back by themselves after a configuration change.
        if (manager.findFragmentById(R.id.trip_day_container) == null) {
            // Both children go in one transaction, so checking the day container alone tells
            // whether the pair already exists.
            manager.beginTransaction()
                    .add(R.id.trip_day_container, new DayDataFragment())
                    .add(R.id.trip_history_container, new HistoryDataFragment())
                    .commit();
        }
        RadioGroup tabs = (RadioGroup) view.findViewById(R.id.trip_tab_group);
        tabs.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id other than the two tabs hides both containers; until the first check change, the
        // layout's own visibility applies.
        dayContainer.setVisibility(checkedId == R.id.trip_tab_day ? View.VISIBLE : View.GONE);
        historyContainer.setVisibility(checkedId == R.id.trip_tab_history ? View.VISIBLE : View.GONE);
    }
}
