/*
 * Assigns AnimalFaceActivity's six annotated view fields from views looked up by id in a source
 * view, and sets them back to null on unbind.
 */
package com.telvario.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvario.R;
import com.github.siyamed.shapeimageview.CircularImageView;

public class AnimalFaceActivity_ViewBinding implements Unbinder {
  private AnimalFaceActivity target;

  /**
   * Uses the window's decor view as the source, so the lookup covers the whole layout set by
   * setContentView.
   */
  public AnimalFaceActivity_ViewBinding(AnimalFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if its id is absent or the view has another
   * type.
   */
  public AnimalFaceActivity_ViewBinding(AnimalFaceActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'back'", ImageView.class);
    target.humanFace = Utils.findRequiredViewAsType(source, R.id.humanface, "field 'humanFace'", CircularImageView.class);
    target.animalFace = Utils.findRequiredViewAsType(source, R.id.animalFace, "field 'animalFace'", ImageView.class);
    target.loaderNumber = Utils.findRequiredViewAsType(source, R.id.loaderNumber, "field 'loaderNumber'", TextView.class);
    target.getResultTxt = Utils.findRequiredViewAsType(source, R.id.getResultTxt, "field 'getResultTxt'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnimalFaceActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.humanFace = null;
    target.animalFace = null;
    target.loaderNumber = null;
    target.getResultTxt = null;
    target.loading = null;
  }
}
