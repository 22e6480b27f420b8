package com.brimetra.hauseparte.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetra.hauseparte.R;
import com.brimetra.hauseparte.activity.FifthActivity;
import com.brimetra.hauseparte.model.LocationInfo;
import com.brimetra.hauseparte.utility.CommanClass;

import java.util.ArrayList;

/**
 * Rows of the pickup-location dialog. Tapping a row saves its name as "location_name" and opens
 * FifthActivity in place of the screen that shows the dialog.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private final ArrayList<LocationInfo> locationInfos;
    private final Context context;

    public MyAdapter(ArrayList<LocationInfo> locationInfos, Context context) {
        this.locationInfos = locationInfos;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_location, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocationInfo info = locationInfos.get(position);
        holder.tvLocationName.setText(info.getLocationName());
        holder.tvPickupTime.setText(info.getPickup_location_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommanClass(context).savePrefString("location_name", info.getLocationName());
                context.startActivity(new Intent(context, FifthActivity.class));
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLocationName, tvPickupTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvLocationName = itemView.findViewById(R.id.tv_location_name);
            tvPickupTime = itemView.findViewById(R.id.tv_pickup_time);
        }
    }
}
