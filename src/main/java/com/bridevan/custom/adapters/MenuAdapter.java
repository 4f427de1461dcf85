/*
 * Renders a grid of menu cards. Each card comes from an IntPair whose first value is a string
 * resource id for the label and whose second is a drawable resource id for the icon. Tapping a
 * card sends the label id to the context, which must implement MenuClickListener. The list is
 * fixed at construction, and no method replaces it.
 */
package com.bridevan.custom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.lycaepin.R;
import com.bridevan.model.IntPair;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
   private Context context;
   private LayoutInflater inflater;
   private List<IntPair> items;
   private MenuClickListener listener;

   public MenuAdapter(Context context, List<IntPair> items) {
      this.context = context;
      this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.items = items;
      // The cast runs at construction, so a context that lacks MenuClickListener throws
      // ClassCastException at once rather than on the first tap.
      this.listener = (MenuClickListener)this.context;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(MenuAdapter.MenuViewHolder holder, int position) {
      final IntPair item = this.items.get(position);
      holder.nameView.setText(item.getFirst());
      holder.imageView.setImageResource(item.getSecond());
      // The listener sits on the whole card frame rather than the label or image, so a tap
      // anywhere in the cell counts.
      holder.cardView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            MenuAdapter.this.listener.onItemClick(item.getFirst());
         }
      });
   }

   @Override
   public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new MenuAdapter.MenuViewHolder(this.inflater.inflate(R.layout.cameroon_grid_menu_item, parent, false));
   }

   protected class MenuViewHolder extends RecyclerView.ViewHolder {
      FrameLayout cardView;
      LycaTextView nameView;
      ImageView imageView;

      private MenuViewHolder(View view) {
         super(view);
         this.cardView = view.findViewById(R.id.card);
         this.nameView = view.findViewById(R.id.menu_item_name);
         this.imageView = view.findViewById(R.id.menu_image_view);
      }
   }
}
