/*
 * Lists strings as tappable rows and passes the chosen string to a SelectionListener, together
 * with the selectedType fixed at construction. Because the type comes with every callback, one
 * listener can serve several lists by checking which type arrived.
 */
package com.bridevan.custom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.messages.SelectionListener;
import com.bridevan.lycaepin.R;

import java.util.List;

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.DialogViewHolder> {
   private LayoutInflater inflater;
   private List<String> items;
   private SelectionListener listener;
   private int selectedType;

   public DialogListAdapter(Context context, SelectionListener listener, List<String> items, int selectedType) {
      this.inflater = LayoutInflater.from(context);
      this.items = items;
      this.listener = listener;
      this.selectedType = selectedType;
   }

   @Override
   public void onBindViewHolder(DialogListAdapter.DialogViewHolder holder, int position) {
      holder.labelView.setText(this.items.get(position));
      holder.labelView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The value is read from items again at click time, using the position captured at
            // bind time. If the list changed after binding and no rebind followed, the callback
            // reports whatever now sits at that index.
            DialogListAdapter.this.listener.onOptionSelected(DialogListAdapter.this.selectedType, DialogListAdapter.this.items.get(position));
         }
      });
   }

   @Override
   public DialogListAdapter.DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new DialogListAdapter.DialogViewHolder(this.inflater.inflate(R.layout.dialog_list_row, parent, false));
   }

   @Override
   public int getItemCount() {
      // items must be non-null, because a null list throws here.
      return this.items.size();
   }

   class DialogViewHolder extends RecyclerView.ViewHolder {
      TextView labelView;

      public DialogViewHolder(View view) {
         super(view);
         this.labelView = view.findViewById(R.id.tv_label);
      }
   }
}
