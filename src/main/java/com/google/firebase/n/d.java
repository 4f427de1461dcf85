/*
 * Implements f by querying the object from provider a_4 for two flags at the current time and
 * folding them into one value of enum a. b() registers a factory lambda that calls the private
 * constructor with the container's Context and set of e entries.
 */
package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;
import com.google.firebase.components.z;
import com.google.firebase.o.b;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d implements f {
   private static final ThreadFactory b = runnable -> new Thread(runnable, "heartbeat-information-executor");
   private b<g_2> a_4;

   private d(Context context, Set<e> set) {
      // With core size 0, a maximum of 1 and an unbounded queue, at most one thread runs, and it
      // ends after 30 idle seconds.
      this(new z(() -> g_2.a(context)), set,
            new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), b));
   }

   d(b<g_2> provider, Set<e> set, Executor executor) {
      this.a_4 = provider;
   }

   public static n_2<f> b() {
      return n_2.a(f.class).b(u.j(Context.class)).b(u.k(e.class)).f(container -> new d(container.a(Context.class), container.b(e.class))).d();
   }

   @Override
   public a a(String name) {
      long currentTimeMillis = System.currentTimeMillis();
      // Both queries share one timestamp, so they are judged at the same moment.
      boolean sdkHeartbeat = this.a_4.get().d(name, currentTimeMillis);
      boolean globalHeartbeat = this.a_4.get().c(currentTimeMillis);
      a result;
      // For example, sdkHeartbeat false and globalHeartbeat true give GLOBAL, whose h() code is 2,
      // and both true give COMBINED, code 3.
      if (sdkHeartbeat && globalHeartbeat) {
         result = a.COMBINED;
      } else if (globalHeartbeat) {
         result = a.GLOBAL;
      } else if (sdkHeartbeat) {
         result = a.SDK;
      } else {
         result = a.NONE;
      }

      return result;
   }
}
