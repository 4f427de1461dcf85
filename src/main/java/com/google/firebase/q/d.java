/*
 * Produces a space-separated list of pairs. The pairs from the set given at construction are
 * joined once and kept in field a, and each call to a() appends whatever pairs registry b reports
 * at that moment.
 */
package com.google.firebase.q;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;

import java.util.Iterator;
import java.util.Set;

public class d implements i_2 {
   private final String a;
   private final e b;

   d(Set<g_2> set, e registry) {
      this.a = d(set);
      this.b = registry;
   }

   public static n_2<i_2> b() {
      return n_2.a(i_2.class).b(u.k(g_2.class)).f(container -> new d(container.b(g_2.class), e.a())).d();
   }

   // Joins the entries as "name/version" pairs separated by spaces.
   private static String d(Set<g_2> set) {
      StringBuilder builder = new StringBuilder();
      Iterator<g_2> iterator = set.iterator();

      while(iterator.hasNext()) {
         g_2 item = iterator.next();
         builder.append(item.b());
         builder.append('/');
         builder.append(item.c());
         // A space is added only when another entry follows, which avoids a trailing space. For
         // example, entries x with 1 and y with 2 give "x/1 y/2".
         if (iterator.hasNext()) {
            builder.append(' ');
         }
      }

      return builder.toString();
   }

   @Override
   public String a() {
      String result;
      // When the registry reports nothing, the stored string is returned alone, with no trailing
      // space added.
      if (this.b.b().isEmpty()) {
         result = this.a;
      } else {
         result = this.a + ' ' + d(this.b.b());
      }

      return result;
   }
}
