// Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served): a list adapter on android.widget.BaseAdapter,
// one layout an item, with child clicks.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) : BaseAdapter() {

    val data: MutableList<T> = ArrayList()
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemChildClickListener: OnItemChildClickListener? = null

    protected abstract fun convert(holder: VH, item: T)

    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    fun setList(list: Collection<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(item: T) {
        data.add(item)
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        // A position at or past the end throws here, unlike the library's removeAt, which returns
        // without changing the list.
        data.removeAt(position)
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        val holder = createBaseViewHolder(view)
        convert(holder, data[position])
        childClickViewIds.forEach { id ->
            holder.getView<View>(id).setOnClickListener { v ->
                onItemChildClickListener?.onItemChildClick(this, v, position)
            }
        }
        return view
    }
}
