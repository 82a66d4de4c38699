/*
 * Shows a flat mixed list of ItemBusLine headers, each followed by its ItemBusStation rows. Every
 * station row finds its header by walking backwards, and uses that header's colour and info. Start
 * times are coloured against the current time captured at construction, as in the single-line
 * adapter. The info text is appended only to the last station of each group. Taps dispatch to the
 * line or station callback, depending on the item's type.
 */
package com.norlador.busbl.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.models.ItemTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterStationDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Object> list = new ArrayList<>();
    private AdapterStationDetailsListener listener;

    /**
     * Any item that is not an ItemBusLine is treated as a station row.
     */
    private static final int TYPE_LINE = 1;
    private static final int TYPE_STATION = 2;

    private Context context;
    private int colorTransparent;

    private static final String TIME_NULL = "00:00";
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Fixed when the adapter is built, so highlighting reflects the time of creation, not the time
     * of binding.
     */
    final String currentTime  = timeFormatter.format(new Date());

    private java.sql.Time timeCurrent;

    public AdapterStationDetails(Context context){
        this.context = context;
        colorTransparent  = ContextCompat.getColor(context, R.color.transparent);

        try {
            timeCurrent = new java.sql.Time(timeFormatter.parse(currentTime).getTime());
        } catch (ParseException e) {
            timeCurrent = null;
        }
    }

    public void setPickedListener(AdapterStationDetailsListener listener){
        this.listener = listener;
    }

    /**
     * Does not notify the adapter; the caller must call notifyDataSetChanged after adding items.
     */
    public void addItem(Object item){
        list.add(item);
    }

    /**
     * Returns the live backing list, so changes made through it also skip notification.
     */
    public ArrayList<Object> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) instanceof ItemBusLine ? TYPE_LINE : TYPE_STATION);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_LINE) return new ViewHolderLine(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_line, parent, false));
        else return new ViewHolderStation(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_station_details, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof ViewHolderLine){
            ItemBusLine item = (ItemBusLine) list.get(position);
            ViewHolderLine holder = (ViewHolderLine) viewHolder;
            if(item.getNumber().trim().equals("*")){
                holder.textName.setText(item.getName());
            } else {
                holder.textName.setText(Html.fromHtml("<b>" + item.getNumber() + "</b> - " + item.getName()));
            }

            // The header's bottom connector is filled in the line colour, so it joins the top
            // connector of the first station below.
            holder.viewBottomIndicator.setBackgroundColor(item.getParsedColor());

            OvalShape shape = new OvalShape();
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setColor(item.getParsedColor());

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.viewIndicator.setBackground(drawable);
            } else {
                //noinspection deprecation
                holder.viewIndicator.setBackgroundDrawable(drawable);
            }

        } else if(viewHolder instanceof ViewHolderStation){
            ItemBusStation item = (ItemBusStation) list.get(position);
            int positionLine = 1;
            // Steps back until it reaches a non-station item. For example, in [line, s1, s2],
            // binding index 2 checks index 1 (a station) and then index 0 (the line). Every
            // station must have a line somewhere before it.
            while(list.get(position - positionLine) instanceof ItemBusStation){
                positionLine += 1;
            }
            ItemBusLine line = (ItemBusLine) list.get(position - positionLine);
            ViewHolderStation holder = (ViewHolderStation) viewHolder;

            holder.textName.setText(item.getName());
            holder.textAddress.setText(item.getAddress());

            // All station rows here use a hollow ring stroked in the parent line's colour, with no
            // filled end dots.
            GradientDrawable indicator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorTransparent,colorTransparent});
            indicator.setStroke(context.getResources().getDimensionPixelOffset(R.dimen.indicator_stroke), line.getParsedColor());
            indicator.setShape(GradientDrawable.OVAL);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.viewIndicator.setBackground(indicator);
            } else {
                //noinspection deprecation
                holder.viewIndicator.setBackgroundDrawable(indicator);
            }

            String times = null;
            if(item.getStartTimes().size() > 0){
                holder.textTimesLabel.setVisibility(View.VISIBLE);
                holder.textTimes.setVisibility(View.VISIBLE);

                if(item.getStartTimes().size() == 1 && item.getStartTimes().get(0).getTime().trim().equals(TIME_NULL)){
                    times = context.getString(R.string.bus_line_no_starts_today);
                } else {
                    boolean first = true;
                    for (ItemTime time: item.getStartTimes()) {
                        // Get packet text color, red for first upcoming start
                        String text = time.getTime();
                        java.sql.Time timeBus = null;
                        try {
                            // The time is parsed only when a current time exists; otherwise every
                            // time stays as plain text.
                            if(timeCurrent != null) {
                                timeBus = new java.sql.Time(timeFormatter.parse(time.getTime()).getTime());
                                if (timeBus.after(timeCurrent)) {
                                    // Untagged upcoming times: the first is red and the rest are
                                    // dark. A tagged one takes its packet colour and ends the red
                                    // marker.
                                    if (time.getTag() <= 0) {
                                        if (first) {
                                            text = "<font color=\"" + "#c0392b" + "\">" + time.getTime() + "</font>";
                                            first = false;
                                        } else {
                                            text = "<font color=\"" + "#34495e" + "\">" + time.getTime() + "</font>";
                                        }
                                    } else {
                                        text = getPacketColorString(time.getTag(), time.getTime());
                                        first = false;
                                    }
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
            } else {
                holder.textTimesLabel.setVisibility(View.GONE);
                holder.textTimes.setVisibility(View.GONE);
            }
            // A station is last in its group when it ends the list or the next item is a line. Its
            // bottom connector is then hidden while the top one stays coloured.
            if(list.size() <= position + 1 || !(list.get(position + 1) instanceof ItemBusStation)){
                holder.lineBottom.setBackgroundColor(colorTransparent);
                holder.lineTop.setBackgroundColor(line.getParsedColor());

                // times is null when the station has no start times, so the info is only appended
                // when times are being shown.
                if(line.getInfo() != null && times != null) {
                    times +=  "<br><br>";
                    String[] split = line.getInfo().split(";");
                    for (int i = 0; i < split.length; i++) {
                        if(i == split.length - 1){
                            times += getPacketColorString(i + 1, split[i]);
                        } else {
                            times += getPacketColorString(i + 1, split[i]) + "<br>";
                        }
                    }
                }
            } else {
                holder.lineTop.setBackgroundColor(line.getParsedColor());
                holder.lineBottom.setBackgroundColor(line.getParsedColor());
            }
            // When there are no times, the text is not reset; the view was hidden above.
            if(times != null) {
                holder.textTimes.setText(Html.fromHtml(times));
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again at click time by the bound position, and the type
                // check picks the callback.
                Object item = list.get(position);
                if(item instanceof ItemBusLine && listener != null){
                    listener.onBusLinePicked((ItemBusLine) item);
                } else if(item instanceof ItemBusStation && listener != null){
                    listener.onBusStationPicked((ItemBusStation) item);
                }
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
        // Tags 1 to 4 have their own colours; every other tag falls back to the dark default.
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

    public static class ViewHolderLine extends RecyclerView.ViewHolder {
        public View viewIndicator;
        public View viewBottomIndicator;
        public TextView textName;

        public ViewHolderLine(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.view_indicator);
            viewBottomIndicator = view.findViewById(R.id.view_line_bottom);
            textName = (TextView) view.findViewById(R.id.textView);
        }
    }

    public static class ViewHolderStation extends RecyclerView.ViewHolder {
        public View viewIndicator;
        public View lineTop;
        public View lineBottom;
        public TextView textName;
        public TextView textAddress;
        public TextView textTimesLabel;
        public TextView textTimes;

        public ViewHolderStation(View view) {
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

    public interface AdapterStationDetailsListener {
        void onBusLinePicked(ItemBusLine line);
        void onBusStationPicked(ItemBusStation station);
    }
}
