/*
 * Abstract base whose instance methods each pass a new wrapper around this to j.a.o.a.k and return
 * the result.
 */
package j.a;

public abstract
class c {
    /**
     * Read once from the system property rx2.buffer-size, which defaults to 128 when absent.
     * Math.max keeps it at least 1, so "0" gives 1.
     */
    static final int a_4 = Math.max(
            1,
            Integer.getInteger("rx2.buffer-size", 128)
    );

    public static int b() {
        return a_4;
    }

    /**
     * Uses the default buffer size, unbounded, with delayError set to false.
     */
    public final c c() {
        return d(b(), false, true);
    }

    public final c d(int capacityHint, boolean delayError, boolean unbounded) {
        j.a.n.b.b.d(capacityHint, "capacity");

        // The wrapper takes unbounded before delayError, the reverse of this method's parameter
        // order.
        return j.a.o.a.k(new j.a.n.e.a.c<>(this, capacityHint, unbounded, delayError, j.a.n.b.a.b));
    }

    public final c e() {
        return j.a.o.a.k(new j.a.n.e.a.d<>(this));
    }

    public final c f() {
        return j.a.o.a.k(new j.a.n.e.a.f<>(this));
    }
}
