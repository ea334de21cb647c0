/*
 * Static helpers that build and show AlertDialogs: a plain message from a resource id or from
 * text, a centered NumberInputView for a length or an angle, and a single-line text field. Each
 * input dialog hands its value to a callback through a separate listener class
 * (LengthConfirmListener, AngleConfirmListener, TextConfirmListener, EditorDoneListener), and
 * Cancel only closes the dialog.
 */
package com.telrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.view.NumberInputView;
import com.telrivia_lite.R;

public class Dialogs {
    public static void showMessage(Activity activity, int resid) {
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        db.setMessage(resid);
        // A null listener still closes the dialog when OK is pressed.
        db.setPositiveButton(R.string.button_ok, null);
        db.show();
    }

    /**
     * hint is a string resource shown as the message; comment is a string resource for
     * setEmptyComment, or any negative value to skip it.
     */
    public static void showLengthInput(Activity activity, int hint, int comment, final FloatCallback callback) {
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        db.setMessage(hint);

        final NumberInputView inputView = new NumberInputView(activity);
        inputView.setTextSize(ScreenMetrics.textSizeSmall);
        // This unit check must agree with the one LengthConfirmListener makes on click, which
        // applies its 0.3048 factor in the same mode.
        if (Units.isUsImperial())
            inputView.setRadixAndSeparator(12, '\'');
        else
            inputView.setDecimal(2);
        if (comment >= 0)
            inputView.setEmptyComment(activity.getString(comment));

        // The FrameLayout wrapper lets the wrap-content input sit centered instead of filling the
        // dialog's content area.
        FrameLayout fl = new FrameLayout(activity);
        fl.addView(inputView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        db.setView(fl);

        db.setPositiveButton(R.string.button_ok, new LengthConfirmListener(callback, inputView));

        db.setNegativeButton(R.string.button_cancel, null);

        db.show();
    }

    public static void showTextInput(Activity activity, int hint, String text, final StringCallback callback) {
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        // The dialog is created before the field because EditorDoneListener needs it in order to
        // dismiss on the keyboard action.
        AlertDialog dialog = db.create();

        dialog.setMessage(activity.getString(hint));

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setSingleLine();
        input.setText(text);
        // The initial text is all selected, so typing replaces it.
        input.selectAll();
        dialog.setView(input);

        input.setOnEditorActionListener(new EditorDoneListener(dialog, callback, input));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok), new TextConfirmListener(callback, input));

        // The cast picks the listener overload of setButton; a bare null would be ambiguous with
        // the Message overload.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.button_cancel), (DialogInterface.OnClickListener)null);

        dialog.show();
    }

    public static void showMessage(Activity activity, CharSequence text) {
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        db.setMessage(text);
        db.setPositiveButton(R.string.button_ok, null);
        db.show();
    }

    public static void showAngleInput(Activity activity, int hint, int comment, final FloatCallback callback) {
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        db.setMessage(hint);

        final NumberInputView inputView = new NumberInputView(activity);
        inputView.setTextSize(ScreenMetrics.textSizeSmall);
        // Angles take whole numbers with no unit switch; AngleConfirmListener does the conversion.
        inputView.setDecimal(0);
        if (comment >= 0)
            inputView.setEmptyComment(activity.getString(comment));

        FrameLayout fl = new FrameLayout(activity);
        fl.addView(inputView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        db.setView(fl);

        db.setPositiveButton(R.string.button_ok, new AngleConfirmListener(callback, inputView));

        db.setNegativeButton(R.string.button_cancel, null);

        db.show();
    }
}
