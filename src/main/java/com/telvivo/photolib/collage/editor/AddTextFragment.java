/*
 * Lets the user add and edit text pieces on the collage's shared TextStickerView from a pager
 * page. onActivityCreated must run before showPanel, showInput or cancel, because it looks up the
 * input field and the activity's sticker view. After that, every edit in the field is pushed to
 * the view's selected piece. showPanel adds a default piece when none is selected. cancel and
 * onTextPieceDeleted both close the keyboard and return the holder's shared state to the main menu
 * through leave.
 */
package com.telvivo.photolib.collage.editor;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.view.TextPiece;
import com.telvivo.photolib.collage.view.TextStickerView;

/**
 * Text page (pager page 1). Opening it from the menu adds a text piece to the collage's
 * TextStickerView; what is typed goes to the selected piece. Cancel takes away the pieces added
 * since the last confirm.
 */
public class AddTextFragment extends CollageBaseFragment {
    private View rootView;
    private EditText textInput;
    private TextStickerView textStickerView;

    public static AddTextFragment newInstance() {
        return new AddTextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned whenever the view is recreated, so
        // later lookups always find the same input field.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_text, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        textInput = (EditText) rootView.findViewById(R.id.text_input);
        // The sticker view belongs to PuzzleActivity, so this page only works inside that
        // activity; setEditText links the view to this input field.
        textStickerView = ((PuzzleActivity) getActivity()).textStickerView;
        textStickerView.setEditText(textInput);
        textStickerView.pieceListener = textStickerView.new TextPieceCallback((byte) 0);
        // Each change sends the whole current string to the sticker view, not just the edited
        // range.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textStickerView.setText(s.toString());
            }
        });
    }

    /**
     * A tap on a piece opens the page with that piece selected; the menu opens it with none, and
     * then a new piece is added.
     */
    public final void showPanel() {
        CollageEditorHolder.editMode = 1;
        // With no selected piece, a new one is made with the default text, centred, counted and
        // selected, so showInput below has a piece to edit.
        if (textStickerView.getCurrentTextPiece() == null) {
            TextPiece piece = new TextPiece(context);
            piece.setText(getString(R.string.text));
            piece.listener = textStickerView.pieceListener;
            textStickerView.addView(piece, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            textStickerView.setTextPieceCount(textStickerView.textPieceCount + 1);
            textStickerView.selectTextPiece(piece);
        }
        showInput();
    }

    public final void showInput() {
        // Loading the piece's text into the field also fires afterTextChanged, which writes the
        // same text back to the piece.
        textInput.setText(textStickerView.getTextPieceText());
        textInput.requestFocus();
        inputManager().showSoftInput(textInput, 0);
    }

    public final void hideInput() {
        inputManager().hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    public final void onTextPieceDeleted() {
        hideInput();
        leave();
    }

    public final void cancel() {
        hideInput();
        // Walks from the last child down because removeView shifts the indices of later children.
        // Children whose needDraw is false are dropped and the count falls by one for each, so
        // with three pieces and the last two unconfirmed a count of 3 becomes 1.
        for (int i = textStickerView.getChildCount() - 1; i >= 0; i--) {
            TextPiece piece = (TextPiece) textStickerView.getChildAt(i);
            if (!piece.needDraw) {
                textStickerView.removeView(piece);
                textStickerView.setTextPieceCount(textStickerView.textPieceCount - 1);
            }
        }
        // Clearing the selection means the next showPanel adds a fresh piece instead of reopening
        // an old one.
        textStickerView.setCurrentTextPiece(null);
        leave();
    }

    /**
     * Shared by cancel and onTextPieceDeleted: mode 0 and pager page 0 are the main menu, and the
     * apply button is hidden there.
     */
    private void leave() {
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }

    private InputMethodManager inputManager() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
