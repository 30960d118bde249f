/*
 * Feeds a list whose length is set through setData and fills every row with the same fixed texts,
 * so rows differ only by position.
 */
package com.mirelix.tianying.MineFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelix.tianying.R;

public class OtherServiceAdapter extends RecyclerView.Adapter<OtherServiceAdapter.MyViewHolder> {

    private Context context;
    private int size;

    public OtherServiceAdapter(Context context){
        this.context = context;
    }
    /**
     * Does not notify observers, so a count changed after the first layout is not shown until
     * something else refreshes the list.
     */
    public void setData(int Size){
        this.size = Size;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item's root layout params are dropped and RecyclerView assigns
        // defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.other_service_item,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {
        if(holder != null){
            holder.position = position;
            holder.vehicleSn.setText("SITA24001");
            holder.vehicleICc.setText("1038746647328");
            holder.stopData.setText("2017-11-23");
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Caches the three TextViews found once per inflated row, so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        int position;
        TextView vehicleSn,
                vehicleICc,
                stopData;

        public MyViewHolder(View itemView) {
            super(itemView);
            vehicleICc = (TextView) itemView.findViewById(R.id.vehicele_Iccid);
            vehicleSn = (TextView) itemView.findViewById(R.id.vehicele_sn);
            stopData = (TextView) itemView.findViewById(R.id.vehicele_stop_day);
        }
    }
}
