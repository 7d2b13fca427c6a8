/*
 * Assigns ImageSelectionActivity's tab layout, view pager and ad view from the given view with the
 * ids tab_layout, view_pager and adView, using the decor view when only the activity is passed.
 * unbind clears those three fields and the stored target. Calling unbind twice throws
 * IllegalStateException because the target is already null.
 */
package com.lansara.arabstickerswtsp.editor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansara.arabstickerswtsp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class ImageSelectionActivity_ViewBinding implements Unbinder {
  private ImageSelectionActivity target;

  public ImageSelectionActivity_ViewBinding(ImageSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageSelectionActivity_ViewBinding(ImageSelectionActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.b(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.b(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAdView = Utils.b(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ImageSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAdView = null;
  }
}
