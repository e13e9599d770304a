/*
 * Shows a row of days in a RecyclerView, one calendar_cell per LocalDate, each labelled with its
 * day of month. The day equal to the shared CalendarUtils.selectedDate gets a different background
 * from the rest. A tap on a cell goes through the ViewHolder to the OnItemListener, with the
 * tapped position and its date.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.util.CalendarUtils;

import java.time.LocalDate;
import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {
    private final ArrayList<LocalDate> days;
    private final OnItemListener listener;

    public CalendarAdapter(ArrayList<LocalDate> days, OnItemListener listener) {
        this.days = days;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocalDate day = days.get(position);
        holder._tvDia.setText(String.valueOf(day.getDayOfMonth()));
        // If selectedDate is null, equals returns false, so every day gets the second background.
        holder._tvDia.setBackgroundResource(day.equals(CalendarUtils.selectedDate) ? R.drawable.badge_bien : R.drawable.badge_mal);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public interface OnItemListener {
        void onItemClick(int position, LocalDate date);
    }

    /**
     * The class is not static, so a click can reach the adapter's days list and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView _tvDia;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            _tvDia = itemView.findViewById(R.id.cc_tvDia);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the item is being removed or the adapter is updating.
            // The check keeps days.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(position, days.get(position));
        }
    }
}
