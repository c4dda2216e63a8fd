// Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served): an item's view and its children by id.
package com.chad.library.adapter.base.viewholder

import android.view.View

open class BaseViewHolder(@JvmField val itemView: View) {

    fun <T : View> getView(viewId: Int): T = itemView.requireViewById(viewId)
}
