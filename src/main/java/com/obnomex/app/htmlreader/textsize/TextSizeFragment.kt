/*
 * Builds the HTML reader's text size panel. The seek bar starts at the font size the view model
 * reads from preferences. Releasing the bar hands its value to TextSizeSeekListener, which writes
 * it back through the same view model. The close button is wired to DismissClickListener.
 */
package com.obnomex.app.htmlreader.textsize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.FragmentHtmlReaderTextSizeBinding

/**
 * Fragment to adjust font size of the HTML reader.
 */
class TextSizeFragment : HiltTextSizeFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHtmlReaderTextSizeBinding.inflate(inflater, container, false)
            .apply {
                // close handling
                searchCloseButton.setOnClickListener(DismissClickListener(this@TextSizeFragment))

                // initial state
                fontSizeSeekBar.setProgress(viewModel.fontSize)

                // setup seek handling
                fontSizeSeekBar.setOnSeekChangeListener(TextSizeSeekListener(this@TextSizeFragment))
            }

        return binding.root
    }

    /**
     * This is assigned only in onCreateView, so reading it before the view is created throws
     * because it is lateinit.
     */
    lateinit var binding: FragmentHtmlReaderTextSizeBinding
    internal val viewModel by viewModels<TextSizeViewModel>()
}
