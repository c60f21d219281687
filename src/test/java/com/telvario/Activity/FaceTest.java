/*
 * Follows the face features end to end, using generated PNGs written to the cache directory. A
 * gallery pick fills PhotoGallaryActivity.decoded and opens the animal face screen, whose result
 * button leads to Ads3Activity until the user subscribes. The result screen's heading must name
 * the animal shown. FaceActivity's fat effect is for subscribers only and must change the face
 * region, and a picture without a face is refused with a toast.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telvario.AppTestBase;
import com.telvario.FaceEditor.common.FatBooth;
import com.telvario.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceTest extends AppTestBase {

    @Test
    public void pickedPhotoGoesThroughAnimalFaceToResultOrPaywall() throws Exception {
        PhotoGallaryActivity gallery = launch(PhotoGallaryActivity.class);
        gallery.findViewById(R.id.pickPhotoBtn).performClick();
        Intent pick = nextStarted(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // RESULT_OK with an intent but no URI must be ignored: nothing starts and the gallery
        // stays open.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(nextStarted(gallery));
        assertFalse(gallery.isFinishing());

        // A 60x40 image is smaller than the screen, so LoadImage keeps inSampleSize 1. Column 59
        // therefore keeps its full red, 59*255/59 = 255.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(gradient(60, 40))));
        assertEquals("AnimalFaceActivity", screenOf(nextStarted(gallery)));
        assertEquals(Color.rgb(255, 0, 0), PhotoGallaryActivity.decoded.getPixel(59, 20));

        AnimalFaceActivity face = launch(AnimalFaceActivity.class);
        // The animal screen must show the same bitmap object, not a copy.
        assertSame(PhotoGallaryActivity.decoded, ((BitmapDrawable) face.humanFace.getDrawable()).getBitmap());
        int animal = animalOf(face.animalFace);
        // After 400 ms of simulated time the animal picture must have changed.
        idle(400);
        assertNotEquals(animal, animalOf(face.animalFace));
        await(() -> Integer.parseInt(face.loaderNumber.getText().toString()) > 1);
        assertTrue(Integer.parseInt(face.loaderNumber.getText().toString()) > 1);

        face.getResultTxt.performClick();
        assertEquals("Ads3Activity", screenOf(nextStarted(face)));
        // Until the subscription is set, the result button goes only to the paywall.
        subscribed(true);
        face.getResultTxt.performClick();
        assertEquals("FinalAnimalFaceActivity", screenOf(nextStarted(face)));
        assertTrue(face.isFinishing());
    }

    @Test
    public void resultNamesTheAnimalItShows() {
        // Maps each drawable's resource entry name to the heading expected for it. '_' stands for
        // a space because the pairs are split on spaces, so "Polar_bear" becomes "Polar bear". Two
        // entry names map to "Wolf".
        Map<String, String> names = new HashMap<>();
        String[] pairs = ("tiger Tiger owl Owl fox Fox dear Dear bear Bear polarbear Polar_bear panda Panda monkey Monkey"
                + " lion Lion dog Dog ca Cheetah cat Cat buff Buffalo camel Camel gor Gorilla leopard Panther ma Wolf"
                + " mc Kangaroo walf Wolf").split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            names.put(pairs[i], pairs[i + 1].replace('_', ' '));
        }
        PhotoGallaryActivity.decoded = gradient(10, 10);
        boolean wolfShown = false;
        // The animal differs from launch to launch. The loop runs at least 10 launches, stops once
        // "walf" has appeared, and gives up after 400; the final assert then needs the wolf to
        // have been seen.
        for (int i = 0; i < 400 && !(wolfShown && i >= 10); i++) {
            FinalAnimalFaceActivity result = launch(FinalAnimalFaceActivity.class);
            assertSame(PhotoGallaryActivity.decoded, ((BitmapDrawable) result.humanface.getDrawable()).getBitmap());
            String image = result.getResources().getResourceEntryName(animalOf(result.animalface));
            // An animal missing from the map gives null, which fails this equality.
            assertEquals(names.get(image), result.HeadingTxt.getText().toString());
            assertTrue(result.carTxt1.getText().length() > 0);
            wolfShown |= image.equals("walf");
        }
        assertTrue(wolfShown);
    }

    @Test
    public void faceEffectBulgesTheFaceForSubscribersOnly() throws Exception {
        FaceActivity face = launch(FaceActivity.class, new Intent().putExtra("URI", png(gradient(200, 200)).toString()));
        // Lets the detection result, which FatBooth posts to the main looper, reach FaceActivity
        // before the button is checked.
        idle(0);
        View effect = face.findViewById(R.id.fateffect);
        assertEquals(View.VISIBLE, effect.getVisibility());
        effect.performClick();
        assertEquals("Ads3Activity", screenOf(nextStarted(face)));
        assertFalse(face.isFinishing());

        subscribed(true);
        effect.performClick();
        await(face::isFinishing);
        MainFaceActivity main = launch(MainFaceActivity.class, nextStarted(face));
        Bitmap fat = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.resultIv)).getDrawable()).getBitmap();
        assertSame(FatBooth.fatBitmap, fat);
        // With w = 200 the probe is (66, 133). Row 0 there keeps the original red of 66*255/199 =
        // 84, and the effect must raise it by more than 5. That happens when the pixel samples a
        // column nearer to a bulge centre on its right.
        int w = fat.getWidth(), cy = w / 2 + w / 6, x = w / 3;
        assertTrue(Color.red(fat.getPixel(x, cy)) > Color.red(fat.getPixel(x, 0)) + 5);
        // Every row of the gradient is the same, so equal top and bottom pixels in column 2 mean
        // those corners lie outside the bulge radius.
        assertEquals(fat.getPixel(2, w - 1), fat.getPixel(2, 0));
    }

    @Test
    public void pictureWithoutFaceIsRefused() throws Exception {
        // A uniformly grey picture gives the detector no face to find.
        Bitmap plain = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        FaceActivity face = launch(FaceActivity.class, new Intent().putExtra("URI", png(plain).toString()));
        idle(0);
        assertEquals("No face Detected ,Please select another image", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isFinishing());
    }

    private static Bitmap gradient(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Red rises from 0 at column 0 to 255 at column w - 1 in every row. Example: w = 60
            // gives 30*255/59 = 129 at column 30. w must be above 1 to avoid dividing by zero.
            pixels[i] = Color.rgb(i % w * 255 / (w - 1), 0, 0);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private Uri png(Bitmap bitmap) throws IOException {
        // A real file in the cache directory, so Uri.fromFile gives a file URI that the content
        // resolver can open.
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static int animalOf(ImageView view) {
        // Same resource-id lookup as ChooseZodiacActivtyTest.resOf, used here on an ImageView's
        // drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
