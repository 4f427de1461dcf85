/*
 * Shows titles as a single-choice list. Tapping a row or calling select marks that index, and then
 * every row is rebound so only the marked row is selected and drawn in the bold condensed font.
 * selectedPosition starts at -1, meaning nothing is chosen, and while it stays there
 * getSelectedTitle returns an empty string.
 */
package com.bridevan.custom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.lycaepin.R;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
   private int selectedPosition = -1;
   private List<String> titles;

   public TitleAdapter(List<String> titles) {
      this.titles = titles;
   }

   @Override
   public int getItemCount() {
      return this.titles.size();
   }

   public String getSelectedTitle() {
      String title;
      if (this.selectedPosition >= 0) {
         title = this.titles.get(this.selectedPosition);
      } else {
         title = "";
      }

      return title;
   }

   @Override
   public void onBindViewHolder(TitleAdapter.TitleViewHolder holder, final int position) {
      holder.titleView.setText(this.titles.get(position));
      holder.titleView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            TitleAdapter.this.selectedPosition = position;
            // The previous selection is cleared only because every row is rebound. Refreshing just
            // the tapped row would leave the old row still bold.
            TitleAdapter.this.notifyDataSetChanged();
         }
      });
      if (this.selectedPosition == position) {
         holder.titleView.setSelected(true);
      } else {
         holder.titleView.setSelected(false);
      }

      // The font follows the selected state set just above, so a recycled holder never keeps the
      // font of the row it showed before.
      if (holder.titleView.isSelected()) {
         holder.titleView.setFontType("robotocondensedbold.ttf");
      } else {
         holder.titleView.setFontType("robotocondensedregular.ttf");
      }

   }

   @Override
   public TitleAdapter.TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TitleAdapter.TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_title_item, parent, false));
   }

   public void select(String title) {
      if (title != null) {
         for(int i = 0; i < this.titles.size(); ++i) {
            // Only the first matching title is selected. A null title, or one not in the list,
            // leaves the current selection unchanged.
            if (this.titles.get(i).equals(title)) {
               this.selectedPosition = i;
               this.notifyDataSetChanged();
               break;
            }
         }
      }

   }

   public class TitleViewHolder extends RecyclerView.ViewHolder {
      LycaTextView titleView;

      public TitleViewHolder(View view) {
         super(view);
         this.titleView = view.findViewById(R.id.tvTitle);
      }
   }
}
