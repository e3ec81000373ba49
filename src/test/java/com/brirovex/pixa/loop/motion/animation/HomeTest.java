/*
 * Tests the home screen, PickImageActivity. One test picks an image through the chooser and
 * expects the editor to start; it also checks that the gallery button starts GaleriaActivity.
 * Another checks the special-pack offer that comes from remote_config.json in the files dir. The
 * home helper writes that file with a given special_pack value before the activity is built, so
 * each case starts from its own config.
 */
package com.brirovex.pixa.loop.motion.animation;

import static com.brirovex.pixa.loop.motion.animation.Fixture.app;
import static com.brirovex.pixa.loop.motion.animation.Fixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(PixaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** The home screen after a fetch of remote_config.json holding this special_pack. */
    static PickImageActivity home(String pack) throws Exception {
        // The pack text goes into the JSON as it is, so a caller passes an object, or a quoted
        // string for the malformed case.
        Files.write(new File(app().getFilesDir(), "remote_config.json").toPath(), ("{\"special_pack\":" + pack + "}").getBytes());
        PickImageActivity a = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        // Runs the work the activity posted during setup before the caller inspects offerDialog.
        idle();
        return a;
    }

    @Test
    public void pickImageOpensEditorAndGalleryButtonOpensGallery() {
        PickImageActivity a = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.btPickImage).performClick();
        ShadowActivity.IntentForResult chooser = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Sends back a content uri as if the user had chosen that image in the chooser.
        sa.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = sa.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // These are the same extras Fixture.editor uses to open the editor on a file.
        assertEquals("data", editor.getStringExtra("Key"));
        assertEquals(uri.toString(), editor.getStringExtra("path"));
        a.findViewById(R.id.btGallery).performClick();
        assertEquals(GaleriaActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
    }

    /** An active special pack opens the offer; buy answers unpaid, close dismisses; inactive or malformed: no offer. */
    @Test
    public void specialPackOffer() throws Exception {
        // The %s becomes true or false and switches the pack's active flag.
        String pack = "{\"data\":[{\"active\":%s,\"packname\":\"P\",\"offer\":\"O\",\"productID\":\"id\",\"offerpack\":\"X\",\"share\":\"S\"}]}";
        PickImageActivity a = home(String.format(pack, true));
        assertTrue(a.offerDialog.isShowing());
        assertEquals("P", ((TextView) a.offerDialog.findViewById(R.id.packName)).getText().toString());
        assertEquals("O", ((TextView) a.offerDialog.findViewById(R.id.offerText)).getText().toString());
        a.offerDialog.findViewById(R.id.btBuy).performClick();
        // Buying ends in the purchase_unavailable toast and an analytics log entry. No isPurchased
        // preference is saved.
        assertEquals(a.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("IAP_Clicked_Special_Pack")));
        assertFalse(app().getSharedPreferences("mypref", 0).contains("isPurchased"));
        a.offerDialog.findViewById(R.id.btClose).performClick();
        assertFalse(a.offerDialog.isShowing());

        assertNull(home(String.format(pack, false)).offerDialog);
        // The value is a JSON string, not an object, so it is malformed and no dialog is created.
        assertNull(home("\"{data\"").offerDialog);
    }
}
