/*
 * A DialogFragment that inflates frag_instruction in onCreateView. Once the view exists, it makes
 * the btnOk view dismiss the dialog. newInstance only creates the fragment; the caller has to show
 * it.
 */
package com.solteria.okaycam.imageView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.solteria.okaycam.R

/**
 * Tells the user to swipe between the captured images; OK closes it.
 */
class InstructionDialog : DialogFragment() {

    companion object {
        fun newInstance() = InstructionDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_instruction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain btnOk, or this call fails on a null view.
        view.findViewById<View>(R.id.btnOk).setOnClickListener { dismiss() }
    }
}
