/*
 * Diffs TodayAudioItem lists for ListAdapter by each item's todayAudioModel articleId.
 */
package com.obnomex.app.today

import androidx.recyclerview.widget.DiffUtil

class TodayDiffCallback : DiffUtil.ItemCallback<TodayViewModel.TodayAudioItem>() {
  override fun areItemsTheSame(oldIssue: TodayViewModel.TodayAudioItem, newIssue: TodayViewModel.TodayAudioItem): Boolean {
    return oldIssue.todayAudioModel?.articleId == newIssue.todayAudioModel?.articleId
  }

  /**
   * Same id test, so items with unchanged ids are not rebound for content; null models count as
   * equal.
   */
  override fun areContentsTheSame(oldIssue: TodayViewModel.TodayAudioItem, newIssue: TodayViewModel.TodayAudioItem): Boolean {
    return oldIssue.todayAudioModel?.articleId == newIssue.todayAudioModel?.articleId
  }
}
