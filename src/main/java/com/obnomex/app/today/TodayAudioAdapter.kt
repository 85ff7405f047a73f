/*
 * Shows TodayAudioItem entries as numbered audio cards whose play state and progress follow
 * LiveData on each item's AudioItemViewModel. The adapter drives each holder's lifecycle:
 * attaching a card to the window marks it resumed, which starts observing, and detaching it, or
 * detaching the adapter, marks it destroyed, which removes the observers. bind must set the
 * controller before the holder is resumed, or nothing gets observed. Taps start playback through
 * TodayViewModel or pause via the current activity's media controller.
 */
package com.obnomex.app.today

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.forEach
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.binding.AudioItemBinding
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class TodayAudioAdapter(
  private val viewModel: TodayViewModel
) : ListAdapter<TodayViewModel.TodayAudioItem, LifecycleViewHolder>(TodayDiffCallback()) {

  /**
   * Every row uses one layout, and its resource id doubles as the view type that
   * onCreateViewHolder inflates.
   */
  override fun getItemViewType(position: Int): Int {
    return R.layout.fragment_today_audio_item
  }

  override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
    val item = getItem(position)
    if (holder is AudioItemHolder) {
      holder.bind(item, position)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): LifecycleViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(
      viewType, parent,
      false
    )
    return AudioItemHolder(view)
  }

  /**
   * Marks each holder still present as a child destroyed, so its observers go away when the
   * adapter leaves the RecyclerView.
   */
  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    recyclerView.forEach {
      (recyclerView.getChildViewHolder(it) as? LifecycleViewHolder)?.markDestroyed()
    }
  }

  override fun onViewAttachedToWindow(holder: LifecycleViewHolder) {
    holder.markResumed()
  }

  override fun onViewDetachedFromWindow(holder: LifecycleViewHolder) {
    holder.markDestroyed()
  }

  inner class AudioItemHolder(itemView: View) :
    LifecycleViewHolder(itemView), View.OnClickListener {

    private val binding = AudioItemBinding.bind(itemView)
    lateinit var audioItem: TodayViewModel.TodayAudioItem
    private var controller: AudioItemViewModel? = null

    /**
     * Runs once per holder, not per bind. On tablets the card gets half the width left after both
     * app margins and one gap, e.g. 1600 px width, 32 px margin, 16 px gap gives (1600 - 64 - 16)
     * / 2 = 760 px.
     */
    init {
      val resources = binding.root.context.resources
      if (resources.getBoolean(R.bool.isSmartphoneUi).not()) {
        // Half the available width in tablet mode
        val width = resources.displayMetrics.widthPixels
        val appMargin = resources.getDimensionPixelSize(R.dimen.appMarginLeft)
        val miniMargin = resources.getDimensionPixelSize(R.dimen.spacing_l)
        val blockWidth = (width - appMargin * 2 - miniMargin) / 2
        val layoutParams = binding.audioItemCard.layoutParams
        layoutParams.width = blockWidth
        binding.audioItemCard.layoutParams = layoutParams
      }
      binding.root.setOnClickListener(this)
      binding.audioItemPlay.setOnClickListener(this)
      binding.audioItemPause.setOnClickListener(this)
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden button's space; the progress bar is activated
     * only while not playing.
     */
    fun updatePlayState(isPlaying: Boolean) {
      binding.audioItemPause.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
      binding.audioItemPlay.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
      binding.audioItemProgress.isActivated = isPlaying.not()
    }

    /**
     * progress is read on a 0 to 100 scale.
     */
    fun updateProgress(progress: Int) {
      binding.audioItemProgress.progress = progress
      binding.audioItemProgress.max = 100
    }

    /**
     * The holder is the lifecycle owner here; with a null controller nothing is observed.
     */
    override fun markResumed() {
      super.markResumed()
      controller?.playing?.observe(this, TodayLoadingObserver(this))
      controller?.playbackProgress?.observe(this, TodayCountObserver(this))
    }

    /**
     * Removes observers from all five controller LiveData before the base class marks the
     * lifecycle destroyed.
     */
    override fun markDestroyed() {
      controller?.run {
        bookmarked?.removeObservers(this@AudioItemHolder)
        playing?.removeObservers(this@AudioItemHolder)
        playbackProgress?.removeObservers(this@AudioItemHolder)
        downloadProgress?.removeObservers(this@AudioItemHolder)
        itemState?.removeObservers(this@AudioItemHolder)
      }
      super.markDestroyed()
    }

    /**
     * Replaces the controller used by the next markResumed and shows position + 1, so the first
     * row reads 1.
     */
    fun bind(todayAudioItem: TodayViewModel.TodayAudioItem, position: Int) {
      this.audioItem = todayAudioItem
      this.controller = todayAudioItem.item
      binding.audioItemTitle.text = audioItem.todayAudioModel?.title
      binding.audioItemSubtitle.text = audioItem.todayAudioModel?.subtitle
      binding.articleAuthor.text = audioItem.todayAudioModel?.author
      binding.articleReadTime.text = audioItem.todayAudioModel?.playTime
      binding.itemPosition.text = (position + 1).toString()
    }

    /**
     * A card tap resumes playback and shows the player; the play button starts from the beginning
     * without it; both need a controller guid. Pause does nothing if any link in the chain is
     * null.
     */
    override fun onClick(view: View) {
      when (view) {
        binding.root ->
          if (controller?.guid != null) {
            viewModel.playAudio(audioItem, fromStart = false, showPlayer = true)
          }
        binding.audioItemPlay ->
          if (controller?.guid != null) {
            viewModel.playAudio(audioItem, fromStart = true, showPlayer = false)
          }
        binding.audioItemPause -> App.get().getCurrentActivity()?.mediaController?.transportControls
          ?.pause()
        else -> Unit
      }
    }

  }

}
