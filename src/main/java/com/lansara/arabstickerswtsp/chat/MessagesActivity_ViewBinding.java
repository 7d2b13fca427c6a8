/*
 * Wires MessagesActivity's bound fields and its send button to views found in a root, and undoes
 * this on unbind. The constructor, run by ButterKnife.bind, requires recycler_view, msg_txt, load
 * and btn_send to exist with matching types and throws otherwise; the ProgressBar field is bound
 * to the id load. Clicks on the send button go through DebouncingOnClickListener to onViewClicked,
 * so further taps arriving before the next frame after a click are dropped. unbind nulls the
 * fields and detaches the click listener, and it works only once.
 */
package com.lansara.arabstickerswtsp.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansara.arabstickerswtsp.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  /**
   * Kept so that unbind can detach the click listener; the other views are reached only through
   * the target's fields.
   */
  private View sendButton;

  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.msgTxt = Utils.findRequiredViewAsType(source, R.id.msg_txt, "field 'msgTxt'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.load, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onViewClicked'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MessagesActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.msgTxt = null;
    target.progressBar = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
