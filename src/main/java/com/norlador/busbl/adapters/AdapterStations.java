/*
 * Lists bus stations by name and address. A tap passes the bound ItemBusStation to the listener
 * from the constructor. setList swaps in a new list and redraws everything. getList exposes the
 * current list instance.
 */
package com.norlador.busbl.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusStation;

import java.util.ArrayList;

public class AdapterStations extends RecyclerView.Adapter<AdapterStations.ViewHolder> {

    private ArrayList<ItemBusStation> list = new ArrayList<>();
    private AdapterStationsListener listener;

    public AdapterStations(AdapterStationsListener listener){
        this.listener = listener;
    }

    public void setList(ArrayList<ItemBusStation> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the list given to setList, or the initial empty one if setList was never called.
     */
    public ArrayList<ItemBusStation> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the plain station layout, which has only a title and an address field.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_station, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ItemBusStation item = list.get(position);
        holder.textTitle.setText(item.getName());
        holder.textAddress.setText(item.getAddress());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is looked up by the position captured at bind time. The listener is
                // called without a null check, so it must be non-null.
                listener.onBusStationPicked(list.get(position));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textTitle;
        public TextView textAddress;

        public ViewHolder(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.text);
            textAddress = (TextView) view.findViewById(R.id.text_sub);
        }
    }

    public interface AdapterStationsListener {
        void onBusStationPicked(ItemBusStation station);
    }
}
