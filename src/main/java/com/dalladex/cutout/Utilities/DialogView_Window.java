package com.dalladex.cutout.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalladex.cutout.R;

/**
 * Edit dialog for a text sticker. setUpdateText (or the public updatedTextview) says which
 * sticker; show() opens the dialog with that sticker's text in the edit field, and OK puts the
 * typed text on the sticker.
 */
public class DialogView_Window extends Dialog {

    public StickerTextView updatedTextview;
    private final EditText editText;

    public DialogView_Window(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        editText = findViewById(R.id.dialog_edit_field);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sticker set, OK only closes the dialog.
                if (updatedTextview != null)
                    updatedTextview.setText(editText.getText().toString());
                dismiss();
            }
        });
    }

    public void setUpdateText(StickerTextView updatedTextview) {
        this.updatedTextview = updatedTextview;
    }

    @Override
    public void show() {
        // The text is read at every show, so one dialog can serve several stickers in turn.
        if (updatedTextview != null) {
            editText.setText(updatedTextview.getText());
            // The cursor goes to the end, so typing appends to the current text.
            editText.setSelection(editText.getText().length());
        }
        super.show();
    }
}
