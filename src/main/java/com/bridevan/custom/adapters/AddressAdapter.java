/*
 * Shows address-finder results as single-line RecyclerView rows, each displaying its address1
 * text, and reports the tapped row's Result to the hosting context. The constructor casts that
 * context to AddressClickListener, so it must implement that interface or construction throws
 * ClassCastException. setAddresses swaps in a copy of new results and redraws every row.
 */
package com.bridevan.custom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.lycaepin.R;
import com.bridevan.model.addressfinder.streets.Result;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
   private List<Result> addresses;
   private AddressAdapter.AddressClickListener listener;

   public AddressAdapter(Context context, List<Result> addresses) {
      this.addresses = addresses;
      this.listener = (AddressAdapter.AddressClickListener)context;
   }

   @Override
   public int getItemCount() {
      int count;
      // A null list from the constructor yields zero rows instead of a NullPointerException.
      if (this.addresses != null) {
         count = this.addresses.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(AddressViewHolder holder, int position) {
      Result item = this.addresses.get(position);
      holder.titleView.setText(item.getAddress().getAddress1());
      holder.titleView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            AddressAdapter.this.listener.onAddressClick(item);
         }
      });
   }

   @Override
   public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AddressAdapter.AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addresslist_item, parent, false));
   }

   public void setAddresses(List<Result> addresses) {
      // Because the rows come from a fresh copy, later edits to the caller's list change nothing
      // until setAddresses runs again. A null argument throws in addAll.
      this.addresses = new ArrayList<>();
      this.addresses.addAll(addresses);
      this.notifyDataSetChanged();
   }

   public interface AddressClickListener {
      void onAddressClick(Result result);
   }

   public class AddressViewHolder extends RecyclerView.ViewHolder {
      public final LycaTextView titleView;

      public AddressViewHolder(View view) {
         super(view);
         this.titleView = view.findViewById(R.id.title);
      }
   }
}
