/*
 * Immutable integer coordinate with value equality; a CenterPoint equals a plain Point at the same
 * coordinates, since its group is ignored.
 */
package vision.pattern;

public class Point {
    public final int pointX;
    public final int pointY;

    public Point(int x, int y) {
        this.pointX = x;
        this.pointY = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }
        Point point = (Point) obj;
        if (this.pointX == point.pointX && this.pointY == point.pointY) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Swapped coordinates collide: (1, 2) and (2, 1) both hash to 3.
        return this.pointX ^ this.pointY;
    }

    @Override
    public final String toString() {
        // Prints x, then y in brackets, so (3, 4) becomes "3(4)".
        StringBuilder sb = new StringBuilder();
        sb.append(this.pointX);
        sb.append("(");
        sb.append(this.pointY);
        sb.append(')');
        return sb.toString();
    }
}
