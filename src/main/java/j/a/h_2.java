/*
 * Abstract scheduling base. c gets a worker from the abstract a(), wraps the command through
 * j.a.o.a.r and nested class a, schedules it on that worker, and returns the task so the caller
 * can call h() on it. Both b(Runnable) methods schedule with zero delay.
 */
package j.a;

import java.util.concurrent.TimeUnit;

import j.a.n.g.e;

public abstract
class h_2 {
    static {
        long toleranceMinutes = Long.getLong("rx2.scheduler.drift-tolerance", 15L);

        TimeUnit.MINUTES.toNanos(toleranceMinutes);
    }

    public j.a.k.b b(Runnable command) {
        return c(command, 0L, TimeUnit.NANOSECONDS);
    }

    public j.a.k.b c(Runnable command, long delay, TimeUnit unit) {
        // Each call requests a new worker, which the returned task releases after running.
        final b worker = a();
        final Runnable decoratedRunnable = j.a.o.a.r(command);
        final a task = new a(decoratedRunnable, worker);

        worker.c(task, delay, unit);

        return task;
    }

    public abstract b a();

    public static abstract
    class b implements j.a.k.b {
        public j.a.k.b b(Runnable run) {
            return c(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract j.a.k.b c(Runnable run, long delay, TimeUnit unit);

        public long a(TimeUnit unit) {
            // Wall-clock time converted to the requested unit, truncating, so 1500 ms in SECONDS
            // gives 1.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    static final
    class a implements j.a.k.b, Runnable {
        final b        k;
        final Runnable j;

        Thread l;

        a(Runnable runnable, b worker) {
            this.j = runnable;
            this.k = worker;
        }

        @Override
        public void run() {
            // Records the running thread so h() can tell whether it is called from inside the run.
            l = Thread.currentThread();

            try {
                j.run();
            } finally {
                // Runs even when the command throws, so the worker is released after each run.
                h();
                l = null;
            }
        }

        @Override
        public void h() {
            // When called from the running thread with a worker of type e, calls that worker's
            // f(); otherwise calls its h().
            if (l == Thread.currentThread() && k instanceof e) {
                ((e) k).f();
            } else {
                k.h();
            }
        }
    }
}
