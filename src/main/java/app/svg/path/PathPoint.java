/*
 * Integer point for SVG path text. It is made directly or by rounding a TimedPoint, prints as
 * "x,y" and is compared by value.
 */
package app.svg.path;

class PathPoint {
    final Integer x;
    final Integer y;

    public PathPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public PathPoint(TimedPoint point) {
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        this.x = Math.round(point.x);
        this.y = Math.round(point.y);
    }

    public String formatCoordinates() {
        return this.x + "," + this.y;
    }

    public String formatRelativeTo(PathPoint other) {
        // Offset from other: (10,5) relative to (4,8) prints "6,-3".
        return (new PathPoint(this.x - other.x, this.y - other.y)).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && PathPoint.class == obj.getClass()) {
            PathPoint path = (PathPoint)obj;
            // Compares the boxed values; == on Integer would compare references.
            if (!this.x.equals(path.x)) {
                return false;
            } else {
                return this.y.equals(path.y);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.x.hashCode() * 31 + this.y.hashCode();
    }

    @Override
    public String toString() {
        return this.formatCoordinates();
    }
}
