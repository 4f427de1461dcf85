/*
 * Generic callback interface: a no-argument call, a j.a.k.b, a Throwable and a T value.
 */
package j.a;

public interface
g_2<T> {
    void a();
    void b(j.a.k.b disposable);
    void c(Throwable error);
    void d(T value);
}
