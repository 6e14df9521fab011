/*
 * Lists route steps in a RecyclerView: setRows replaces all rows, each bound row shows a one-based
 * label and its instruction, and its two buttons report the row position to owner-supplied
 * callbacks.
 */
package com.dorranor.gps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng

class StepsAdapter(
    private val onSpeakTap: (Int) -> Unit,
    private val on360Tap: (Int) -> Unit
) : RecyclerView.Adapter<StepsAdapter.VH>() {

    data class Row(val instruction: String, val end: LatLng)
    private val rows = mutableListOf<Row>()

    fun setRows(newRows: List<Row>) {
        /**
         * The adapter keeps its own list, so later edits to the caller's list don't show;
         * notifyDataSetChanged rebinds every row.
         */
        rows.clear(); rows.addAll(newRows); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.row_step, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = rows[position]
        // Position 0 shows "Step 1".
        holder.stepIndex.text = "Step ${position + 1}"
        holder.stepText.text = row.instruction

        // Both lambdas capture the position at bind time, which setRows refreshes by rebinding all
        // rows.
        holder.btnSpeak.setOnClickListener { onSpeakTap(position) }
        holder.btn360.setOnClickListener { on360Tap(position) }
    }

    override fun getItemCount() = rows.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepIndex: TextView = itemView.findViewById(R.id.stepIndex)
        val stepText: TextView = itemView.findViewById(R.id.stepText)
        val btnSpeak: ImageButton = itemView.findViewById(R.id.btnSpeak)
        val btn360: ImageButton = itemView.findViewById(R.id.btn360)
    }
}
