/*
 * Assigns the eight annotated view fields of FinalAnimalFaceActivity from views found by id in a
 * root view, and clears them again on unbind. Each lookup must find a view of the stated type, and
 * unbind can run once only.
 */
package com.telvario.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvario.R;
import com.github.siyamed.shapeimageview.CircularImageView;

public class FinalAnimalFaceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which marks the bindings as cleared.
   */
  private FinalAnimalFaceActivity target;

  @UiThread
  public FinalAnimalFaceActivity_ViewBinding(FinalAnimalFaceActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinalAnimalFaceActivity_ViewBinding(FinalAnimalFaceActivity target, View source) {
    this.target = target;

    // The quoted field name is only used to build the error message if the id is missing or has
    // the wrong type.
    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.animalface = Utils.findRequiredViewAsType(source, R.id.animalface, "field 'animalface'", ImageView.class);
    target.humanface = Utils.findRequiredViewAsType(source, R.id.humanface, "field 'humanface'", CircularImageView.class);
    target.HeadingTxt = Utils.findRequiredViewAsType(source, R.id.HeadingTxt, "field 'HeadingTxt'", TextView.class);
    target.carTxt = Utils.findRequiredViewAsType(source, R.id.carTxt, "field 'carTxt'", TextView.class);
    target.carTxt1 = Utils.findRequiredViewAsType(source, R.id.carTxt1, "field 'carTxt1'", TextView.class);
    target.carTxt2 = Utils.findRequiredViewAsType(source, R.id.carTxt2, "field 'carTxt2'", TextView.class);
    target.carTxt3 = Utils.findRequiredViewAsType(source, R.id.carTxt3, "field 'carTxt3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinalAnimalFaceActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity stops holding its views.
    target.backIV = null;
    target.animalface = null;
    target.humanface = null;
    target.HeadingTxt = null;
    target.carTxt = null;
    target.carTxt1 = null;
    target.carTxt2 = null;
    target.carTxt3 = null;
  }
}
