/*
 * Attaches the splash layout's progress bar and retry button to SplashActivity fields and wires
 * the retry button to restart loading. unbind reverses both steps.
 */
package com.lansara.arabstickerswtsp.splash;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.lansara.arabstickerswtsp.R;
import com.google.android.material.button.MaterialButton;

import g.b.b;
import g.b.c;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  /**
   * The button is kept here as well so that unbind can detach its listener after clearing the
   * target's fields.
   */
  public View retryButtonView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.prLoader = c.c(source, R.id.pr_loader, "field 'prLoader'", ProgressBar.class);
    view = c.b(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = c.a(view, R.id.btn_retry, "field 'btnRetry'", MaterialButton.class);
    retryButtonView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        // Re-runs the timestamp request and billing setup on the captured activity.
        target.startLoading();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prLoader = null;
    target.btnRetry = null;
    // Removing the listener drops the handler's reference to the activity.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
