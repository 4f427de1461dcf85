/*
 * Shows a one-line-per-row list that comes from one of three sources: plain strings, country
 * objects or address objects. The view type passed to the constructor picks which list is read and
 * which text each row shows. Every row inflates the same item layout and binds its title view.
 * Tapping a title passes the row's object (country and address modes) or its string (plain mode)
 * to the hosting context. That context must implement OnItemActionListener, because both
 * constructors cast it. The setters copy the given list into a new one and redraw every row.
 */
package com.bridevan.lycaepin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.addressfinder.streets.Address;
import com.bridevan.model.melissacountries.response.MelissaCountry;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends

        RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    /**
     * Taken from the constructor's context by a cast; receives every row tap.
     */
    private OnItemActionListener listener;
    private List<String> items;
    /**
     * Backing list for the two object modes; plain-string mode reads items instead.
     */
    private List<Object> objects;
    // 4827: countries, 4828: addresses, otherwise plain strings
    private int viewType = -1;

    /**
     * In object modes the object is passed and the string is empty. In plain mode the object is
     * null and the string is passed, so a null first argument marks a plain-string tap.
     */
    private void onItemClick(int position, AddressViewHolder holder, View view) {
        if(viewType == 4827){
            listener.onItemAction(objects.get(position), holder.titleView, "");
        } else if (viewType == 4828){
            listener.onItemAction(objects.get(position), holder.titleView, "");
        } else {
            listener.onItemAction(null, holder.titleView, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // In an object mode with no object list yet, this falls back to the string list size,
        // which is 0 when that list is null too.
        if(viewType == 4827 || viewType == 4828){
            if(objects != null)
                return objects.size();
        }
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // Each cast must match the mode, for example every element must be a MelissaCountry in
        // mode 4827, or the cast throws ClassCastException.
        if (viewType == 4827){
            MelissaCountry country = (MelissaCountry)objects.get(position);
            holder.titleView.setText(country.getEnglish());
            Log.i("Country name", country.getEnglish() + viewType);
        } else if (viewType == 4828){
            Address address = (Address)objects.get(position);
            holder.titleView.setText(address.getAddress());
        } else {
            holder.titleView.setText(items.get(position));
        }
        // The listener is attached again on every bind, so a recycled holder reports its current
        // position.
        holder.titleView.setOnClickListener(view -> onItemClick(position, holder, view));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addresslist_item, parent, false);
        return new AddressViewHolder(view);
    }

    /**
     * Plain-string mode: viewType stays -1, so rows read items.
     */
    public AddressAdapter(Context context, List<String> items) {
        this.items = items;
        this.listener = (OnItemActionListener) context;
    }

    public AddressAdapter(Context context, List<?> objects, int viewType) {
       // Unchecked cast; element types are only checked when rows are bound.
       this.objects = (List<Object>) objects;
       this.viewType = viewType;
        this.listener = (OnItemActionListener) context;
    }

    /**
     * Refills objects but keeps viewType, so rows are drawn as addresses only when the adapter was
     * built with 4828.
     */
    public void setAddresses(List<Address> addresses){
        objects = new ArrayList<>();
        objects.addAll(addresses);
        this.notifyDataSetChanged();
    }
    public void setCountries(List<MelissaCountry> melissaCountries){
        objects = new ArrayList<>();
        objects.addAll(melissaCountries);
        this.notifyDataSetChanged();
    }
    /**
     * Copies into a new list, so later adds or removes on the caller's list do not change what
     * this adapter shows.
     */
    public void setItems(List<String> streets){
        items = new ArrayList<>();
        items.addAll(streets);
        this.notifyDataSetChanged();
    }

    interface OnItemActionListener {
        void onItemAction(Object object, LycaTextView textView, String selected);
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public final LycaTextView titleView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
