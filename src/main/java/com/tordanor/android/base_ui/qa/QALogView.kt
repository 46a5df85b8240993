/*
 * A ConstraintLayout that inflates a QA log layout, lists entries through a QALogAdapter in a
 * vertical RecyclerView, and lets the user narrow the list with text typed into an AlertDialog.
 * Each constructor calls init, which wires the list and the two ways to open the dialog.
 * filterText and isFilter hold the current filter, shared by the dialog callbacks and the button
 * label.
 */
package com.tordanor.android.base_ui.qa

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tvalb.android.R

class QALogView : ConstraintLayout {

    private var filterBtn: Button? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Built during property initialization, which runs after the superclass constructor, so
     * context is already available here.
     */
    val adapter = QALogAdapter(context)
    var filterText = ""
    var isFilter = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        val vg: View = LayoutInflater.from(context)
            .inflate(R.layout.qa_log_layout, this, true)

        recyclerView = vg.findViewById(R.id.qa_recyclerview)
        filterBtn = vg.findViewById(R.id.qa_filterBtn)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // filterText is still empty at this point, so the button starts with no label.
        filterBtn?.text = filterText
        val rootLayout: ConstraintLayout? = vg.findViewById(R.id.qa_view)
        // D-pad up or right opens the filter dialog on TV devices
        rootLayout?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            ) {
                // The dialog is posted to run after the key event has been handled, and returning
                // true consumes the key.
                filterBtn?.post {
                    showFilterDialog()
                }
                true
            } else {
                false
            }
        }
        // On TV boxes, only the key listener opens the dialog; on other devices, a button click
        // opens it as well.
        if (!AppConfigProvider.config.systemProvider.isDeviceTVBox) {
            filterBtn?.setOnClickListener {
                showFilterDialog()
            }
        }
    }

    private fun showFilterDialog() {
        val builder = AlertDialog.Builder(this.context)
        builder.setTitle("Filter")
        val input = EditText(this.context)
        builder.setView(input)
        // Apply with empty input changes nothing, so any earlier filter stays in place.
        builder.setPositiveButton(
            "Apply"
        ) { _, _ ->
            if (input.text.toString().isNotEmpty()) {
                isFilter = true
                filterText = input.text.toString()
                adapter.filterBy(filterText)
                filterBtn?.text = "Filter $filterText"
            }
        }
        // Cancel clears the filter state and resets the label to "Filter " with a trailing space.
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, _ ->
            isFilter = false
            filterText = ""
            dialog.cancel()
            filterBtn?.text = "Filter $filterText"
        }
        builder.show()
    }
}
