/*
 * Binds a list of file names to adapter rows, each showing the name and an image loaded with
 * Glide. The image is a png of the same name from the app's external PixAnimateImages pictures
 * folder, and the item itself is loaded from the adapter's folder as a thumbnail. Tapping a row
 * starts PlayVideo with the item name and the adapter's folder.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.brirovex.pixa.loop.motion.animation.GaleriaActivity;
import com.brirovex.pixa.loop.motion.animation.PlayVideo;
import com.brirovex.pixa.loop.motion.animation.R;

import java.util.List;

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
        // Returns the position itself, so getItem gives no access to the file name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        if (view == null) {
            // Views are recycled, so every call resets the text, the image and the click listener
            // rather than relying on what a reused row held.
            view = (LayoutInflater.from(activity)).inflate(R.layout.item, parent, false);
        }
        TextView textView = view.findViewById(R.id.text);
        textView.setText(items.get(position));
        ImageView imageView = view.findViewById(R.id.image);

        // This local shadows the field. The png lookup uses this fixed pictures subfolder, while
        // the thumbnail and the click use the folder passed to the constructor.
        String folderPath = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/PixAnimateImages").toString();

        // Request for the saved png frame of the item
        // A name "clip.mp4" maps to "clip.png" in the pictures folder; every "mp4" in the name is
        // replaced, not just the extension.
        String watermarkUrl = folderPath + "/" + (items.get(position)).replace("mp4", "png");

        // Thumbnail request for the item itself, in the folder the adapter was given
        String anyUrl= this.folderPath + "/" + items.get(position);
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(activity).load(anyUrl);
        // Glide runs both requests and shows the thumbnail until the png is ready. Loading into a
        // recycled ImageView replaces whatever request it held before.
        Glide.with(activity).load(watermarkUrl).thumbnail(thumbnailRequest).into(imageView);

        String videoPath = folderPath + "/" + this.items.get(position).replace("mp4", "png");
        Bitmap videoBitmap = BitmapFactory.decodeFile( videoPath);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PlayVideo.class);
                // The listener is replaced on each bind, so the captured position matches the row
                // currently shown.
                intent.putExtra("itemValue", items.get(position));
                intent.putExtra("path", GalleryAdapter.this.folderPath);
                activity.startActivity(intent);
            }
        });
        return view;
    }

}
