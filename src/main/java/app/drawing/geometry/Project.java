package app.drawing.geometry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.storage.ProjectDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One edited photo: its row in tb_projeto and its anchors in tb_ponto. Only the row's fields are
 * serialised; a receiver reloads the rest by id.
 */
public class Project implements Serializable {
    public long id;
    public String description;
    public String uri;
    /** The image held in memory. */
    public transient Bitmap image;
    /** The mask, kept at scale. */
    public transient Bitmap previewBitmap;
    public transient List<Point> anchors = new CopyOnWriteArrayList<>();
    public float scale = 1f;
    public int resolution;
    public int duration = 10000;

    public Project(String name, Bitmap image, Uri imageUri) {
        description = name;
        this.image = image;
        uri = imageUri.toString();
    }

    public Project(long id, String description, Bitmap image, Uri imageUri, int resolution, int duration) {
        this(description, image, imageUri);
        this.id = id;
        setResolution(resolution);
        setDuration(duration);
    }

    /** The longer side to render at; scale follows once the image is known. */
    public void setResolution(int resolution) {
        this.resolution = resolution;
        if (image != null) {
            scale = Math.min(1f, (float) resolution / Math.max(image.getWidth(), image.getHeight()));
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private ContentValues rowValues() {
        ContentValues values = new ContentValues();
        values.put("descricao", description);
        values.put("uri", uri);
        values.put("resolucao", resolution);
        values.put("tempo", duration);
        return values;
    }

    /** Inserts this project's row and takes its id. */
    public void link(ProjectDatabase db) {
        synchronized (db) {
            id = db.getWritableDatabase().insert("tb_projeto", null, rowValues());
        }
    }

    /** Updates this project's row, the mask as a PNG blob. */
    public void store(ProjectDatabase db) {
        ContentValues values = rowValues();
        Bitmap mask = previewBitmap;
        if (mask != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("mascara", out.toByteArray());
        } else {
            values.putNull("mascara");
        }
        synchronized (db) {
            db.getWritableDatabase().update("tb_projeto", values, "id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Reads the anchors, then the image from uri. False when the image can't be read; the anchors
     * are read first so the caller can delete them with the project.
     */
    public boolean restore(Context context, ProjectDatabase db) {
        anchors = new CopyOnWriteArrayList<>();
        Cursor cursor = db.getReadableDatabase().query("tb_ponto",
                new String[]{"id", "x1", "y1", "x2", "y2", "fixo"},
                "projeto=?", new String[]{String.valueOf(id)}, null, null, "id");
        while (cursor.moveToNext()) {
            Point p = new Point(cursor.getFloat(1), cursor.getFloat(2), cursor.getFloat(3), cursor.getFloat(4));
            p.highlighted = cursor.getInt(5) == 1;
            p.timeStamp = cursor.getLong(0);
            anchors.add(p);
        }
        cursor.close();
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                return false;
            }
            image = decoded.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            return false;
        }
        setResolution(resolution);
        return true;
    }

    private ContentValues anchorValues(Point p) {
        ContentValues values = new ContentValues();
        values.put("projeto", id);
        values.put("x1", p.x1);
        values.put("y1", p.y1);
        values.put("x2", p.x2);
        values.put("y2", p.y2);
        values.put("fixo", p.highlighted ? 1 : 0);
        return values;
    }

    /** Stores a new anchor, gives it its row id in timeStamp and adds it to anchors. */
    public void insertAnchor(ProjectDatabase db, Point p) {
        synchronized (db) {
            p.timeStamp = db.getWritableDatabase().insert("tb_ponto", null, anchorValues(p));
        }
        anchors.add(p);
    }

    public void updateAnchor(ProjectDatabase db, Point p) {
        synchronized (db) {
            db.getWritableDatabase().update("tb_ponto", anchorValues(p), "id=?", new String[]{String.valueOf(p.timeStamp)});
        }
    }

    /** Deletes the anchors' rows and drops them from anchors. */
    public void deleteAnchors(ProjectDatabase db, List<Point> points) {
        synchronized (db) {
            for (Point p : points) {
                db.getWritableDatabase().delete("tb_ponto", "id=?", new String[]{String.valueOf(p.timeStamp)});
                anchors.remove(p);
            }
        }
    }
}
