/*
 * Wires the views of a ChooseZodiacActivty screen into that activity's fields and clears them
 * again afterwards. The constructor looks up each view by its layout id under a root view and
 * stores it in the matching field of the target. unbind then nulls those same fields once, so the
 * binding is built when the activity's layout is set and released a single time when it is torn
 * down.
 */
package com.telvario.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvario.R;

public class ChooseZodiacActivty_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null afterwards marks the binding as already
   * released.
   */
  private ChooseZodiacActivty target;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout; the content view must already be set or the lookups find nothing.
   */
  public ChooseZodiacActivty_ViewBinding(ChooseZodiacActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup must find a view of the stated class under source; the quoted field name labels
   * the error Butter Knife raises when a required view is absent or of another type.
   */
  public ChooseZodiacActivty_ViewBinding(ChooseZodiacActivty target, View source) {
    this.target = target;

    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.ariesIV = Utils.findRequiredViewAsType(source, R.id.ariesIV, "field 'ariesIV'", ImageView.class);
    target.tourusIV = Utils.findRequiredViewAsType(source, R.id.tourusIV, "field 'tourusIV'", ImageView.class);
    target.geminiIV = Utils.findRequiredViewAsType(source, R.id.geminiIV, "field 'geminiIV'", ImageView.class);
    target.cancerIV = Utils.findRequiredViewAsType(source, R.id.cancerIV, "field 'cancerIV'", ImageView.class);
    target.leoIV = Utils.findRequiredViewAsType(source, R.id.leoIV, "field 'leoIV'", ImageView.class);
    target.virgoIV = Utils.findRequiredViewAsType(source, R.id.virgoIV, "field 'virgoIV'", ImageView.class);
    target.libraIV = Utils.findRequiredViewAsType(source, R.id.libraIV, "field 'libraIV'", ImageView.class);
    target.scorpionIV = Utils.findRequiredViewAsType(source, R.id.scorpionIV, "field 'scorpionIV'", ImageView.class);
    target.sigattariusIV = Utils.findRequiredViewAsType(source, R.id.sigattariusIV, "field 'sigattariusIV'", ImageView.class);
    target.capricornIV = Utils.findRequiredViewAsType(source, R.id.capricornIV, "field 'capricornIV'", ImageView.class);
    target.aquariusIV = Utils.findRequiredViewAsType(source, R.id.aquariusIV, "field 'aquariusIV'", ImageView.class);
    target.piscesIV = Utils.findRequiredViewAsType(source, R.id.piscesIV, "field 'piscesIV'", ImageView.class);
    target.MainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.MainRelativeLayout, "field 'MainRelativeLayout'", RelativeLayout.class);
    target.MainImageView = Utils.findRequiredViewAsType(source, R.id.MainImageView, "field 'MainImageView'", ImageView.class);
    target.donotKnowSignTxt = Utils.findRequiredViewAsType(source, R.id.donotKnowSignTxt, "field 'donotKnowSignTxt'", TextView.class);
    target.ContinueIV = Utils.findRequiredViewAsType(source, R.id.ContinueIV, "field 'ContinueIV'", ImageView.class);
  }

  /**
   * Every field assigned in the constructor is nulled here, so the activity keeps no view
   * references after unbinding.
   */
  @Override
  public void unbind() {
    ChooseZodiacActivty target = this.target;
    // A second call fails fast instead of silently nulling fields of a target that may already be
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that the target is already marked released before
    // its views are dropped.
    this.target = null;

    target.backIV = null;
    target.ariesIV = null;
    target.tourusIV = null;
    target.geminiIV = null;
    target.cancerIV = null;
    target.leoIV = null;
    target.virgoIV = null;
    target.libraIV = null;
    target.scorpionIV = null;
    target.sigattariusIV = null;
    target.capricornIV = null;
    target.aquariusIV = null;
    target.piscesIV = null;
    target.MainRelativeLayout = null;
    target.MainImageView = null;
    target.donotKnowSignTxt = null;
    target.ContinueIV = null;
  }
}
