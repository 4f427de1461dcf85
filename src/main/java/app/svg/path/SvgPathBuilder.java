/*
 * Builds one SVG path element from a start point. Each appendCubic writes its control and end
 * points as offsets from the current point, then moves the current point to the end. toString puts
 * an absolute M move to the start in front and wraps the result with the stroke width.
 */
package app.svg.path;

public class SvgPathBuilder {
    public static final Character MOVE_COMMAND = 'M';
    public static final Character CUBIC_COMMAND = 'c';

    private final StringBuilder path;
    private final PathPoint startPoint;
    private PathPoint currentPoint;
    private final Integer strokeWidth;

    public SvgPathBuilder(PathPoint startingPoint, Integer strokeWidth) {
        this.strokeWidth  = strokeWidth;
        this.startPoint   = startingPoint;
        this.currentPoint   = this.startPoint;
        this.path         = new StringBuilder();

        // A single 'c' is written once; later segments follow it as repeated relative cubics.
        this.path.append(CUBIC_COMMAND);
    }

    private String formatSegment(PathPoint c1, PathPoint c2, PathPoint endPoint) {
        // With current point (10,10) and c1 (12,10), c2 (14,12), end (15,15), this yields "2,0 4,2
        // 5,5 ".
        String s = c1.formatRelativeTo(this.currentPoint) + ' ' + c2.formatRelativeTo(this.currentPoint) + ' ' + endPoint.formatRelativeTo(this.currentPoint) + ' ';

        if ("c0 0 0 0 0 0".equals(s)) {
            s = "";
        }

        return s;
    }

    public SvgPathBuilder appendCubic(PathPoint c1, PathPoint c2, PathPoint end) {
        this.path.append(this.formatSegment(c1, c2, end));
        // Moved only after formatting, so the offsets are measured from the previous end.
        this.currentPoint = end;

        return this;
    }

    public final PathPoint getCurrentPoint() {
        return this.currentPoint;
    }

    public final Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public String toString() {
        return "<path " + "stroke-width=\"" + this.strokeWidth + "\" " + "d=\"" + MOVE_COMMAND + this.startPoint + this.path + "\"/>";
    }
}
