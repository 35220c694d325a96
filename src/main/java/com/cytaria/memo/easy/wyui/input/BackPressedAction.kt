/*
 * Used as the save prompt's callback: true runs saveNote, and false finishes the activity so the
 * changes are dropped.
 */
package com.cytaria.memo.easy.wyui.input

/** The answer to the save prompt when leaving a changed note: save it, or close without saving. */
class BackPressedAction(private val activity: NewNoteActivityWy) : (Boolean) -> Unit {
    override fun invoke(save: Boolean) {
        if (save) {
            activity.saveNote()
        } else {
            activity.finish()
        }
    }
}
