/*
 * Keeps a stack of TextPiece children and tracks one selected piece in currentTextPiece, shown by
 * turning on that piece's border. Selection changes come from two places: the inner
 * TextPieceCallback, which implements the piece listener interface, and this view's own
 * onTouchEvent, which clears the selection when a tap or drag lands on the container itself. The
 * styling setters pass their values to the selected piece and do nothing when no piece is
 * selected. Text input is coordinated through an AddTextFragment and an EditText, set with
 * setAddTextFragment and setEditText; the touch, click and toggle paths dereference both, so they
 * must be set first.
 */
package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.editor.AddTextFragment;
import com.telvivo.photolib.collage.editor.CollageEditorHolder;
import com.telvivo.photolib.collage.editor.EditMainMenuFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TextStickerView extends FrameLayout{
    public int lastMode;
    private float downX;
    private float downY;
    /**
     * Becomes true once the finger has travelled more than touchSlop from the down point, and
     * stays true until the next ACTION_UP resets it.
     */
    private boolean moved;
    /**
     * The system distance in pixels, scaled for screen density, below which a finger movement
     * still counts as a tap.
     */
    private int touchSlop;
    /**
     * Set by onPieceDown so the container claims the next ACTION_DOWN; cleared by a tap on empty
     * space or by a drag.
     */
    private boolean pressed;
    public Context context;
    private EditText editText;

    private AddTextFragment addTextFragment;
    /**
     * Number of leading children treated as pieces by selectTextPiece and getTopTextPiece. It is
     * kept by setTextPieceCount and onPieceDeleted, not read from getChildCount.
     */
    public int textPieceCount;


    private Paint borderPaint=new Paint();
    public int lastIndex;

    /**
     * Tracks whether the text input is shown; only toggleInputText and setShowInputText change it.
     */
    public boolean inputTextVisible=false;


    public TextStickerView(Context context) {
        this(context,null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        // Semi-transparent red: alpha 100 on the 0 to 255 scale.
        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }





    public TextPiece currentTextPiece;
    public TextPiece.TextPieceListener pieceListener;



    /**
     * Only turns off the border flag; callers that also want to deselect set currentTextPiece to
     * null themselves.
     */
    public final void hideCurrentBorder(){
        if(currentTextPiece!=null&&currentTextPiece.needDrawBorder){
            currentTextPiece.setNeedDrawBorder(false);
        }
    }

    /**
     * Turns off the border on every other piece among the first textPieceCount children, then
     * marks the given piece. Passing null leaves no piece bordered, and each child in that range
     * must be a TextPiece for the cast to succeed.
     */
    public final void selectTextPiece(TextPiece piece){
        for(int i=0;i<textPieceCount;i++){
            TextPiece childAt = (TextPiece) getChildAt(i);
            if(childAt!=piece&&childAt != null) {
                if (childAt.needDrawBorder) {
                    childAt.setNeedDrawBorder(false);
                }
            }
        }


        currentTextPiece=piece;

        // The border setter is called only when the flag actually changes.
        if (currentTextPiece!=null&&(!currentTextPiece.needDrawBorder)){
            currentTextPiece.setNeedDrawBorder(true);
        }



    }

    /**
     * Unlike setCurrentTextPiece, a null argument is ignored, so this can never clear the
     * selection.
     */
    private void setSelectTextPiece(TextPiece piece){
        if(piece==null){
            return;
        }
        currentTextPiece=piece;

    }



    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.log();
        super.onDraw(canvas);
    }





    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts from the FrameLayout result, and the cases below may override it. This method
        // runs for events that no child piece consumed.
        boolean handled=super.onTouchEvent(ev);
        float curX = ev.getX();
        float curY = ev.getY();
        // Asks ancestors not to intercept, for example a scrolling parent, so the whole gesture
        // stays with this view. It is requested again on every event.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                LogUtil.log();

                downX = curX;
                downY = curY;

                // Returning true for ACTION_DOWN is what makes Android deliver the rest of the
                // gesture here. The view claims it only when a piece was just pressed or one is
                // selected.
                if(pressed || currentTextPiece != null){
                    handled = true;

                    LogUtil.log();
                    LogUtil.log();


                }


                break;
            case MotionEvent.ACTION_UP:
                LogUtil.log();

                // A tap with no movement past touchSlop while a piece is selected deselects it,
                // hides the fragment input and closes the text input if it is open.
                if(!moved && currentTextPiece != null){

                    hideCurrentBorder();
                    currentTextPiece = null;

                    LogUtil.log();


                    addTextFragment.hideInput();

                    // toggleInputText does nothing while the fragment is hidden, so in that case
                    // inputTextVisible stays true.
                    if(inputTextVisible){
                        toggleInputText();

                    }


                    pressed = false;
                    handled = true;
                }

                // Reset on every ACTION_UP so the next gesture starts undecided.
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // For example, with touchSlop 8 a move 10 px to the right of the down point sets
                // moved, and every later move in the same gesture takes this branch.
                if(moved
                        || (Math.abs(curX - downX)> touchSlop)
                        || (Math.abs(curY - downY) > touchSlop)){
                    moved = true;
                    if(moved){

                        LogUtil.log();


                        hideCurrentBorder();
                        currentTextPiece = null;


                        // A drag deselects the piece and then reports the event as not handled.
                        handled = false;
                        pressed = false;
                    }

                }

                break;
        }
        return handled;
    }

    /**
     * Does nothing while the fragment is not visible. Showing the input only focuses the EditText;
     * hiding it also calls hideInput and clears focus.
     */
    public final void toggleInputText() {
        if(!addTextFragment.isVisible()){

            LogUtil.log();
            return;
        }
        if(!inputTextVisible){
            inputTextVisible=true;
            editText.requestFocus();
        }else {
            inputTextVisible=false;
            addTextFragment.hideInput();
            editText.clearFocus();
        }
    }


    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Negative counts, such as those from extra deletions, are clamped to 0.
     */
    public void setTextPieceCount(int pieceCount) {
        this.textPieceCount=pieceCount;
        if(this.textPieceCount<0){
            this.textPieceCount=0;
        }

    }

    /**
     * Unlike the selection code, this walks every child, not just the first textPieceCount, and
     * casts each one to TextPiece.
     */
    public final void markAllPieces(){
        int count = getChildCount();
        for(int i = 0; i < count; i++){
            TextPiece child = (TextPiece) getChildAt(i);
            child.needDraw = true;
        }
    }

    /**
     * This and the three setters below are no-ops when no piece is selected.
     */
    public void setTextColor(int color) {

        if(currentTextPiece==null){
            return;
        }
        currentTextPiece.setColor(color);
    }

    public void setText(String text) {

        if(currentTextPiece==null){
            return;
        }
        currentTextPiece.setText(text);
    }

    public void setTextFont(String fontPath) {
        if(currentTextPiece==null){
            return;
        }
        currentTextPiece.setFont(fontPath);

    }

    public void setTextTypeface(String fontPath) {

        if(currentTextPiece==null){
            return;
        }
        currentTextPiece.setTypeface(fontPath);

    }

    /**
     * Returns null when no piece is selected.
     */
    public String getTextPieceText() {
        if(currentTextPiece==null){
            return null;
        }
        return currentTextPiece.getText();
    }

    /**
     * Returns 0 when no piece is selected, which has the same int value as Color.TRANSPARENT.
     */
    public int getTextPieceColor(){
        if(currentTextPiece==null){
            return 0;
        }
        return currentTextPiece.getTextColor();
    }

    public void setAddTextFragment(AddTextFragment addTextFragment) {
        this.addTextFragment = addTextFragment;
    }

    public void setShowInputText(boolean showInputText) {
        this.inputTextVisible=showInputText;
    }

    /**
     * Index textPieceCount - 1; when the count is 0 the index is -1 and getChildAt returns null.
     */
    public TextPiece getTopTextPiece() {
        return (TextPiece) getChildAt(textPieceCount-1);
    }

    public TextPiece getCurrentTextPiece() {
        return currentTextPiece;
    }

    public void setCurrentTextPiece(TextPiece currentTextPiece) {
        this.currentTextPiece = currentTextPiece;
    }







    /**
     * A non-static inner class, so each callback reads and changes the enclosing view's selection,
     * pressed and input state. The byte passed to the public constructor is ignored.
     */
    public final class TextPieceCallback implements TextPiece.TextPieceListener{

        private TextPieceCallback(){
        }

        public TextPieceCallback(byte unused){
            this();
        }


        @Override
        public final void onPieceDown(TextPiece textPiece) {
            pressed = true;

            // bring the pressed piece to the top of the stack
            if(getChildAt(getChildCount()-1)!=textPiece){
                removeView(textPiece);
                addView(textPiece);
                // Applies the piece's current rotation again after it is attached once more.
                textPiece.setRotation(textPiece.getRotation());
            }
        }


        @Override
        public final void onPieceSelected(TextPiece textPiece) {
            selectTextPiece(textPiece);

        }

        @Override
        public final void onPieceClicked(TextPiece textPiece) {
            if(currentTextPiece!=textPiece){
                hideCurrentBorder();
                currentTextPiece=textPiece;

                LogUtil.log();
            }
            LogUtil.log();

            openTextPanelByReflection();

            addTextFragment.showInput();
            if(!currentTextPiece.needDrawBorder){

                LogUtil.log();
                currentTextPiece.setNeedDrawBorder(true);

            }else {
                LogUtil.log();
                toggleInputText();
            }
        }

        @Override
        public final void onPieceDeleted() {

            textPieceCount--;


            if(inputTextVisible){
                toggleInputText();
            }
            currentTextPiece=null;

            addTextFragment.onTextPieceDeleted();
            PuzzleActivity.currentInstance.restoreBottomPanel();

        }
    }

    /**
     * Acts only when CollageEditorHolder.editMode is 0. The broadcast carrying the R.string.text label is sent only
     * after the invoke succeeds; any reflection failure silently skips both.
     */
    private void openTextPanelByReflection(){
        LogUtil.log();
        LogUtil.log();
        LogUtil.log();
        if( CollageEditorHolder.editMode == 0) {

            try {
                // the menu fragment's handler is private, so it is called by name
                Method method = EditMainMenuFragment.class.getDeclaredMethod("openTextPanel");
                method.setAccessible(true);
                try {
                    // The target is the activity's tagController, and the method is looked up on
                    // EditMainMenuFragment.
                    method.invoke(PuzzleActivity.currentInstance.tagController);

                    LogUtil.log();
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process for this action see it.
                    Intent intent = new Intent("receiver_btn_click_collage");
                    intent.putExtra("btn_name", getResources().getString(R.string.text));
                    LocalBroadcastManager.getInstance(addTextFragment.getActivity()).sendBroadcast(intent);
                } catch (IllegalAccessException e) {
                    // ignored
                } catch (InvocationTargetException e) {
                    // ignored
                }
            } catch (NoSuchMethodException e) {
                // ignored
            }
        }
    }
}
