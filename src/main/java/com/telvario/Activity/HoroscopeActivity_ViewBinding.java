/*
 * Binds HoroscopeActivity's view fields by looking up each view id in a source view and casting it
 * to the field's type. unbind clears those fields again. ButterKnife.bind(this) in the activity's
 * onCreate creates this binding against the activity window.
 */
package com.telvario.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvario.R;

public class HoroscopeActivity_ViewBinding implements Unbinder {
  private HoroscopeActivity target;

  /**
   * Uses the window's decor view as the search root, which holds the layout set by setContentView.
   * Binding therefore has to come after setContentView.
   */
  public HoroscopeActivity_ViewBinding(HoroscopeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Keeps the target so that unbind can later clear the same activity's fields.
   */
  public HoroscopeActivity_ViewBinding(HoroscopeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or its view has
    // another type, so the layout must contain all thirteen views.
    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.healthRL = Utils.findRequiredViewAsType(source, R.id.healthRL, "field 'healthRL'", RelativeLayout.class);
    target.loveRL = Utils.findRequiredViewAsType(source, R.id.loveRL, "field 'loveRL'", RelativeLayout.class);
    target.financeRL = Utils.findRequiredViewAsType(source, R.id.financeRL, "field 'financeRL'", RelativeLayout.class);
    target.businessRL = Utils.findRequiredViewAsType(source, R.id.businessRL, "field 'businessRL'", RelativeLayout.class);
    target.weeklyTxt = Utils.findRequiredViewAsType(source, R.id.weeklyTxt, "field 'weeklyTxt'", TextView.class);
    target.monthlyTxt = Utils.findRequiredViewAsType(source, R.id.monthlyTxt, "field 'monthlyTxt'", TextView.class);
    target.yearlyTxt = Utils.findRequiredViewAsType(source, R.id.yearlyTxt, "field 'yearlyTxt'", TextView.class);
    target.zodiacIv = Utils.findRequiredViewAsType(source, R.id.zodiacIv, "field 'zodiacIv'", ImageView.class);
    target.dropdownIv = Utils.findRequiredViewAsType(source, R.id.dropdownIv, "field 'dropdownIv'", ImageView.class);
    target.navigationIv = Utils.findRequiredViewAsType(source, R.id.navigationIv, "field 'navigationIv'", ImageView.class);
    target.DailyhoroLL = Utils.findRequiredViewAsType(source, R.id.DailyhoroLL, "field 'DailyhoroLL'", LinearLayout.class);
    target.DailyHoroRL = Utils.findRequiredViewAsType(source, R.id.DailyHoroRL, "field 'DailyHoroRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HoroscopeActivity target = this.target;
    // A second call finds target already null and throws, so unbinding can happen only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object is still referenced
    // elsewhere.
    target.backIV = null;
    target.healthRL = null;
    target.loveRL = null;
    target.financeRL = null;
    target.businessRL = null;
    target.weeklyTxt = null;
    target.monthlyTxt = null;
    target.yearlyTxt = null;
    target.zodiacIv = null;
    target.dropdownIv = null;
    target.navigationIv = null;
    target.DailyhoroLL = null;
    target.DailyHoroRL = null;
  }
}
