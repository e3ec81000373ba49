/*
 * Shows one intro slide: when videoName is set, it plays a raw resource video in a VideoView,
 * otherwise it shows an image and an icon. Callers set the public fields or call setSlide before
 * the view is created, because onCreateView reads them only then. Both layouts show the title
 * text.
 */
package app.slides;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.brirovex.pixa.loop.motion.animation.R;


/**
 * A simple {@link Fragment} subclass.
 */
public class SlideFragment extends Fragment {

  /**
   * Raw resource name without extension; non-null selects the video layout.
   */
  public String videoName;
  public Drawable image;
  public String title;
  public Drawable icon;
  public ViewGroup slideView;

  public boolean looping;

  // Required empty public constructor
  public SlideFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Nothing is saved, so fields set by the caller are not restored if the system recreates the
   * fragment.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    if (videoName != null) {

      slideView = (ViewGroup)inflater.inflate(R.layout.fragment_screen_slide_intro, container, false);
      final VideoView videoView = slideView.findViewById(R.id.videoView);
      videoView.setBackgroundColor(Color.TRANSPARENT);
      Context context = slideView.getContext();
      Uri uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/raw/" + videoName);
      videoView.setVideoURI(uri);
      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          // Looping is read once the player is prepared, so a change made before then still
          // applies.
          mp.setLooping(looping);
          mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
          videoView.start();
        }
      });

    } else {
      slideView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

      ImageView slideImage = slideView.findViewById(R.id.slideImage);
      if (image != null) {
        slideImage.setImageDrawable(image);
      }

      ImageView slideIcon = slideView.findViewById(R.id.slideIcon);
      // A null icon clears any image the icon view already shows.
      if (slideIcon != null) {
        slideIcon.setImageDrawable(icon);
      }
    }

    // Both layouts need a slideTitulo view, or this call throws NullPointerException.
    TextView slideTitle = slideView.findViewById(R.id.slideTitulo);
    slideTitle.setText(title);
    return slideView;
  }

  /**
   * The text is not kept, and videoName is not assigned here, so this slide keeps whatever video
   * setting it already had.
   */
  public void setSlide(Drawable image, Drawable icon, String title, String text) {
    this.image = image;
    this.title = title;
    this.icon = icon;
  }

}
