/*
 * Subclasses extend this instead of TextWatcher, so each listener defines only the callbacks it
 * reacts to; it cannot be instantiated directly.
 */
package widget;

import android.text.Editable;
import android.text.TextWatcher;

/** TextWatcher with empty bodies; override what is needed. */
public abstract class SimpleTextWatcher implements TextWatcher {

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }
}
