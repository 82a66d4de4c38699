/*
 * Renders one bus line's stations as a vertical route. Each row has a coloured dot, connector
 * lines and a start-time list. The current time is captured once, when the adapter is built. At
 * bind time each start time is compared with it, so only upcoming starts get coloured. The first
 * and last stations also get the line's semicolon-separated info text, coloured to match the
 * packet tags. Row clicks report the bound position to the listener.
 */
package com.norlador.busbl.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.models.ItemTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterBusLineStations extends RecyclerView.Adapter<AdapterBusLineStations.ViewHolder> {

    private ArrayList<ItemBusStation> list = new ArrayList<>();
    private AdapterBusLineStationsListener listener;

    private Context context;
    private int color;
    private int colorTransparent;
    private String info;

    private static final String TIME_NULL = "00:00";
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Initialised once, when the adapter is constructed, so a long-lived adapter keeps comparing
     * against the time it was created.
     */
    final String currentTime  = timeFormatter.format(new Date());

    private java.sql.Time timeCurrent;

    public AdapterBusLineStations(Context context, String color, String info){
        this.context = context;
        // Color.parseColor throws IllegalArgumentException on an unrecognised colour string, so
        // the caller must pass a valid one such as "#RRGGBB".
        this.color = Color.parseColor(color);
        colorTransparent  = ContextCompat.getColor(context, R.color.transparent);
        this.info = info;

        try {
            // Parsing the "HH:mm" text back gives a time on the epoch date, so later comparisons
            // only use hours and minutes. If parsing fails, timeCurrent stays null and no start is
            // highlighted.
            timeCurrent = new java.sql.Time(timeFormatter.parse(currentTime).getTime());
        } catch (ParseException e) {
            timeCurrent = null;
        }
    }

    public void setList(ArrayList<ItemBusStation> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnPickListener(AdapterBusLineStationsListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_station_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ItemBusStation item = list.get(position);
        holder.textName.setText(item.getName());
        holder.textAddress.setText(item.getAddress());

        GradientDrawable indicator;
        // The end stations get a filled dot, and the connector above the first or below the last
        // is made transparent, so the route does not run past its ends.
        if(position == 0 || position == getItemCount() - 1){
            indicator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color,color});
            if(position == 0) {
                holder.lineTop.setBackgroundColor(colorTransparent);
                holder.lineBottom.setBackgroundColor(color);
            } else {
                holder.lineTop.setBackgroundColor(color);
                holder.lineBottom.setBackgroundColor(colorTransparent);
            }
        } else {
            holder.lineTop.setBackgroundColor(color);
            holder.lineBottom.setBackgroundColor(color);
            // Middle stations get a hollow ring: a transparent fill with a stroke in the line
            // colour.
            indicator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorTransparent,colorTransparent});
            indicator.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.indicator_stroke), color);
        }
        indicator.setShape(GradientDrawable.OVAL);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.viewIndicator.setBackground(indicator);
        } else {
            //noinspection deprecation
            holder.viewIndicator.setBackgroundDrawable(indicator);
        }

        if(item.getStartTimes().size() > 0){
            holder.textTimesLabel.setVisibility(View.VISIBLE);
            holder.textTimes.setVisibility(View.VISIBLE);

            String times = null;
            // A single "00:00" entry marks a day with no departures, so a message is shown instead
            // of the times.
            if(item.getStartTimes().size() == 1 && item.getStartTimes().get(0).getTime().trim().equals(TIME_NULL)){
                times = context.getString(R.string.bus_line_no_starts_today);
            } else {
                boolean first = true;
                // The coloured HTML goes into the shown text only; the model keeps its plain times.
                for (ItemTime time: item.getStartTimes()) {
                    // Get packet text color, red for first upcoming start
                    String text = time.getTime();
                    try {
                        java.sql.Time timeBus = new java.sql.Time(timeFormatter.parse(time.getTime()).getTime());
                        // Only times strictly after the captured current time are coloured; past
                        // times stay plain text.
                        if(timeCurrent != null && timeBus.after(timeCurrent)){
                            // Untagged upcoming times: the first is red and the rest are dark. A
                            // tagged time takes its packet colour and also clears first, so a
                            // later untagged time is not red. For example, at 10:15 with untagged
                            // 09:00, 10:30 and 11:00, the result is plain 09:00, red 10:30 and
                            // dark 11:00.
                            if(time.getTag() <= 0) {
                                if (first) {
                                    text = "<font color=\"" +  "#c0392b" + "\">" + time.getTime() + "</font>";
                                    first = false;
                                } else {
                                    text = "<font color=\"" +  "#34495e" + "\">" + time.getTime() + "</font>";
                                }
                            } else {
                                text = getPacketColorString(time.getTag(), time.getTime());
                                first = false;
                            }
                        }
                    } catch (ParseException ignored) {}

                    if(times == null){
                        times = text;
                    } else {
                        times += ", " + text;
                    }
                }
            }

            // Each info segment is coloured by its 1-based index, so segment 1 is green like tag
            // 1. For example, "A;B" becomes green A, a break, then blue B. times cannot be null
            // here, because the loop above ran at least once.
            if((position == 0 || position == getItemCount() -1) && info != null){
                times +=  "<br><br>";
                String[] split = info.split(";");
                for (int i = 0; i < split.length; i++) {
                    if(i == split.length - 1){
                        times += getPacketColorString(i + 1, split[i]);
                    } else {
                        times += getPacketColorString(i + 1, split[i]) + "<br>";
                    }
                }
            }
            holder.textTimes.setText(Html.fromHtml(times));
        } else {
            holder.textTimesLabel.setVisibility(View.GONE);
            holder.textTimes.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so it may go stale if items move without a
                // rebind.
                if (listener != null) listener.onBusStationPicked(position);
            }
        });

    }

    /**
     * Get packet text start time color
     *
     * @param tag   Packet tag
     * @param time  Start time text
     *
     * @return      Start time text with color
     */
    private String getPacketColorString(int tag, String time){
        // Tags 1 to 4 map to their own colours. Any other tag gets the same dark colour used for
        // later untagged times.
        switch (tag){
            case 1:
                return "<font color=\"" +  "#27ae60" + "\">" + time + "</font>";
            case 2:
                return "<font color=\"" +  "#2980b9" + "\">" + time + "</font>";
            case 3:
                return "<font color=\"" +  "#8e44ad" + "\">" + time + "</font>";
            case 4:
                return "<font color=\"" +  "#d35400" + "\">" + time + "</font>";
            default:
                return "<font color=\"" +  "#34495e" + "\">" + time + "</font>";
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View viewIndicator;
        public View lineTop;
        public View lineBottom;
        public TextView textName;
        public TextView textAddress;
        public TextView textTimesLabel;
        public TextView textTimes;

        public ViewHolder(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.view_indicator);
            lineTop = view.findViewById(R.id.view_line_top);
            lineBottom = view.findViewById(R.id.view_line_bottom);
            textName = (TextView) view.findViewById(R.id.text_station_name);
            textAddress = (TextView) view.findViewById(R.id.text_station_address);
            textTimesLabel = (TextView) view.findViewById(R.id.text_start_times_label);
            textTimes = (TextView) view.findViewById(R.id.text_start_times);
        }
    }

    public interface AdapterBusLineStationsListener {
        void onBusStationPicked(int position);
    }
}
