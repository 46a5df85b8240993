/*
 * Shows colored QA log lines in a RecyclerView and lets the user share a line by tapping it. Each
 * row holder gets the adapter as its listener, so a tap goes back to the adapter, which shares the
 * text through the context. Filtering narrows the same list the rows are read from.
 */
package com.tordanor.android.base_ui.qa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.qa.SPlog
import com.tvalb.android.R

class QALogAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ShareLogListener {
    /**
     * Callers that change this list directly must notify the adapter themselves.
     */
    val log = mutableListOf<logData>()

    /**
     * color is passed straight to setTextColor as a color int.
     */
    class logData(val logStr: String, val color: Int)

    class LogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var listener: ShareLogListener? = null
        // Must be set before bind is called; onCreateViewHolder does this.
        lateinit var textView: AppCompatTextView
        fun bind(data: logData) {
            with(textView) {
                text = data.logStr
                setTextColor(data.color)
                setOnClickListener { listener?.shareString(text.toString()) }
                if (!AppConfigProvider.config.systemProvider.isDeviceTVBox) {
                    // Returning true consumes the long press, so it does not also count as a tap.
                    setOnLongClickListener {
                        SPlog.d("ttt", "longClickListener")
                        true
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        SPlog.d("addLog", "log.size ${log.size}")
        return log.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        SPlog.d("addLog", "log.onBindViewHolder ${log[position]} $position ")
        (holder as LogHolder).bind(log[position])
    }

    override fun shareString(logString: String) {
        context.shareStringLog(logString)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.qa_log_item, parent, false)
        return LogHolder(view).apply {
            listener = this@QALogAdapter
            // Throws if the layout has no view with this id.
            textView = view.findViewById<AppCompatTextView>(R.id.qa_log_item)!!
        }
    }

    fun filterBy(text: String) {
        // Filtering drops non-matching lines from log itself, so a later, broader filter cannot
        // bring them back.
        val resultList: MutableList<logData> = log.filterTo(ArrayList<logData>()) {
            it.logStr.contains(text)
        }

        log.clear()
        log.addAll(resultList)
        notifyDataSetChanged()
    }
}
