/*
 * Mutable point stamped with the wall-clock time of its last set call, used to measure distance
 * and speed between samples.
 */
package app.svg.path;

public class TimedPoint {
    public long timestamp;
    public float x;
    public float y;

    public float distanceTo(TimedPoint another) {
        return (float) Math.sqrt(Math.pow(another.x - this.x, 2) + Math.pow(another.y - this.y, 2));
    }

    public TimedPoint set(float x, float y) {
        this.x = x;
        this.y = y;
        this.timestamp = System.currentTimeMillis();

        return this;
    }

    public float speedFrom(TimedPoint start) {
        // Distance per millisecond of the time difference between the two points.
        float speed = this.distanceTo(start) / (this.timestamp - start.timestamp);
        // NaN, from 0/0 when both points share place and time, is the only value unequal to itself
        // and becomes 0. Movement in zero time stays Infinity.
        if (speed != speed) {
            speed = 0.0F;
        }

        return speed;
    }
}
