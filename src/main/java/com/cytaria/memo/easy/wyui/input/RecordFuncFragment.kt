/*
 * Inflates fragment_note_record and wires its tv_record button to checkAndRequestPermission. The
 * click casts the host to NewNoteActivityWy, so under any other activity it throws
 * ClassCastException.
 */
package com.cytaria.memo.easy.wyui.input

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cytaria.memo.easy.R

/** The record panel: its button starts a recording in the editor (after the permission check). */
class RecordFuncFragment : Fragment(R.layout.fragment_note_record) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_record).setOnClickListener {
            (requireActivity() as NewNoteActivityWy).checkAndRequestPermission()
        }
    }
}
