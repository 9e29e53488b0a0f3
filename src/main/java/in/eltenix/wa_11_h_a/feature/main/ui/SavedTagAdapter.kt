package `in`.eltenix.wa_11_h_a.feature.main.ui

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag

class SavedTagAdapter(ruleSet: f.a.a.f_2) :
        PagedListAdapter<Tag, SavedTagViewHolder>(DIFF_CALLBACK), f.a.a.d_2 {

  private val delegate = f.a.a.b(ruleSet, this, this)

  /**
   * Returns an empty list while no paged list has been submitted yet.
   */
  override fun a(): List<*> = currentList?.snapshot() ?: ArrayList<Tag>()

  override fun onBindViewHolder(holder: SavedTagViewHolder, position: Int) = delegate.b(holder, position)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.d(parent, viewType) as SavedTagViewHolder

  companion object {

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Tag>() {
      // Tags match by id, so a tag whose fields change but keeps its id is updated in place.
      override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem.id == newItem.id

      override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem == newItem

    }

  }
}
