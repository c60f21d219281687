/*
 * Loads a photo chosen elsewhere, scales and rotates it for the screen, and shows it in a FatBooth
 * view that reports whether it found a face. initViews records the screen size in static fields
 * first, because getPhoto reads them as resize limits, then decodes the image from the "URI"
 * intent extra. FatBooth calls back faceDetected: on success the effect button and image become
 * visible, on failure the screen closes with a toast. Tapping the effect button runs the effect on
 * a background task and then opens MainFaceActivity for subscribed users, or opens Ads3Activity
 * otherwise.
 */
package com.telvario.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvario.FaceEditor.common.FaceDetectionListener;
import com.telvario.FaceEditor.common.FatBooth;
import com.telvario.FaceEditor.common.LoadImage;
import com.telvario.FaceEditor.common.Wrapper;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FaceActivity extends Wrapper
		implements FaceDetectionListener {

	/**
	 * Screen size in pixels, set in initViews before any image is decoded; getPhoto uses these as
	 * its downscale limits.
	 */
	public static int width, height;
	/**
	 * Size of the decoded, rotated bitmap before it is stretched to the screen width.
	 */
	public static int imageW, imageH;

	FatBooth fatBooth;
	View.OnClickListener clickListener = new FatEffectClickListener();

	ImageView loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_face);
		initViews();
		loading = findViewById(R.id.loading);

	}

	private void initViews() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		Bitmap bm = extractImageFromIntent();
		// A null result from decoding closes the screen before FatBooth is created.
		if (bm == null) {
			finish();
			return;
		}

		imageW = bm.getWidth();
		imageH = bm.getHeight();

		fatBooth = new FatBooth(this);
		// FatBooth gets a square box as wide as the screen, whatever the image's height.
		fatBooth.setLayoutParams(new ViewGroup.LayoutParams(width, width));

		// Scales to screen width while keeping the aspect ratio: a 1080x1440 bitmap on a 1080-wide
		// screen stays 1080x1440, while a 2160x2880 one becomes 1080x1440.
		fatBooth.setImage(Bitmap.createScaledBitmap(bm, width, (int) ((bm.getHeight() * width) / (bm.getWidth() * 1.0f)), true));

		fatBooth.setFaceDetectionListener(this);

		RelativeLayout fatlayout = findViewById(R.id.fatlayout);
		// Kept hidden until faceDetected confirms a face.
		fatBooth.setVisibility(View.INVISIBLE);
		fatlayout.addView(fatBooth);

		LinearLayout fateffect = findViewById(R.id.fateffect);

		fateffect.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	Bitmap extractImageFromIntent() {
		Uri uri = Uri.parse(getIntent().getStringExtra("URI"));
		return getPhoto(uri);
	}

	Bitmap getPhoto(Uri uri) {

		InputStream in;
		Bitmap returnedBitmap;
		// Copies the static screen size before the locals width and height below shadow those
		// fields with the image's own bounds.
		int resizedWidth = width, resizedHeight = height;

		try {
			in = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			in = null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the stored image dimensions, without allocating pixels, so the target size
		// can be worked out first.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, o);
		int width = o.outWidth;
		int height = o.outHeight;

		int degree = (int) rotationImage(FaceActivity.this, uri);

		try {
			getContentResolver().openInputStream(uri).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A 3000x4000 upright image on a 1080x1920 screen has width below height and above 1080,
		// so the ratio is 0.36 and the target is 1080x1440. When the image is rotated, the limits
		// swap: a stored 4000x3000 image tagged 90 gets 1080/3000 = 0.36, giving 1440x1080, which
		// becomes 1080x1440 after rotation.
		float ratio = 1.0f;
		if (degree == 0) {
			if (width < height) {
				if (width > resizedWidth) {
					ratio = resizedWidth / (width * 1.0f);
				}
			} else {
				if (height > resizedHeight) {
					ratio = resizedHeight / (height * 1.0f);
				}
			}
		} else {

			if (width <= height) {// Turned
				if (width > resizedHeight) {
					ratio = resizedHeight / (width * 1.0f);
				}
			} else {
				if (height > resizedWidth) {
					ratio = resizedWidth / (height * 1.0f);
				}
			}
		}

		// A ratio of 1.0 keeps an image that already fits the limits at its full size; the ratio
		// only ever shrinks.
		int w = (int) (width * ratio);
		int h = (int) (height * ratio);

		returnedBitmap = LoadImage.decodeSampledBitmapFromResource(this, uri, w, h);

		// Rotation happens after decoding, so w and h describe the unrotated bitmap.
		if (degree != 0)
			returnedBitmap = rotate(returnedBitmap, degree);

		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnedBitmap;

	}

	public float rotationImage(Context context, Uri selectedImage) {
		int orientation = 0;
		// Content URIs read the media store's orientation column, file URIs read the EXIF tag, and
		// any other scheme counts as upright.
		if (selectedImage.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = context.getContentResolver().query(selectedImage, projection, null, null, null);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return 0;
			}
			// the media store column already holds degrees
			orientation = cursor.getInt(0);
			cursor.close();
		} else if (selectedImage.getScheme().equals("file")) {
			try {
				ExifInterface exif;
				exif = new ExifInterface(selectedImage.getPath());
				orientation = (int) exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			} catch (IOException e) {
				return 0;
			}
		} else {
			return 0;
		}
		return orientation;
	}

	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Rotates about the bitmap's centre; createBitmap then yields a new bitmap sized to
			// the rotated bounds.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// The source is recycled only when a new bitmap came back, so a returned bitmap is
				// never one already recycled.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				throw ex;
			}
		}
		return bitmap;
	}

	@Override
	public void faceDetected(Boolean flag) {

		if (flag == true) {
			ImageView frontface = findViewById(R.id.frontface);
			frontface.setVisibility(View.INVISIBLE);
			LinearLayout fateffect = findViewById(R.id.fateffect);
			fateffect.setVisibility(View.VISIBLE);

			fatBooth.setVisibility(View.VISIBLE);
		} else {

			// A failed detection closes this screen, so the user has to start over with another
			// image.
			Toast.makeText(getApplicationContext(), "No face Detected ,Please select another image", Toast.LENGTH_LONG).show();
			finish();
		}

	}
	class FatEffectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fateffect) {
				if(isSubscribed()) {
					// Disabled before the task starts so further taps can't launch a second effect
					// task while one is running.
					findViewById(R.id.fateffect).setEnabled(false);
					new FatEffectTask().execute();
				}else {
					Intent intent = new Intent(getApplicationContext() ,Ads3Activity.class);
					startActivity(intent);
				}
			}
		}

	}
	private boolean isSubscribed(){
		return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed", false);
	}

 public class FatEffectTask extends AsyncTask<Void, Void, Void> {

		 protected void onPreExecute() {
		 }

		 protected Void doInBackground(Void... urls) {

			 // Runs off the UI thread; the view is redrawn in onPostExecute once the effect work
			 // is done.
			 fatBooth.showFatEffectbackup();

			return null;
		 }

		 protected void onPostExecute(Void in) {
			 fatBooth.invalidate();
			 // This screen is closed after opening MainFaceActivity, so going back does not return
			 // to it.
			 startActivity(new Intent(FaceActivity.this, MainFaceActivity.class));
			 finish();
		 }
	 }

	/**
	 * Only the three pure rotation tags map to degrees; normal, flipped, transposed or unknown
	 * values all give 0, so no rotation is applied.
	 */
	private float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

}
