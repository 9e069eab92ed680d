/*
 * Binds TextEditorFragment's done and cancel TextViews, its EditText and its color picker
 * RecyclerView, and routes clicks on done and cancel to onTextDone and onTextCancel. Each lookup
 * throws an exception naming the field if the id is missing or the view has another type. The two
 * button views are also held here, so unbind can remove their listeners after clearing the
 * fragment's fields. unbind may run only once.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class TextEditorFragment_ViewBinding implements Unbinder {
  private TextEditorFragment target;

  private View doneButtonView;

  private View cancelButtonView;

  public TextEditorFragment_ViewBinding(final TextEditorFragment target, View source) {
    this.target = target;

    View view;
    // The done view is both a field and a click target, so it is found as a View and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.add_text_done_btn, "field 'doneTV' and method 'onTextDone'");
    target.doneTV = Utils.castView(view, R.id.add_text_done_btn, "field 'doneTV'", TextView.class);
    doneButtonView = view;
    // Butter Knife's debouncing listener drops a click while another bound click is pending, so a
    // rapid double tap on done delivers the text to the listener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_text_cancel_btn, "field 'cancelTV' and method 'onTextCancel'");
    target.cancelTV = Utils.castView(view, R.id.add_text_cancel_btn, "field 'cancelTV'", TextView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextCancel();
      }
    });
    target.mAddTextEditText = Utils.findRequiredViewAsType(source, R.id.add_text_edit_text, "field 'mAddTextEditText'", EditText.class);
    target.addTextColorPickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_color_picker_recycler_view, "field 'addTextColorPickerRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TextEditorFragment target = this.target;
    // target serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doneTV = null;
    target.cancelTV = null;
    target.mAddTextEditText = null;
    target.addTextColorPickerRecyclerView = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // classes.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
