/*
 * Unit tests under Robolectric with native graphics, each building its own objects. They cover the
 * capture file name, the triangulation of a bitmap into triangles with empty circumcircles, Point
 * parceling, equality and drawing, the MP4 name filter, the splash screen's remote flag, and the
 * order in which AdManager runs show listeners. remoteConfig writes remote_config.json in the app
 * files dir, and adShowWithoutReadyAd uses the AdManager singleton.
 */
package com.brirovex.pixa.loop.motion.animation;

import static com.brirovex.pixa.loop.motion.animation.Fixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import app.capture.MediaCapture;
import app.drawing.geometry.Point;
import app.drawing.geometry.StrokeFactory;
import app.flow.AdManager;
import app.flow.Mp4FileFilter;
import app.flow.SplashAdListener;
import app.triangulation.Triangulation;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /** Job 20: DCIM/<app name>/<app name>_<yyyyMMdd_HHmmss>.jpg, ASCII digits whatever the device language. */
    @Test
    public void mediaCaptureUri() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        String name = a.getString(R.string.app_name);
        // Rounded down to whole seconds because the file name keeps only seconds. Otherwise a name
        // made in the same second would parse below t0: 12345678 ms becomes 12345000.
        long t0 = System.currentTimeMillis() / 1000 * 1000;
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        Uri u;
        try {
            // The callbacks stay empty; only createOutputUri is exercised.
            u = new MediaCapture(a) {
                public void onStart() {
                }

                public void onImageSaved(Uri uri) {
                }
            }.createOutputUri();
        } finally {
            Locale.setDefault(locale);
        }
        File f = new File(u.getPath());
        assertEquals("file", u.getScheme());
        assertEquals(new File(dcim, name), f.getParentFile());
        assertTrue(f.getParentFile().isDirectory());
        // \Q…\E quotes the app name, so any regex characters in it match literally.
        assertTrue(f.getName(), f.getName().matches("\\Q" + name + "\\E_[0-9]{8}_[0-9]{6}\\.jpg"));
        // The substring skips the name and its underscore. SimpleDateFormat.parse(String) stops
        // after the pattern, so the trailing ".jpg" is ignored.
        long t = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(f.getName().substring(name.length() + 1)).getTime();
        assertTrue(t >= t0 && t <= System.currentTimeMillis());
    }

    /** Every triangle has area, no vertex strictly inside its circumcircle, each point (also one on an edge) splits the triangle holding it; clear() goes back to the base. */
    @Test
    public void triangulation() {
        // The triangle areas must sum to 100 × 80 = 8000, so the base triangles cover the whole
        // bitmap.
        Bitmap b = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Triangulation tr = null;
        // Seeds alternate between grid and random points. tr survives the loop so clear() can be
        // checked on the last one.
        for (int seed = 0; seed < 6; seed++) {
            Random r = new Random(seed);
            tr = new Triangulation(b);
            for (int i = 0; i < 30; i++) {
                // even seeds: a grid, with many points on one circle
                Point p = seed % 2 == 0 ? new Point(5 * (1 + r.nextInt(19)), 5 * (1 + r.nextInt(15)), false)
                        : new Point(1 + r.nextInt(98), 1 + r.nextInt(78), false);
                // Equal points are skipped. Grid seeds repeat often, since 30 draws land on only
                // 19 × 15 cells.
                if (!tr.points.contains(p)) {
                    tr.addPoint(p);
                }
            }
            double area = 0;
            for (StrokeFactory t : tr.triangles) {
                assertTrue(t.isVisible());
                // side is treated as a cross product, twice the signed area, so its absolute value
                // halved is the triangle's area.
                area += Math.abs(t.side(t.third, t.first, t.second)) / 2;
                Point a = t.first, c = t.second, e = t.third;
                // d is the circumcenter denominator, and ux and uy are the circumcenter. A
                // collinear triangle would make d zero, which is why isVisible is asserted first.
                double d = 2 * (a.x1 * (c.y1 - e.y1) + c.x1 * (e.y1 - a.y1) + e.x1 * (a.y1 - c.y1));
                double ux = (sq(a) * (c.y1 - e.y1) + sq(c) * (e.y1 - a.y1) + sq(e) * (a.y1 - c.y1)) / d;
                double uy = (sq(a) * (e.x1 - c.x1) + sq(c) * (a.x1 - e.x1) + sq(e) * (c.x1 - a.x1)) / d;
                double radius = Math.hypot(a.x1 - ux, a.y1 - uy);
                for (StrokeFactory o : tr.triangles) {
                    for (Point p : new Point[]{o.first, o.second, o.third}) {
                        // Every vertex of every triangle must lie on or outside the circle. The
                        // 1e-3 slack lets cocircular grid points pass, so only a point strictly
                        // inside fails.
                        assertTrue("seed " + seed + " " + p, Math.hypot(p.x1 - ux, p.y1 - uy) >= radius - 1e-3);
                    }
                }
            }
            assertEquals(8000, area, 0.01);
            // The base has 2 triangles, and each added point adds 2: one triangle becomes 3, or a
            // point on an edge turns 2 into 4. For example, 30 points give 62.
            assertEquals(2 * tr.points.size() + 2, tr.triangles.size());
        }
        tr.clear();
        assertTrue(tr.points.isEmpty());
        // clear() must rebuild exactly the list that triangulate(b) produces for the same bitmap.
        assertEquals(StrokeFactory.triangulate(b), tr.triangles);
    }

    /**
     * The squared distance from the origin, the |p|² term of the circumcenter formula.
     */
    private static double sq(Point p) {
        return p.x1 * p.x1 + p.y1 * p.y1;
    }

    /** Parcel round trip keeps stamp, start, end, highlight; equal by start or by a non-zero stamp; clone copies; dot and arrow keep their alpha. */
    @Test
    public void point() throws Exception {
        Point p = new Point(1, 2, 3, 4);
        p.timeStamp = 9;
        p.highlighted = true;
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // The read position is rewound to the start, where writeToParcel began writing.
        parcel.setDataPosition(0);
        Point q = (Point) Point.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new float[]{1, 2, 3, 4}, new float[]{q.x1, q.y1, q.x2, q.y2}, 0);
        assertEquals(9, q.timeStamp);
        assertTrue(q.highlighted);
        // Equal despite a different end and highlight, because the starts match.
        assertEquals(p, new Point(1, 2, false));
        Point s = new Point(5, 5, false);
        s.timeStamp = 9;
        // The starts differ, but the shared non-zero stamp 9 makes them equal.
        assertEquals(p, s);
        // Both stamps are 0, so only the starts are compared, and they differ.
        assertNotEquals(new Point(5, 5, false), new Point(6, 5, false));
        Point c = (Point) p.clone();
        assertNotSame(p, c);
        assertEquals(4, c.y2, 0);
        // arrow is a mutable copy of the blank, fully transparent dot bitmap.
        Bitmap dot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), arrow = dot.copy(Bitmap.Config.ARGB_8888, true);
        Point d = new Point(5, 10, 15, 10);
        d.drawDot(new Canvas(dot), 128, 1);
        d.drawArrow(new Canvas(arrow), 128, 1);
        // >>> 24 gives the alpha byte unsigned; a delta of 1 allows for blending rounding.
        assertEquals(128, dot.getPixel(5, 10) >>> 24, 1);
        assertEquals(128, arrow.getPixel(9, 6) >>> 24, 1); // inside the head, off the line
    }

    @Test
    public void mp4FileFilter() {
        Mp4FileFilter f = new Mp4FileFilter(null);
        File d = app().getFilesDir();
        // The extension check ignores case.
        assertTrue(f.accept(new File(d, "a.mp4")) && f.accept(new File(d, "b.MP4")));
        // Rejected: a name ending in .png, and names with no ".mp4" suffix at all.
        for (String n : new String[]{"c.png", "d.mp4.png", "mp4", "emp4"}) {
            assertFalse(n, f.accept(new File(d, n)));
        }
    }

    /** Splash's fetch: a valid remote value overrides, an invalid fetch fails and keeps it, a value left out falls back to the XML default. */
    @Test
    public void remoteConfig() throws Exception {
        File json = new File(app().getFilesDir(), "remote_config.json");
        Files.write(json.toPath(), "{\"splash_interstitial\":false}".getBytes());
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertFalse(s.enabled);
        Files.write(json.toPath(), "{bad".getBytes());
        // The SplashAdListener is attached to handle the completion of this new request.
        s.remoteConfig.b(0).addOnCompleteListener(new SplashAdListener(s));
        idle();
        // The malformed JSON toasts "fail" and keeps the false value from the first fetch.
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertFalse(s.enabled);
        // splash_interstitial is absent here, so the XML default, true, applies.
        Files.write(json.toPath(), "{\"special_pack\":\"\"}".getBytes());
        s.remoteConfig.b(0).addOnCompleteListener(new SplashAdListener(s));
        idle();
        assertTrue(s.enabled);
    }

    /** A ready ad runs the listener when it closes; with none ready (just shown) it runs at once. */
    @Test
    public void adShowWithoutReadyAd() {
        AdManager m = AdManager.getInstance();
        m.init(app());
        // A one-element array lets the lambdas change the count.
        int[] n = {0};
        // A ready ad delays this listener until that ad closes.
        m.show(() -> n[0]++);
        assertEquals(0, n[0]);
        // No ad is ready right after one was shown, so this listener runs at once.
        m.show(() -> n[0] += 10);
        assertEquals(10, n[0]);
        idle();
        // 10 from the second show plus 1 once the first ad closes.
        assertEquals(11, n[0]);
    }
}
