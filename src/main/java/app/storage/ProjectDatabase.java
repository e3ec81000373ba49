package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.drawing.geometry.Project;

/**
 * The projects (tb_projeto) and their anchors (tb_ponto). Callers close the SQLiteDatabase they
 * get, so it is fetched again for every use.
 */
public class ProjectDatabase extends SQLiteOpenHelper {
    public static ProjectDatabase instance;

    public ProjectDatabase(Context context) {
        super(context, "projects.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tb_projeto(id INTEGER PRIMARY KEY, descricao TEXT, mascara BLOB, uri TEXT, resolucao INTEGER, tempo INTEGER)");
        db.execSQL("CREATE TABLE tb_ponto(id INTEGER PRIMARY KEY, projeto INTEGER, x1 REAL, y1 REAL, x2 REAL, y2 REAL, fixo INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored project, its mask decoded into previewBitmap (at the project's scale), or null
     * when there is no such row. The image and anchors come later through restore.
     */
    public Project loadProject(long id) {
        Cursor cursor = getReadableDatabase().query("tb_projeto",
                new String[]{"id", "descricao", "mascara", "uri", "resolucao", "tempo"},
                "id=?", new String[]{String.valueOf(id)}, null, null, null);
        Project project = null;
        if (cursor.moveToFirst()) {
            project = new Project(cursor.getLong(0), cursor.getString(1), null,
                    Uri.parse(cursor.getString(3)), cursor.getInt(4), cursor.getInt(5));
            byte[] blob = cursor.getBlob(2);
            if (blob != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                project.previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        cursor.close();
        return project;
    }
}
