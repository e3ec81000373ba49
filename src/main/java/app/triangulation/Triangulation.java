package app.triangulation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import app.drawing.geometry.Edge;
import app.drawing.geometry.Point;
import app.drawing.geometry.StrokeFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Triangulation {
  public List<StrokeFactory> triangles;
  public List<Point> points;
  public Bitmap bitmap;

  public Triangulation(Bitmap bitmap) {
    points = new CopyOnWriteArrayList<Point>();
    triangles = new CopyOnWriteArrayList<StrokeFactory>();
    this.bitmap = bitmap;
    // The initial triangles come from the bitmap before any points are added.
    triangles.addAll(StrokeFactory.triangulate(bitmap));
  }

  public void addPoint(Point point) {
    StrokeFactory result = null;
    points.add(point);

    for (StrokeFactory currentStrokeFactory : triangles) {

      float b1, b2, b3;
      // The point is inside, or on an edge, when no two side tests have opposite signs, which holds
      // for either winding order.
      b1 = Math.signum(currentStrokeFactory.side(point, currentStrokeFactory.first, currentStrokeFactory.second));
      b2 = Math.signum(currentStrokeFactory.side(point, currentStrokeFactory.second, currentStrokeFactory.third));
      b3 = Math.signum(currentStrokeFactory.side(point, currentStrokeFactory.third, currentStrokeFactory.first));

      if (b1 * b2 >= 0 && b2 * b3 >= 0 && b3 * b1 >= 0) {
        result = currentStrokeFactory;
        break;
      }
    }

    // A point outside every triangle is still recorded in points but leaves the mesh unchanged.
    if (result != null) {
      StrokeFactory t1 = new StrokeFactory(bitmap, result.first, result.second, point);
      StrokeFactory t2 = new StrokeFactory(bitmap, result.second, result.third, point);
      StrokeFactory t3 = new StrokeFactory(bitmap, result.third, result.first, point);

      triangles.add(t1);
      triangles.add(t2);
      triangles.add(t3);
      // Each new triangle keeps one old outer edge, and that edge is checked against its neighbour
      // below.
      triangles.remove(result);

      // the star pattern will be illegal ... we should flip them as we go.
      legalizeEdge(point, t1, new Edge(result.first, result.second));
      legalizeEdge(point, t2, new Edge(result.second, result.third));
      legalizeEdge(point, t3, new Edge(result.third, result.first));
    }
  }

  /**
   * Recursively flips sharedEdge while the neighbouring triangle makes it illegal, then checks the
   * two outer edges of each flipped triangle.
   */
  public final void legalizeEdge(Point newPoint, StrokeFactory newCluster, Edge sharedEdge) {
    // first, find the adjacent triangle.
    StrokeFactory adjacent = null;

    for (StrokeFactory strokeFactory : triangles) {
      if (strokeFactory.equals(newCluster)) {
        continue;
      }
      // The first other triangle holding both endpoints is taken as the neighbour.
      if (strokeFactory.hasEdge(sharedEdge.start, sharedEdge.end) == false) {
        continue;
      }
      adjacent = strokeFactory;
      break;
    }

    // if there is not one, return.
    if (adjacent == null) {
      return;
    }

    // second, find the point of the adjacent triangle that is not on the shared edge.
    Point adjacentUniquePoint = adjacent.opposite(sharedEdge);

    // next, check if it's legal.
    double angle1 = newCluster.angle(sharedEdge);
    double angle2 = adjacent.angle(sharedEdge);
    boolean inCircle;
    if (adjacentUniquePoint != null) {
      // circumcenter of the new triangle, from the perpendicular bisectors of two of its sides
      Point mid1 = newCluster.first.midpointWith(newCluster.second);
      Point mid2 = newCluster.second.midpointWith(newCluster.third);
      // A horizontal side has slope 0 and gives an infinite bisector slope, so the third side is
      // used instead.
      float slope1 = -1.0f / newCluster.first.slopeTo(newCluster.second);
      if (Float.isInfinite(slope1)) {
        mid1 = newCluster.third.midpointWith(newCluster.first);
        slope1 = -1.0f / newCluster.third.slopeTo(newCluster.first);
      }
      float slope2 = -1.0f / newCluster.second.slopeTo(newCluster.third);
      if (Float.isInfinite(slope2)) {
        mid2 = newCluster.third.midpointWith(newCluster.first);
        slope2 = -1.0f / newCluster.third.slopeTo(newCluster.first);
      }
      float intercept1 = mid1.y1 - mid1.x1 * slope1;
      // Where the two bisector lines y = slope*x + intercept meet; parallel bisectors divide by
      // zero.
      float centerX = (intercept1 - (mid2.y1 - mid2.x1 * slope2)) / (slope2 - slope1);
      Point center = new Point(centerX, slope1 * centerX + intercept1, true);
      double radius = newCluster.first.distanceTo(center);
      // illegal when the adjacent point lies inside the circumcircle
      inCircle = center.distanceTo(adjacentUniquePoint) <= radius;
    } else {
      inCircle = false;
    }

    // if it's illegal, remove and create the two new triangles then legalize them again.
    if (inCircle || angle1 + angle2 > Math.PI) {
      List<StrokeFactory> temp = new CopyOnWriteArrayList<StrokeFactory>();
      triangles.remove(adjacent);
      triangles.remove(newCluster);
      // Cached renders belong to the shape being replaced, so they are dropped.
      adjacent.cache = null;
      newCluster.cache = null;

      // next, find a shared edge to connect them.
      Edge connectingEdge = null;
      // First, check the shared edge from the old set. Does the new set contain that edge?
      if (adjacent.hasEdge(newCluster.first, newCluster.second)) {
        connectingEdge = new Edge(newCluster.first, newCluster.second);
      } else if (adjacent.hasEdge(newCluster.second, newCluster.third)) {
        connectingEdge = new Edge(newCluster.second, newCluster.third);
      } else if (adjacent.hasEdge(newCluster.third, newCluster.first)) {
        connectingEdge = new Edge(newCluster.third, newCluster.first);
      }

      Point p1 = adjacent.opposite(connectingEdge);
      Point p2 = newCluster.opposite(connectingEdge);

      // The flip replaces the shared edge with the p1 to p2 diagonal, giving two triangles across
      // it.
      StrokeFactory t1 = new StrokeFactory(bitmap, p1, connectingEdge.start, p2);
      StrokeFactory t2 = new StrokeFactory(bitmap, p1, connectingEdge.end, p2);

      triangles.add(t1);
      triangles.add(t2);
      temp.add(t1);
      temp.add(t2);

      Edge newEdge = new Edge(newPoint, adjacentUniquePoint);
      Point t1p = temp.get(0).opposite(newEdge);
      Point t2p = temp.get(1).opposite(newEdge);
      legalizeEdge(newPoint, temp.get(0), new Edge(t1p, adjacentUniquePoint));
      legalizeEdge(newPoint, temp.get(1), new Edge(adjacentUniquePoint, t2p));
    }
  }

  /**
   * Each triangle's shader wraps its own bitmap, so the shader is rebuilt and cached renders
   * dropped when the image changes.
   */
  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    for (StrokeFactory strokeFactory : triangles) {
      strokeFactory.cache = null;
      strokeFactory.bitmap = bitmap;
      strokeFactory.shader = new BitmapShader(strokeFactory.bitmap, Shader.TileMode.REPEAT,
          Shader.TileMode.REPEAT);

      strokeFactory.paint.setShader(strokeFactory.shader);
    }
  }

  /** No points, only the two base triangles again. */
  public void clear() {
    points.clear();
    triangles.clear();
    triangles.addAll(StrokeFactory.triangulate(bitmap));
  }

  public void clearCache() {
    triangles.forEach(strokeFactory -> strokeFactory.cache = null);
    System.gc();
  }

  /**
   * The output matches the source bitmap size; only triangles reporting visible are drawn.
   */
  public Bitmap render(Bitmap.Config config) {
    Bitmap result =
        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
    Canvas c = new Canvas(result);

    for (StrokeFactory cluster : triangles) {
      if (cluster.isVisible()) {
        cluster.draw(c, config);
      }
    }

    return result;
  }

}
