/*
 * Callback that receives the string resource id of a tapped menu entry's label, as MenuAdapter
 * passes it.
 */
package com.bridevan.custom.adapters;

public interface MenuClickListener {
   void onItemClick(int nameId);
}
