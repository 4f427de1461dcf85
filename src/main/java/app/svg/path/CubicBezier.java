/*
 * Stores references to the four TimedPoints of a cubic Bézier curve. It estimates the curve's
 * length by adding up straight chords between sampled points.
 */
package app.svg.path;

public class CubicBezier {
    private static final int LEGNTH_RESOLUTION = 10;

    public TimedPoint startPoint;
    public TimedPoint controlPoint1;
    public TimedPoint controlPoint2;
    public  TimedPoint endPoint;

    public CubicBezier setPoints(TimedPoint startPoint, TimedPoint controlPoint1, TimedPoint controlPoint2, TimedPoint endPoint) {
        this.startPoint    = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint      = endPoint;

        return this;
    }

    public float measureLength() {
        float length = 0.0F;
        double xa     = 0.0D;
        double ya     = 0.0D;
        
        // Eleven samples at t = 0, 0.1, …, 1 give ten chords; the literal 10 matches
        // LEGNTH_RESOLUTION.
        for(int i = 0; i <= 10; i++) {
            // The cast before dividing keeps t fractional; integer division would make it 0 for
            // every i below 10.
            float t  = (float) i/ LEGNTH_RESOLUTION;
            double x = this.calcCoordinate(t, this.startPoint.x, this.controlPoint1.x, this.controlPoint2.x, this.endPoint.x);
            double y = this.calcCoordinate(t, this.startPoint.y, this.controlPoint1.y, this.controlPoint2.y, this.endPoint.y);

            // The first sample only seeds the previous point.
            if (i > 0) {
                double x_diff = x - xa;
                double y_diff = y - ya;
                length = (float) (length + Math.sqrt(x_diff * x_diff + y_diff * y_diff));
            }

            xa = x;
            ya = y;
        }

        return length;
    }

    public double calcCoordinate(float t, float p0, float p1, float p2, float p3) {
        // Bernstein form: t = 0 gives p0 and t = 1 gives p3. At t = 0.5 the weights are 1/8, 3/8,
        // 3/8 and 1/8.
        return p0 * (1.0 - t) * (1.0 - t) * (1.0 - t) + p1 * 3.0 * (1.0 - t) * (1.0 - t) * t + p2 * 3.0 * (1.0 - t) * t * t + p3 * t * t * t;
    }
}
