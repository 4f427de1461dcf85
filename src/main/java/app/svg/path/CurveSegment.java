/*
 * Pairs a start and an end TimedPoint; setEndpoints stores both references and returns this for
 * chaining.
 */
package app.svg.path;

public class CurveSegment {
    public TimedPoint start;
    public TimedPoint end;

    public CurveSegment setEndpoints(TimedPoint start, TimedPoint end) {
        this.start = start;
        this.end   = end;

        return this;
    }
}
