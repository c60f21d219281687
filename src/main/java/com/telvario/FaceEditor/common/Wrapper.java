package com.telvario.FaceEditor.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the face editor screens.
 */
public class Wrapper extends AppCompatActivity {
}
