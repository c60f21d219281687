/*
 * Picks an image through ACTION_GET_CONTENT and decodes it at about screen size with LoadImage. It
 * then stores the bitmap in the static decoded field and opens AnimalFaceActivity. A result with
 * no URI, or an image that cannot be decoded, leaves this screen open and decoded unchanged.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.FaceEditor.common.LoadImage;
import com.telvario.R;

/**
 * Picks a photo from the gallery for the animal face screens, which show it from {@link #decoded}.
 */
public class PhotoGallaryActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;
    /**
     * Read by the animal face screens after this activity has finished; it keeps the last
     * successful pick until a new one replaces it.
     */
    public static Bitmap decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallary);
        findViewById(R.id.backIV).setOnClickListener(view -> finish());
        findViewById(R.id.pickPhotoBtn).setOnClickListener(view ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // LoadImage keeps halving only while both sides stay at least the screen size. Example: a
        // 4000x6000 photo on a 1080x1920 screen gives inSampleSize 2 (1000 < 1080 stops it) and
        // decodes to 2000x3000.
        Bitmap bitmap = LoadImage.decodeSampledBitmapFromResource(this, data.getData(), screen.widthPixels, screen.heightPixels);
        if (bitmap != null) {
            decoded = bitmap;
            startActivity(new Intent(getApplicationContext(), AnimalFaceActivity.class));
            finish();
        }
    }
}
