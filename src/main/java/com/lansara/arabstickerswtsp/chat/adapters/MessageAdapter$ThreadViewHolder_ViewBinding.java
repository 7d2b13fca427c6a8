/*
 * Connects the message and name text views of a MessageAdapter row holder to views found in the
 * row, and clears them again on unbind. The constructor fills the holder's fields, and unbind
 * drops the stored holder and those fields.
 */
package com.lansara.arabstickerswtsp.chat.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansara.arabstickerswtsp.R;

public class MessageAdapter$ThreadViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.ThreadViewHolder target;

  public MessageAdapter$ThreadViewHolder_ViewBinding(MessageAdapter.ThreadViewHolder target, View source) {
    this.target = target;
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.msg, "field 'mMessage'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageAdapter.ThreadViewHolder target = this.target;
    // A second unbind fails here, because the first one already set the stored holder to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mName = null;
  }
}
