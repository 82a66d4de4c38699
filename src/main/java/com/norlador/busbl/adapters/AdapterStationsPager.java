/*
 * Feeds a ViewPager with one header page per bus station, each showing the station's name and
 * address plus a show-more link. Pages are inflated on demand in instantiateItem and removed in
 * destroyItem, and the inflated view itself serves as the page key. Every show-more click goes
 * through this adapter to the single listener given at construction.
 */
package com.norlador.busbl.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusStation;

import java.util.ArrayList;

/**
 * PagerAdapter
 */
public class AdapterStationsPager extends PagerAdapter implements View.OnClickListener {

    // interface
    AdapterStationPagerListener listener;
    // list of items
    private ArrayList<ItemBusStation> list = new ArrayList<>();
    //context
    private Context context;

    // public constructor
    public AdapterStationsPager(Context context, AdapterStationPagerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // open full description on click
    @Override
    public void onClick(View v) {
        // The same handler serves every page, so the callback carries no station or position and
        // the listener cannot tell which page was clicked.
        listener.onDetailsClicked();
    }

    // set list of items nd refresh
    public void setList(ArrayList<ItemBusStation> list) {
        // The caller's list is kept by reference, not copied, and it must not be null because
        // getCount reads its size; notifyDataSetChanged makes the pager ask again for the count
        // and the pages.
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<ItemBusStation> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // inflate from xml
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_bus_station_header, container, false);
        ItemBusStation item = list.get(position);
        TextView name = (TextView) layout.findViewById(R.id.text_station_name);
        TextView address = (TextView) layout.findViewById(R.id.text_station_address);
        name.setText(item.getName());
        address.setText(item.getAddress());
        layout.findViewById(R.id.text_show_more).setOnClickListener(this);
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This check matches because instantiateItem returns the inflated view itself as the page
        // key, and destroyItem casts that same key back to a View to remove it.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // interface for callbacks
    public interface AdapterStationPagerListener {
        void onDetailsClicked();
    }
}
