/*
 * Shows paged Tag items in a RecyclerView. View creation and binding are handed to a RuleDelegate
 * built from the given RuleSet, with this adapter as both of its adapters. The paging diff treats
 * tags with the same id as one item and rebinds them only when they are no longer equal.
 */
package `in`.eltenix.wa_11_h_a.feature.main.ui

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import recycler.rule.adapter.RuleDelegate
import recycler.rule.adapter.RuleSet
import recycler.rule.adapter.TagAdapter

class SavedTagAdapter(ruleSet: RuleSet) :
        PagedListAdapter<Tag, TagViewHolder>(DIFF_CALLBACK), TagAdapter {

  private val delegate = RuleDelegate(ruleSet, this, this)

  /**
   * Gives the delegate an empty list until a paged list has been submitted.
   */
  override fun getItems(): List<*> = currentList?.snapshot() ?: ArrayList<Tag>()

  override fun onBindViewHolder(holder: TagViewHolder, position: Int) = delegate.bind(holder, position)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.create(parent, viewType) as TagViewHolder

  companion object {

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Tag>() {
      override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem.id == newItem.id

      override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem == newItem

    }

  }
}
