/*
 * Shows a screen with a list of ressorts separated by dividers, a snapping list of sections, and a
 * close button. Data flows from AudioSectionsViewModel's LiveData, observed with the view
 * lifecycle, into two adapters. The adapters are created in onCreateView and cleared in
 * onDestroyView. The companion setters skip any update that arrives while no adapter exists, and
 * they also skip any null list.
 */
package com.obnomex.app.audio.sections

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.AudioSectionsBinding
import com.obnomex.app.content.model.Ressort
import com.obnomex.app.content.model.Section
import com.obnomex.app.gui.GravitySnapHelper
import com.obnomex.app.issue.ViewUtils
import com.obnomex.app.audio.list.RessortAdapter
import com.obnomex.app.audio.list.SectionAdapter
import dagger.hilt.android.AndroidEntryPoint
import de.zeit.print.android.R

@AndroidEntryPoint
class AudioSectionsFragment : HiltAudioSectionsFragmentBase() {

    private lateinit var binding: AudioSectionsBinding

    /**
     * Nullable so a late delivery after onDestroyView is ignored by the companion setters.
     */
    private var sectionsAdapter: SectionAdapter? = null
    private var ressortsAdapter: RessortAdapter? = null

    private val viewModel by viewModels<AudioSectionsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AudioSectionsBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener(AudioSectionsBackClickListener(this))
        ViewUtils.expandTouchArea(binding.closeButton, 0, 0)

        // Because onDestroyView nulls these, each new view normally gets new adapters.
        if (sectionsAdapter == null) {
            sectionsAdapter = SectionAdapter(viewModel, this)
        }
        if (ressortsAdapter == null) {
            ressortsAdapter = RessortAdapter(this)
        }

        binding.audioSectionsRessorts.adapter = ressortsAdapter
        val sectionsSnapHelper = GravitySnapHelper(Gravity.START)
        sectionsSnapHelper.setFromEnd(true)
        sectionsSnapHelper.attachToRecyclerView(binding.audioSectionsSections)
        binding.audioSectionsSections.adapter = sectionsAdapter

        // Observing with viewLifecycleOwner ties delivery to the current view and avoids duplicate
        // observers when the view is recreated.
        viewModel.ressorts.observe(viewLifecycleOwner, AudioSectionsListObserver(this))
        viewModel.sections.observe(viewLifecycleOwner, AudioSectionsHeaderObserver(this))

        val ctx = binding.audioSectionsRessorts.context
        // Dimensions are resolved to whole pixels for the decoration.
        val marginLeft = resources.getDimensionPixelSize(R.dimen.audio_ressort_item_marginLeft)
        val marginRight = resources.getDimensionPixelSize(R.dimen.audio_ressort_item_marginLeft)
        // The RecyclerView is newly inflated on each call, so the decoration is added exactly once
        // per view.
        binding.audioSectionsRessorts.addItemDecoration(SectionsDividerDecoration(this, ctx, marginLeft, marginRight))

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapters and their references to this fragment once the view is destroyed.
        ressortsAdapter = null
        sectionsAdapter = null
    }

    companion object {

        const val INITIAL_POSITION = 0

        @JvmStatic
        fun setRessorts(fragment: AudioSectionsFragment, it: List<Ressort>?) {
            // Does nothing if the view is gone or the list is null.
            fragment.ressortsAdapter?.let { adapter ->
                it?.let {
                    adapter.submitList(it)
                }
            }
        }

        @JvmStatic
        fun setSections(fragment: AudioSectionsFragment, it: List<Section>?) {
            fragment.sectionsAdapter?.let { adapter ->
                it?.let {
                    adapter.submitList(it)
                }
            }
        }
    }
}
