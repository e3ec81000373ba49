/*
 * Home screen for starting an edit. The pick button opens a system chooser for any image, and a
 * successful result sends the chosen content Uri, as a string, to MainActivity. The gallery button
 * opens GaleriaActivity. A banner ad is built only while the "isPurchased" preference is false.
 * Remote config is set up from XML defaults, and its completion goes to SpecialPackLoader.
 * prepareOffer builds the special-pack dialog from four strings and keeps it in offerDialog.
 */
package com.brirovex.pixa.loop.motion.animation;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.flow.DismissClickListener;
import app.flow.EmptyAdListener;
import app.flow.EmptyFailListener;
import app.flow.EmptyLoadListener;
import app.flow.SpecialPackClickListener;
import app.flow.SpecialPackLoader;

import c.i.b.b.a.g;
import c.i.b.b.a.i;
import c.i.d.y.f_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

/**
 * Home screen: picks a photo for the editor, opens the saved videos, and shows the special-pack
 * offer that remote config describes.
 */
public class PickImageActivity extends AppCompatActivity {

    /**
     * The request code passed with the chooser; onActivityResult compares it so that results from
     * other requests are ignored.
     */
    public static final int PICK_IMAGE = 1;

    /**
     * The preview MainActivity sets up when it opens.
     */
    public static ImageView imagePreview;
    public static boolean isPremium = false;

    public FirebaseAnalytics analytics;
    public f_2 remoteConfig;
    public JSONObject pendingJson;
    public c.a.a.c billingProcessor;
    public AlertDialog offerDialog;
    public FrameLayout adContainer;
    public i adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        imagePreview = findViewById(R.id.imagePreview);
        adContainer = findViewById(R.id.ad_view_container);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserProperty("Current_Screen", "Pick Image");
        billingProcessor = new c.a.a.c(this);

        findViewById(R.id.btPickImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.tools_escolha_imagem)), PICK_IMAGE);
            }
        });
        findViewById(R.id.btGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PickImageActivity.this, GaleriaActivity.class));
            }
        });

        // The banner shows only to users who have not purchased.
        if (!getSharedPreferences("mypref", MODE_PRIVATE).getBoolean("isPurchased", false)) {
            adView = new i(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdListener(new EmptyFailListener(this));
            adView.b().a(new EmptyAdListener(this));
            adView.b().a(new EmptyLoadListener(this));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The width is the screen width converted from pixels to dp and truncated. For
            // example, 1080 px at density 2.75 is 392.7, which becomes 392 dp.
            adView.setAdSize(g.a(this, (int) (metrics.widthPixels / metrics.density)));
            adContainer.addView(adView);
            // The load request goes last, after the listeners, size and container are set.
            adView.a(new c.i.b.b.a.f_2(new c.i.b.b.a.f_2.a_2()));
        }

        // Defaults are applied before the call, so values exist even if the call does not
        // complete. The completion listener receives this activity.
        remoteConfig = f_2.d();
        remoteConfig.e(R.xml.remote_config_defaults);
        remoteConfig.b(0).addOnCompleteListener(new SpecialPackLoader(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every condition is needed: the result must belong to the picker, it must succeed (a
        // cancel gives RESULT_CANCELED), and it must carry a Uri. Otherwise nothing opens.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Key", "data");
            intent.putExtra("path", data.getData().toString());
            startActivity(intent);
        }
    }

    /**
     * Builds and shows the offer dialog: pack name and offer, a buy and a close button.
     */
    public static void prepareOffer(PickImageActivity activity, String productId, String offerPack, String packName, String offer) {
        // The layout is inflated with no root, because the dialog becomes its parent once it is
        // set as the view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_special_pack, null);
        ((TextView) view.findViewById(R.id.packName)).setText(packName);
        ((TextView) view.findViewById(R.id.offerText)).setText(offer);
        // Both listeners get the activity. offerDialog is stored on the activity before show(), so
        // the listeners can reach it from there.
        view.findViewById(R.id.btBuy).setOnClickListener(new SpecialPackClickListener(activity, productId));
        view.findViewById(R.id.btClose).setOnClickListener(new DismissClickListener(activity));
        activity.offerDialog = new AlertDialog.Builder(activity).setTitle(offerPack).setView(view).create();
        activity.offerDialog.show();
    }
}
