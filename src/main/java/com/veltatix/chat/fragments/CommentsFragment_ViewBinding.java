/*
 * Connects CommentsFragment's annotated fields to views of the inflated layout by id, and routes
 * taps on the send button to onDoCommentClicked. The constructor must run before the fragment
 * touches any of these fields; a missing view or one of the wrong class fails at bind time. unbind
 * nulls the fields and removes the click listener, and it may be called only once.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class CommentsFragment_ViewBinding implements Unbinder {
  private CommentsFragment target;

  /**
   * The send button is kept here only so unbind can remove its click listener.
   */
  private View view2131296365;

  public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'recyclerView'", RecyclerView.class);
    target.mCommentBoxHolder = Utils.findRequiredViewAsType(source, R.id.comment_box, "field 'mCommentBoxHolder'", LinearLayout.class);
    // One lookup serves both the mSendComments field and the click handler.
    view = Utils.findRequiredView(source, R.id.do_comment, "field 'mSendComments' and method 'onDoCommentClicked'");
    target.mSendComments = Utils.castView(view, R.id.do_comment, "field 'mSendComments'", ImageView.class);

    view2131296365 = view;
    // The debouncing listener collapses rapid repeated taps into a single onDoCommentClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoCommentClicked(p0);
      }
    });
    target.mCommentBox = Utils.findRequiredViewAsType(source, R.id.do_comment_box, "field 'mCommentBox'", EditText.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_comment, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.likeGIF = Utils.findRequiredViewAsType(source, R.id.like_animate_img, "field 'likeGIF'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mCommentBoxHolder = null;
    target.mSendComments = null;
    target.mCommentBox = null;
    target.swipeRefresh = null;
    target.likeGIF = null;

    // Removing the listener drops the view's reference back to the fragment.
    view2131296365.setOnClickListener(null);
    view2131296365 = null;


  }
}
