package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.notepad.R;

import java.util.List;

/**
 * The list of nearby devices in the insert-picture pop that can take a photo for the note: one row
 * per device, showing its name. A tapped row carries its DeviceInfo under R.id.glide_tag and is
 * handed to the pop's click listener.
 */
public class SelectDevicesAdapter extends RecyclerView.Adapter<SelectDevicesAdapter.DeviceHolder> {
    private final Context mContext;
    private final List<DeviceInfo> mDevices;
    private final android.view.View.OnClickListener mListener;

    public SelectDevicesAdapter(Context context, List<DeviceInfo> devices,
            android.view.View.OnClickListener listener) {
        mContext = context;
        mDevices = devices;
        mListener = listener;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(mContext);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DeviceHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        DeviceInfo device = mDevices.get(position);
        holder.mName.setText(device.deviceName);
        holder.itemView.setTag(R.id.glide_tag, device);
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        private final TextView mName;

        DeviceHolder(TextView itemView) {
            super(itemView);
            mName = itemView;
        }
    }
}
