/*
 * Connects the single thread-title text view of a ThreadAdapters row holder to the textView3 view
 * in the row, and clears it on unbind. A second unbind throws because the stored holder is already
 * null.
 */
package com.lansara.arabstickerswtsp.chat.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansara.arabstickerswtsp.R;

public class ThreadAdapters$ThreadViewHolder_ViewBinding implements Unbinder {
  private ThreadAdapters.ThreadViewHolder target;

  public ThreadAdapters$ThreadViewHolder_ViewBinding(ThreadAdapters.ThreadViewHolder target, View source) {
    this.target = target;
    target.mThreadText = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'mThreadText'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreadAdapters.ThreadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThreadText = null;
  }
}
