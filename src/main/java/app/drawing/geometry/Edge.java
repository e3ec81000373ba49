package app.drawing.geometry;

/**
 * A side of a mesh triangle, from start to end.
 */
public class Edge {
    public Point start, end;

    public Edge(Point start, Point end) {
        this.start = start;
        this.end = end;
    }
}
