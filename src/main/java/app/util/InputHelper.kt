/*
 * Stateless helpers applied one field at a time. One takes away the long-press and text-selection
 * menus of an EditText. The other shows or hides an overlaid hint view depending on whether the
 * field has text.
 */
package app.util

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * Helpers for the card input fields, whose hints are separate TextViews laid over the fields.
 */
object InputHelper {
    /**
     * With noCopyPaste true, the field offers no long-press menu, so card data can be neither
     * copied out nor pasted in.
     */
    fun setup(editText: EditText, noCopyPaste: Boolean) {
        // When copy-paste is allowed the field keeps its default behaviour. Nothing is reset here,
        // so a field that was locked once stays locked.
        if (!noCopyPaste) return
        editText.isLongClickable = false
        // Returning false from onCreateActionMode cancels the selection action mode, so no cut,
        // copy or paste menu appears, even when text gets selected another way.
        editText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }

    /**
     * Shows the hint view while the field is empty and hides it once text is entered.
     */
    fun updateHint(editText: EditText, text: CharSequence?, hintView: TextView) {
        // INVISIBLE rather than GONE keeps the hint's layout space, so the views around it do not
        // shift. Null text counts as empty.
        hintView.visibility = if (text.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }
}
