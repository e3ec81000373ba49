// Stand-in for the mobile ads SDK's banner view (not served here): a plain, blank view.
package c.i.b.b.a;

import android.content.Context;
import android.view.View;

public class i extends View {
    public String unitId;
    public g size;
    public c_2 listener;
    public boolean loaded;
    public final t video = new t();

    public i(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(g size) {
        this.size = size;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad: a blank test ad, at once. */
    public void a(f_2 request) {
        loaded = true;
    }

    /** As wide as its ad size and 50 dp high, as a banner is. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(size == null ? 0 : Math.round(size.width * density), Math.round(50 * density));
    }

    /** The video controller. */
    public t b() {
        return video;
    }
}
