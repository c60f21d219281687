/*
 * Lets the user pick a hand, remembers it in hand and opens the camera app's capture screen.
 * onActivityResult sends the returned thumbnail and the hand name to MyPalmReadingActivity, then
 * closes this screen. A cancelled capture, or one with no bitmap, leaves the screen open.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.R;

/**
 * Takes a photo of the left or right hand with the camera app and opens the palm reading for it.
 */
public class PalmReadingActivity extends AppCompatActivity {
    private static final int TAKE_HAND_PHOTO = 1;
    /**
     * Holds "left" or "right" from the button pressed last; it is null until a hand button is
     * pressed.
     */
    String hand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palm_reading);
        findViewById(R.id.backIV).setOnClickListener(view -> finish());
        findViewById(R.id.leftHandBtn).setOnClickListener(view -> takeHandPhoto("left"));
        findViewById(R.id.rightHandBtn).setOnClickListener(view -> takeHandPhoto("right"));
    }

    private void takeHandPhoto(String chosenHand) {
        hand = chosenHand;
        // No EXTRA_OUTPUT is given, so the camera returns only the thumbnail in the intent instead
        // of writing a file.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_HAND_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_HAND_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera app hands back a small thumbnail in the "data" extra.
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap != null) {
            // The "palmactivity" extra marks this path, unlike the "HomeActivity" extra the menu
            // sends.
            Intent intent = new Intent(getApplicationContext(), MyPalmReadingActivity.class);
            intent.putExtra("palmactivity", "palmactivity");
            intent.putExtra("Hand", hand);
            intent.putExtra("BitmapImage", bitmap);
            startActivity(intent);
            // finish() runs only after a bitmap was handed on, so a failed capture can be retried.
            finish();
        }
    }
}
