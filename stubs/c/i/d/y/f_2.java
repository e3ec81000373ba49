// Stand-in for Firebase Remote Config (no server): defaults from an XML resource, fetch from files/remote_config.json.
package c.i.d.y;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.util.Log;

import c.i.d.y.p.m;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class f_2 {
    /** The singleton; tests may reset it. */
    public static f_2 instance;
    /** Background executor. */
    public final Executor c_4 = Executors.newSingleThreadExecutor();
    /** Active and default values. */
    public final m h = new m();
    /** Values of the last successful fetch, or null. */
    public Map<String, String> fetched;
    /** Set by the settings (seconds); each fetch reads the file anyway. */
    public volatile long minimumFetchInterval;

    public static f_2 d() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    // d() takes no context: the app's comes from the framework (a hidden API that android-all has).
    static Application app() {
        return ActivityThread.currentApplication();
    }

    /** Sets defaults from an XML resource: defaultsMap/entry/key+value. */
    public void e(int xmlResId) {
        try (XmlResourceParser p = app().getResources().getXml(xmlResId)) {
            String tag = "", key = null, value = "";
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = p.getName();
                } else if (ev == XmlPullParser.TEXT && tag.equals("key")) {
                    key = p.getText().trim();
                } else if (ev == XmlPullParser.TEXT && tag.equals("value")) {
                    value = p.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    tag = "";
                    if (p.getName().equals("entry")) {
                        if (key != null) {
                            h.d.put(key, value);
                        }
                        key = null;
                        value = "";
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w("RemoteConfig", "Bad defaults", e);
        }
    }

    /** Fetches the JSON object in files/remote_config.json; fails when it is absent or not valid. */
    public Task<Void> b(long minimumFetchIntervalSeconds) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(app().getFilesDir(), "remote_config.json").toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            fetched = values;
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values the active ones. */
    public void a() {
        if (fetched != null) {
            h.c_4.clear();
            h.c_4.putAll(fetched);
        }
    }

    /** The key's active value, else its default, else false. */
    public boolean c(String key) {
        String v = m.c(h.c_4, key);
        return Boolean.parseBoolean(v != null ? v : m.c(h.d, key));
    }
}
