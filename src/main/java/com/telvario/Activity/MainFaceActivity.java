/*
 * Shows the bitmap that the last fat effect left in the static FatBooth.fatBitmap. It reads that
 * field only once in onCreate, so the effect must be computed before this screen starts. Back
 * returns to the home screen and finishes.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.FaceEditor.common.FatBooth;
import com.telvario.R;

/**
 * Shows the face with the fat effect that FaceActivity computed.
 */
public class MainFaceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_face);
        ((ImageView) findViewById(R.id.resultIv)).setImageBitmap(FatBooth.fatBitmap);
        findViewById(R.id.backIV).setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        });
    }
}
