package com.google.firebase.q;

public final class f {
   // Returns null when the class is missing at runtime.
   public static String a() {
      String version;
      // Only NoClassDefFoundError is caught; other throwables still propagate.
      try {
         version = l.d.n.toString();
      } catch (NoClassDefFoundError e) {
         version = null;
      }

      return version;
   }
}
