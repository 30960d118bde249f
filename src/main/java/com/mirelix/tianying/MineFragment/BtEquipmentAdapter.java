/*
 * The device list is shared between binding, where each holder records its index, and the row
 * click handler, which fetches the device at that index when tapped. setData appends at most one
 * device per call and also replaces the click callback. clearAll empties the list, and both
 * methods redraw the whole list.
 */
package com.mirelix.tianying.MineFragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.tianying.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects Bluetooth devices as they are found, one per setData call, and shows their names. A
 * tapped row hands its device to the click callback.
 */
public class BtEquipmentAdapter extends RecyclerView.Adapter<BtEquipmentAdapter.MyViewHolder> {
    private Context context;
    private List<BluetoothDevice> bluetoothDevices;
    /**
     * Set, and replaced, by every setData call. Rows exist only after such a call, so a tapped row
     * has a callback.
     */
    private onClickItem onClickItem;

    public BtEquipmentAdapter(Context context) {
        this.context = context;
        bluetoothDevices = new ArrayList<>();
    }

    public void setData(BluetoothDevice devices,onClickItem onClickItem){
        this.onClickItem = onClickItem;
        // Devices lacking a name or an address are dropped, though the callback is still stored
        // and the list redrawn. There is no check for a device already listed, so a device passed
        // in twice shows twice.
        if(devices.getName() != null && devices.getAddress() != null){
            bluetoothDevices.add(devices);
        }
        notifyDataSetChanged();
    }

    public void clearAll(){
        bluetoothDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_btdevice,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.btName.setText(bluetoothDevices.get(position).getName());
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // Equal to the list size, and zero when the list is empty.
        return bluetoothDevices.size() > 0 ? bluetoothDevices.size() :0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView btName;
        private int position;
        private RelativeLayout btLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            btName = (TextView) itemView.findViewById(R.id.bt_name);
            btLayout = (RelativeLayout) itemView.findViewById(R.id.bt_layout);
            btLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the index from the last bind, so the device handed over is the one
                    // shown in this row.
                    onClickItem.onBtClick(bluetoothDevices.get(position));
                }
            });
        }
    }
}
