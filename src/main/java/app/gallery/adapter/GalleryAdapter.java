package app.gallery.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c.h.a.b_2;
import c.h.a.d_2;
import c.h.a.h;
import c.h.a.i;
import c.h.a.m.p.c.l;
import c.h.a.m.p.c.q;
import c.h.a.q.i.e_2;
import c.h.a.s.j;

import com.brirovex.pixa.loop.motion.animation.GaleriaActivity;
import com.brirovex.pixa.loop.motion.animation.PlayVideo;
import com.brirovex.pixa.loop.motion.animation.R;

import java.util.List;
import java.util.Objects;

public class GalleryAdapter extends BaseAdapter {

    public List<String> items;
    public GaleriaActivity activity;
    public String folderPath;
    public GalleryAdapter(GaleriaActivity activity, List<String> items, String folderPath) {
        this.items = items;
        this.activity = activity;
        this.folderPath = folderPath;
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        if (view == null) {
            view = (LayoutInflater.from(activity)).inflate(R.layout.item, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items.get(position));
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        // This local path shadows the folderPath field; the click handler below passes the field,
        // not this path.
        String folderPath = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/PixAnimateImages").toString();

        // Request for the saved png frame of the item
        Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        i requestManager = b_2.b(activity).g.c(activity);
        // A name "clip.mp4" maps to "clip.png" in the pictures folder; every "mp4" in the name is
        // replaced, not just the extension.
        String watermarkUrl = folderPath + "/" + (items.get(position)).replace("mp4", "png");
        h watermarkThumbnail = new h(requestManager.b_4, requestManager, Drawable.class, requestManager.c_4);
        watermarkThumbnail.G = watermarkUrl;
        watermarkThumbnail.K = true;

        // Thumbnail request for the item itself
        Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        i requestManagers = b_2.b(activity).g.c(activity);
        String anyUrl= items.get(position);
        h thumbnailRequest = new h(requestManagers.b_4, requestManagers, Drawable.class, requestManagers.c_4);
        thumbnailRequest.G = anyUrl;
        thumbnailRequest.K = true;
        // The request for the raw item name is attached to the png request, and only the png
        // request is started below.
        watermarkThumbnail.I = thumbnailRequest;

        // Loading into a view has to happen on the main thread, which getView already runs on.
        j.a();
        Objects.requireNonNull(imageView, "Argument must not be null");
        // Pick a default transformation from the view's scale type
        c.h.a.q.a_2 requestOptions = watermarkThumbnail;
        // The scale-type default is applied only when no transformation flag is already set on the
        // options.
        if (!c.h.a.q.a_2.e(watermarkThumbnail.b, 2048)
                && watermarkThumbnail.o
                && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    // Options are cloned before the transformation is added so the shared request
                    // options are left as they are.
                    requestOptions = requestOptions.b_5().f(l.c_4, new c.h.a.m.p.c.i());
                    break;
                case CENTER_INSIDE:
                    requestOptions = requestOptions.b_5().f(l.b, new c.h.a.m.p.c.j());
                    requestOptions.z = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    requestOptions = requestOptions.b_5().f(l.a, new q());
                    requestOptions.z = true;
                    break;
                case FIT_XY:
                    requestOptions = requestOptions.b_5().f(l.b, new c.h.a.m.p.c.j());
                    requestOptions.z = true;
                    break;
                case CENTER:
                case MATRIX:
                default:

                    // Do nothing.
            }
        }
        e_2 gVar;
        d_2 transitionOptions = watermarkThumbnail.E;
        Class transcodeClass = watermarkThumbnail.D;
        Objects.requireNonNull(transitionOptions.c);
        // The target type follows the transcode class; this request was built for Drawable, so the
        // Drawable target is used.
        if (Bitmap.class.equals(transcodeClass)) {
            gVar = new c.h.a.q.i.b_2(imageView);
        } else if (Drawable.class.isAssignableFrom(transcodeClass)) {

            gVar = new c.h.a.q.i.d_2(imageView);
        } else {
            // Any class other than Bitmap or a Drawable cannot be shown in an ImageView.
            throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
        watermarkThumbnail.s(gVar, null, requestOptions,
                c.h.a.s.e_2.a);

        // This path is the same png path as watermarkUrl, and the decoded bitmap is never read
        // afterwards.
        String videoPath = folderPath + "/" + this.items.get(position).replace("mp4", "png");
        Bitmap videoBitmap = BitmapFactory.decodeFile( videoPath);
        // A recycled view gets a new listener each time, so the click always opens the current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PlayVideo.class);
                intent.putExtra("itemValue", items.get(position));
                intent.putExtra("path", GalleryAdapter.this.folderPath);
                activity.startActivity(intent);
            }
        });
        return view;
    }

}
