/*
 * Full-screen, transparent dialog for entering or editing a piece of text and choosing its color.
 * show() packs the initial text and color into the arguments and adds the fragment with a
 * listener. onCreateView binds the views, and onActivityCreated fills the edit text and the color
 * picker from those arguments. Tapping done trims the text, hands it and the chosen color to the
 * listener, then dismisses. The listener lives only in a field, not in the arguments, so a
 * fragment recreated by the system has none, and done then only dismisses.
 */
package com.veltatix.chat.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltatix.chat.adapters.ColorPickerAdapter;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.watsup.R;

public class TextEditorFragment extends DialogFragment {
    private static final String TAG = ConfirmDialog.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";

    @BindView(R.id.add_text_done_btn)
    TextView doneTV;
    @BindView(R.id.add_text_cancel_btn)
    TextView cancelTV;
    @BindView(R.id.add_text_edit_text)
    EditText mAddTextEditText;
    @BindView(R.id.text_color_picker_recycler_view)
    RecyclerView addTextColorPickerRecyclerView;

    private Unbinder unbinder;
    /**
     * Overwritten from the arguments in onActivityCreated, and with the trimmed text when done is
     * tapped.
     */
    private String inputText = "";
    /**
     * Color int passed to setTextColor; 0 is treated as unset and replaced by the first default
     * picker color.
     */
    private int colorCode;
    private OnTextDoneListener listener;

    public static void show(FragmentManager fragmentManager,
                            String inputText,
                            int colorCode,
                            OnTextDoneListener onTextDoneListener) {

        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setListener(onTextDoneListener);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets show run even after the activity has saved its state,
        // though the added dialog may then be lost on restore.
        fragmentManager.beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        // Binding fills the fields and click handlers that onActivityCreated uses; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void setListener(OnTextDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            inputText = arguments.getString(EXTRA_INPUT_TEXT);
            colorCode = arguments.getInt(EXTRA_COLOR_CODE);
        }

        // Zero means no color was given, or Color.TRANSPARENT was; in either case the first
        // default color is used.
        if(colorCode == 0) {
            colorCode = ColorPickerAdapter.defaultColors(getActivity()).get(0);
        }

        mAddTextEditText.requestFocus();

        addTextColorPickerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        addTextColorPickerRecyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        mAddTextEditText.setText(inputText);
        mAddTextEditText.setTextColor(colorCode);

        // The lambda parameter shadows the field, hence the explicit TextEditorFragment.this; the
        // picked color is kept for onTextDone.
        colorPickerAdapter.setSelectionListener(colorCode -> {
            TextEditorFragment.this.colorCode = colorCode;
            mAddTextEditText.setTextColor(TextEditorFragment.this.colorCode);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window is sized here, in onStart, because it exists by then; a full-size
        // layout on a transparent background lets the fragment's own layout fill the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; after this call the view fields are null.
        unbinder.unbind();
    }

    @OnClick(R.id.add_text_cancel_btn)
    void onTextCancel() {
        dismiss();
    }

    @OnClick(R.id.add_text_done_btn)
    void onTextDone() {
        // Leading and trailing spaces are dropped; input of only spaces yields an empty string,
        // which is still delivered.
        inputText = mAddTextEditText.getText().toString().trim();
        if (listener != null) {
            // The EditText itself is passed as the TextView argument.
            listener.onTextEntered(mAddTextEditText, inputText, colorCode);
        }
        dismiss();
    }

    public interface OnTextDoneListener {
        void onTextEntered(TextView textView, String inputText, int colorCode);
    }
}
