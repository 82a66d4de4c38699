/*
 * Lists bus lines. Each row shows the number in bold with the name, plus an oval filled with the
 * line's parsed colour. A tap passes the bound ItemBusLine to the listener given in the
 * constructor. setList replaces the backing list and redraws all rows.
 */
package com.norlador.busbl.adapters;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusLine;

import java.util.ArrayList;

public class AdapterBusLines extends RecyclerView.Adapter<AdapterBusLines.ViewHolder> {

    private ArrayList<ItemBusLine> list = new ArrayList<>();
    private AdapterBusLinesListener listener;

    public AdapterBusLines(AdapterBusLinesListener listener){
        this.listener = listener;
    }

    public void setList(ArrayList<ItemBusLine> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_line, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ItemBusLine line = list.get(position);
        // A number of "*" shows only the name, with no bold number prefix.
        if(line.getNumber().trim().equals("*")){
            holder.textName.setText(line.getName());
        } else {
            holder.textName.setText(Html.fromHtml("<b>" + line.getNumber() + "</b> - " + line.getName()));
        }

        OvalShape shape = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // A fresh ShapeDrawable is built per bind, so recycled rows never share a colour.
        drawable.getPaint().setColor(line.getParsedColor());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.indicator.setBackground(drawable);
        } else {
            //noinspection deprecation
            holder.indicator.setBackgroundDrawable(drawable);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                listener.onBusLinePicked(list.get(position));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View indicator;
        public TextView textName;

        public ViewHolder(View view) {
            super(view);
            indicator = view.findViewById(R.id.view_indicator);
            textName = (TextView) view.findViewById(R.id.textView);
        }
    }

    public interface AdapterBusLinesListener {
        void onBusLinePicked(ItemBusLine line);
    }
}
