/*
 * Callback for a chosen list option that receives the list's type code and the chosen string.
 */
package com.bridevan.custom.messages;

public interface SelectionListener {
   void onOptionSelected(int type, String value);
}
