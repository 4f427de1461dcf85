/*
 * Contract that maps a name to a value of enum a. Each constant carries a fixed int code from 0 to
 * 3, read through h().
 */
package com.google.firebase.n;

public interface f {
   a a(String name);

   public static enum a {
      NONE(0),
      SDK(1),
      GLOBAL(2),
      COMBINED(3);

      private final int j;

      private a(int j) {
         this.j = j;
      }

      public int h() {
         return this.j;
      }
   }
}
