/*
 * Shows paged wallpapers as thumbnail holders and hands all view creation and binding to a
 * RuleDelegate built from the supplied RuleSet. The delegate reads its data through getItems,
 * which returns a snapshot of the current page list. Paging diffs treat two wallpapers as the same
 * item when their ids match, and rebind only when equals reports a change.
 */
package `in`.eltenix.wa_11_h_a.feature.favorite

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import recycler.rule.adapter.RuleDelegate
import recycler.rule.adapter.RuleSet
import recycler.rule.adapter.TagAdapter
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.feature.favorite.FavoriteRule.ThumbnailHolder

class FavoriteAdapter(
    ruleSet: RuleSet
) : PagedListAdapter<Wallpaper, ThumbnailHolder>(diffCallback), TagAdapter {
    /**
     * This adapter is passed as both of the delegate's adapter arguments.
     */
    private val ruleDelegate = RuleDelegate(ruleSet , this , this)
    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) = ruleDelegate.bind(holder , position)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
        // The cast throws if the rule for this viewType creates any other holder type.
        return ruleDelegate.create(parent , viewType) as ThumbnailHolder
    }
    /**
     * Before any list is submitted, currentList is null and an empty list is returned.
     */
    override fun getItems(): List<*> = currentList?.snapshot() ?: mutableListOf<Wallpaper>()
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Wallpaper>() {
            override fun areItemsTheSame(oldItem: Wallpaper, newItem: Wallpaper) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Wallpaper, newItem: Wallpaper) = oldItem == newItem
        }
    }
}
