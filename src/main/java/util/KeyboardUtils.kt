/*
 * Wraps the input method call that raises the soft keyboard for a text field.
 */
package util

import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Soft keyboard helpers.
 */
object KeyboardUtils {
    /** Shows the soft keyboard for the given (focused) field. */
    @JvmStatic
    fun showKeyboard(inputMethodManager: InputMethodManager, editText: EditText) {
        // SHOW_IMPLICIT lets the system decline; the returned flag is dropped.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
