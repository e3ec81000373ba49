/*
 * Runs a six-page tutorial in a ViewPager, with a row of dots marking the current page, a button
 * that advances and reads OK on the last page, and a skip button. The adapter, the dots and the
 * page listener all read the slides list, so its order is the page order. Finishing the last page
 * stores visualizouTutorial as true, and the skip button stays invisible until that flag is set.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import app.pager.listener.PageChangeListener;
import app.slides.SlideFragment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TutorialSlideActivity extends FragmentActivity {

    // Library setup done once when the class loads
    static {
        // Runs once when the class is loaded, so the setting is in place before the first onCreate
        // inflates layouts or loads drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled (true);
    }

    /**
     * Pages in display order: index i is the fragment for page i, read by the adapter, updateDots
     * and onPageSelected.
     */
    public List<SlideFragment> slides = new CopyOnWriteArrayList<> ();
    public ViewPager pager;
    public PagerAdapter adapter;

    /**
     * Index of the selected page, read by updateDots to pick the active dot; it starts at 0
     * because the pager opens on the first page.
     */
    public int currentPage = 0;
    public final static int resultCode = 0;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        getWindow ().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stops following the sensor while the tutorial is shown; each button that
        // finishes the activity sets SENSOR again.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView (R.layout.activity_screen_slide);
        // Add Fragments to Slides List
        SlideFragment slideFragmentMovimento = new SlideFragment ();
        slideFragmentMovimento.setSlide (getDrawable (R.drawable.tutorial_movimento), getDrawable (R.drawable.motion), getString (R.string.tutorial_slide_movimento_titulo), getString (R.string.tutorial_slide_movimento_texto));
        SlideFragment slideFragmentSequencia = new SlideFragment ();
        slideFragmentSequencia.setSlide (getDrawable (R.drawable.tutorial_sequencia), getDrawable (R.drawable.motion_new), getString (R.string.tutorial_slide_sequencia_titulo), getString (R.string.tutorial_slide_sequencia_texto));
        SlideFragment slideFragmentEstabilizacao = new SlideFragment ();
        slideFragmentEstabilizacao.setSlide (getDrawable (R.drawable.tutorial_estabilizacao), getDrawable (R.drawable.pin), getString (R.string.tutorial_slide_estabilizacao_titulo), getString (R.string.tutorial_slide_estabilizacao_texto));
        SlideFragment slideFragmentSelecao = new SlideFragment ();
        slideFragmentSelecao.setSlide (getDrawable (R.drawable.tutorial_selecao), getDrawable (R.drawable.select), getString (R.string.tutorial_slide_selecao_titulo), getString (R.string.tutorial_slide_selecao_texto));
        SlideFragment slideFragmentMascara = new SlideFragment ();
        slideFragmentMascara.setSlide (getDrawable (R.drawable.tutorial_mascara), getDrawable (R.drawable.mask), getString (R.string.tutorial_slide_mascara_titulo), getString (R.string.tutorial_slide_mascara_texto));
        SlideFragment slideFragmentFinalizar = new SlideFragment ();
        String finalTitle = getString (R.string.tutorial_slide_encerramento_titulo);
        getString (R.string.tutorial_slide_encerramento_texto);
        // With videoName set, onPageSelected finds the VideoView of this slide and restarts it
        // whenever the page is selected; looping is set true as well.
        slideFragmentFinalizar.videoName = "final_motion";
        slideFragmentFinalizar.title = finalTitle;
        slideFragmentFinalizar.looping = true;
        slides.clear ();
        slides.add (slideFragmentMovimento);
        slides.add (slideFragmentSequencia);
        slides.add (slideFragmentEstabilizacao);
        slides.add (slideFragmentSelecao);
        slides.add (slideFragmentMascara);
        slides.add (slideFragmentFinalizar);
        pager = findViewById (R.id.pager);
        adapter = new TutorialPagerAdapter (getSupportFragmentManager ());
        pager.setAdapter (adapter);
        pager.setPageTransformer (true, new PageChangeListener ());

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener () {

            @Override
            public void onPageScrolled (int i, float v, int i1) {

            }

            @Override
            public void onPageSelected (int i) {
                currentPage = i;
                updateDots ();
                Button nextButton = findViewById (R.id.proximoTutorial);
                // With six slides only i == 5 shows the OK text; pages 0 to 4 show the next-page
                // label.
                nextButton.setText ((i == slides.size () - 1) ? getText (R.string.slide_tutorial_ok) : getText (R.string.slide_tutorial_proximo));
                SlideFragment slide = slides.get (i);
                if (slide.videoName != null) {
                    VideoView videoExample = slide.slideView.findViewById (R.id.videoView);
                    // seekTo(0) before start restarts the video from its first frame each time the
                    // page is selected, even if it had already played.
                    videoExample.seekTo (0);
                    videoExample.start ();
                }
            }

            @Override
            public void onPageScrollStateChanged (int i) {

            }
        };
        pager.addOnPageChangeListener (pageListener);
        // Called once here because ViewPager does not call onPageSelected for the page it opens
        // on, so the dots would stay empty until the first swipe.
        updateDots ();

        Button skipButton = findViewById (R.id.pularTutorial);
        skipButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                finish ();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
        SharedPreferences sharedPref = getSharedPreferences (getString (R.string.preference_file_key), Context.MODE_PRIVATE);
        boolean tutorialJaVisualizado = sharedPref.getBoolean ("visualizouTutorial", false);
        if (!tutorialJaVisualizado) {
            // INVISIBLE keeps the button's space in the layout; until the flag is stored, the
            // tutorial's own buttons offer no exit before the last page.
            skipButton.setVisibility (View.INVISIBLE);
        }

        Button nextButton = findViewById (R.id.proximoTutorial);
        nextButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Pages 0 to 4 move one page forward; on page 5 the tutorial is marked as seen and
                // closed.
                if (pager.getCurrentItem () < (slides.size () - 1)) {
                    pager.setCurrentItem (pager.getCurrentItem () + 1);
                } else {
                    SharedPreferences sharedPref = getSharedPreferences (getString (R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit ();
                    editor.putBoolean ("visualizouTutorial", true);
                    // commit writes synchronously, so the flag is stored before finish and the
                    // next run shows the skip button.
                    editor.commit ();
                    finish ();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
    }


    public final void updateDots () {
        LinearLayout layoutDots = findViewById (R.id.layoutDots);
        // All dots are removed and rebuilt on every call, one bullet TextView per slide; with
        // currentPage 2 the third dot gets dotSlideActive and the other five get dotSlideInactive.
        layoutDots.removeAllViews ();
        for (int i = 0; i < slides.size (); i++) {
            TextView textView = new TextView (this);
            textView.setTextSize (35.0f);
            textView.setTextColor (getColor (currentPage == i ? R.color.dotSlideActive : R.color.dotSlideInactive));
            textView.setText (Html.fromHtml ("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            layoutDots.addView (textView);
        }
    }

    @Override
    public void onBackPressed () {
        // Back goes to the previous page; on page 0 nothing happens because super is not called,
        // so Back never closes the tutorial.
        if (pager.getCurrentItem () > 0) {
            pager.setCurrentItem (pager.getCurrentItem () - 1);
        }
    }

    /**
     * Inner class, so it reads the activity's slides list and hands the pager the stored fragment
     * instances instead of creating new ones.
     */
    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public Fragment getItem (int position) {
            return slides.get (position);
        }

        @Override
        public int getCount () {
            return slides.size ();
        }

        public TutorialPagerAdapter (FragmentManager fm) {
            super (fm);
        }
    }
}
