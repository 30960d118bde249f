/*
 * Shows the user's bound vehicles in a RecyclerView and keeps the current-vehicle keys saved in
 * SpUtils in step with that list. The saved "DeviceID" decides which row is labelled as current.
 * Binding, switching and unbinding all read or write "DeviceID", "SnID" and "VehicleGPS", and
 * switching also writes "ConnectionPass". Each view holder records the index it was last bound to,
 * and its dialog handlers use that index to look up the car in the shared list. The
 * ItemClickListener receives that index after a switch, and after the current vehicle is unbound.
 */
package com.mirelix.tianying.MineFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.Base.BaseValue;
import com.mirelix.tianying.Base.SpUtils;
import com.mirelix.tianying.NewBlueTooth.BaseUtils;
import com.mirelix.tianying.R;
import com.mirelix.tianying.http.model.BindCar;
import com.mirelix.tianying.utils.RestUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BindVehicleAdapter extends RecyclerView.Adapter<BindVehicleAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty. setData replaces it with the caller's list object itself, so the removal after
     * a successful unbind changes that same list.
     */
    private List<BindCar> data;
    private ItemClickListener listener;

    public BindVehicleAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        data = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * The saved current vehicle is checked against the new list before the redraw, so rows are
     * bound only after any stale keys have been cleared.
     */
    public void setData(List<BindCar> bindCars){
        data = bindCars;
        checkBindVehicle();
        notifyDataSetChanged();
    }

    /**
     * Clears the saved current-vehicle keys when no car in the list has a controller_id equal to
     * the saved "DeviceID". With no saved "DeviceID", equals(null) is false for every car, so the
     * keys are cleared. An empty list clears them too.
     */
    public void checkBindVehicle(){
        boolean isExit = false;
        for(BindCar car:data){
            if(car.controller_id.equals(SpUtils.getString("DeviceID",null))){
                isExit = true;
                break;
            }
        }

        if(!isExit ){
            cleanVehicleID();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bindvehicle,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Besides setting the label, binding the current row also writes its sn_id to "SnID" and its
     * gps_id to "VehicleGPS". Whichever bound row matches "DeviceID" keeps those keys in step with
     * the list.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BindCar temp = data.get(position);
        for(int i = 0;i<data.size();i++){

            if(temp.controller_id.equals(SpUtils.getString("DeviceID",null))){
                holder.Vehicle_state.setText("当前车辆");
                holder.Vehicle_state.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_red_corn));
                SpUtils.putString("SnID",temp.sn_id);//当前激活车辆sn
                SpUtils.putString("VehicleGPS",temp.gps_id);
            }else{
                holder.Vehicle_state.setText("切换");
                holder.Vehicle_state.setBackground(null);
            }
        }

        // Stored for the click handlers, which read data at this index when the row is tapped
        // rather than when it is bound.
        holder.position = position;
        holder.Vehicle_sn_num.setText(temp.controller_id);
    }
    @Override
    public int getItemCount() {
        // Reports zero rows while data is null.
        return data != null ? data.size():0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView Vehicle_sn_num,Vehicle_unbind;
        private TextView Vehicle_state;

        /**
         * Index of the row this holder was last bound to, set in onBindViewHolder.
         */
        private int position;
        private RelativeLayout item_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            Vehicle_sn_num = (TextView) itemView.findViewById(R.id.vehicle_sn_number);
            Vehicle_unbind = (TextView) itemView.findViewById(R.id.unbind_vehicle);
            item_layout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
            // Tapping the row asks for confirmation before making this car the current one.
            item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.create();
                    builder.setMessage("确认切换?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                            BindCar temp = data.get(position);

                            // Relabels this row at once. The other rows are relabelled when
                            // notifyDataSetChanged rebinds them on the next layout pass, and by
                            // then "DeviceID" below already holds this car's id.
                            Vehicle_state.setText("当前车辆");
                            Vehicle_state.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_red_corn));

                            BaseValue.Index = position;
                            notifyDataSetChanged();

                            SpUtils.putString("DeviceID",data.get(position).controller_id);
                            SpUtils.putString("VehicleGPS",data.get(position).gps_id);
                            SpUtils.putString("SnID",temp.sn_id);//当前激活车辆sn
                            // The controller password is saved after conversion by
                            // BaseUtils.str2HexStr, not as it is held in BindCar.
                            SpUtils.putString("ConnectionPass",BaseUtils.str2HexStr(data.get(position).controller_password));


                            Log.e("1000000000000001", "切换车辆为" +temp.sn_id);

                            //获取当前车辆的行程
                            EventBus.getDefault().post(new GetVehicleTrip());

                            // Called last, so every key already describes the newly chosen car
                            // when the listener runs.
                            listener.onItemClick(position);
                        }
                    });
                    builder.show();
                }
            });
            Vehicle_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setMessage("确认解绑车辆？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final BindCar car = data.get(position);
                            // The list changes only when the callback reports isSuccess. On
                            // failure the row stays.
                            RestUtils.unBindCar(car.controller_id, new RestUtils.UnbindCarCallback() {
                                @Override
                                public void unbindCarCallback(boolean isSuccess) {
                                    if(isSuccess){
                                        //解绑成功
                                        //如果解绑的是当前车辆则切换至其它车辆
                                        String currentDeviceID = SpUtils.getString("DeviceID",null);
                                        // The row is the one tapped, wherever a refresh has moved it.
                                        if(car.controller_id.equals(currentDeviceID)){

                                            // The keys are cleared before the listener is called,
                                            // so it runs with no current vehicle saved.
                                            cleanVehicleID();
                                        listener.onItemClick(position);//请求当前车辆
                                        }

                                        // Removes the captured car object rather than the stored
                                        // index, then redraws so the remaining rows rebind with
                                        // their new positions.
                                        data.remove(car);
                                        notifyDataSetChanged();
                                        builder.create().dismiss();

                                    }else{
                                        //解绑失败
                                        builder.create().dismiss();

                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                        }
                    });
                    builder.show();
                }
            });
            // Looked up after the listeners are attached. The handlers read it only when tapped,
            // and by then it is set.
            Vehicle_state = (TextView) itemView.findViewById(R.id.vehicl_state);

        }

    }

    private void cleanBoDaoId(){
        SpUtils.cleanMsg("BoDaoID");
    }

    /**
     * Forgets the current vehicle by clearing "DeviceID", "SnID" and "VehicleGPS".
     */
    private void cleanVehicleID(){
        SpUtils.cleanMsg("DeviceID");
        SpUtils.cleanMsg("SnID");
        SpUtils.cleanMsg("VehicleGPS");
    }

}
