/*
 * Builds the audio start screen with two horizontal lists, one of issues and one of sections, each
 * snapping to its start through a GravitySnapHelper. Both lists are filled from the
 * fragment-scoped AudioViewModel, whose LiveData is observed with the view lifecycle. The adapters
 * exist only while a view exists: they are created in onCreateView and dropped in onDestroyView.
 * The companion setters push new lists into them and do nothing when the adapter or the list is
 * null.
 */
package com.obnomex.app.audio.primary

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.binding.AudioBinding
import com.obnomex.app.content.model.Section
import com.obnomex.app.gui.GravitySnapHelper
import com.obnomex.app.audio.list.AudioIssueAdapter
import com.obnomex.app.audio.list.SectionAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AudioFragment : HiltAudioFragmentBase() {

    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AudioBinding

    private val viewModel by viewModels<AudioViewModel>()

    /**
     * Nullable so the companion setters can tell whether a view currently exists.
     */
    private var audioAdapter: AudioIssueAdapter? = null
    private var sectionsAdapter: SectionAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AudioBinding.inflate(inflater, container, false)

        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.setFromEnd(true)
        snapHelper.attachToRecyclerView(binding.issuesList)

        val sectionsSnapHelper = GravitySnapHelper(Gravity.START)
        sectionsSnapHelper.setFromEnd(true)
        sectionsSnapHelper.attachToRecyclerView(binding.sectionsList)

        // onDestroyView nulls both adapters, so in practice a fresh pair is built for each new
        // view.
        if (audioAdapter == null) {
            audioAdapter = AudioIssueAdapter(viewModel, this)
        }

        if (sectionsAdapter == null) {
            sectionsAdapter = SectionAdapter(viewModel, this)
        }

        binding.issuesList.adapter = audioAdapter
        binding.sectionsList.adapter = sectionsAdapter

        // Using viewLifecycleOwner stops delivery when the view is destroyed and keeps observers
        // from piling up when the view is recreated.
        viewModel.audioIssues.observe(viewLifecycleOwner, AudioListObserver(this))
        viewModel.sections.observe(viewLifecycleOwner, AudioSecondaryListObserver(this))
        binding.allIssuesButton.setOnClickListener(AudioIssuesClickListener(this))
        binding.allSectionsButton.setOnClickListener(AudioSectionsClickListener(this))

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapters, which hold references to this fragment and the view model, once
        // the view is gone.
        audioAdapter = null
        sectionsAdapter = null
    }

    companion object {

        const val INITIAL_POSITION = 0

        @JvmStatic
        fun setAudioIssues(fragment: AudioFragment, it: List<AudioIssueViewModel>?) {
            // Two guards: if the view is gone (adapter null) or the emission is null, the call
            // does nothing and the last list stays shown.
            fragment.audioAdapter?.let { adapter ->
                it?.let {
                    adapter.submitList(it)
                }
            }
        }

        @JvmStatic
        fun setSections(fragment: AudioFragment, it: List<Section>?) {
            fragment.sectionsAdapter?.let { adapter ->
                it?.let {
                    adapter.submitList(it)
                }
            }
        }
    }
}
