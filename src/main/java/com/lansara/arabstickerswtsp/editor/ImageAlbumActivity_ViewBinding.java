/*
 * Assigns ImageAlbumActivity's mRecyclerView and mTextAd from the given view with the ids
 * recycler_view and txtAd, using the window's decor view when only the activity is passed. unbind
 * nulls both fields and the stored target, and a second unbind throws IllegalStateException.
 */
package com.lansara.arabstickerswtsp.editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansara.arabstickerswtsp.R;

public class ImageAlbumActivity_ViewBinding implements Unbinder {
  private ImageAlbumActivity target;

  public ImageAlbumActivity_ViewBinding(ImageAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageAlbumActivity_ViewBinding(ImageAlbumActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.b(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextAd = Utils.b(source, R.id.txtAd, "field 'mTextAd'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets a repeated unbind be detected.
    this.target = null;

    target.mRecyclerView = null;
    target.mTextAd = null;
  }
}
