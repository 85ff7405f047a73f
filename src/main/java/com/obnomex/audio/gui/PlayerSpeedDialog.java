/*
 * Lets the user pick a playback speed on a seek bar whose positions are indexes into the supported
 * speed array. The selection follows the media controller's playback state through a callback
 * registered while resumed. Releasing the seek bar sets the chosen rate on the shared player. A
 * boolean resource decides whether the dialog appears as an expanded bottom sheet or as a plain
 * dialog.
 */
package com.obnomex.audio.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obnomex.audio.MediaBrowserHelper;
import com.obnomex.audio.media.AudioPlayer;
import com.obnomex.audio.media.BaseMediaBrowserService;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import de.zeit.print.android.R;

public class PlayerSpeedDialog extends BaseDialogFragment implements OnSeekChangeListener, View.OnClickListener, MediaBrowserHelper.MediaControllerListener, com.obnomex.p4p.core.BackPressedHandler {

    private IndicatorSeekBar seekBar;
    private View rootView;
    private View closeButton;
    protected BottomSheetBehavior bottomSheet;

    private MediaControllerCompat.Callback playbackCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateSpeedSelection(MediaControllerCompat.getMediaController(getActivity()));
        }
    };

    /**
     * Without a controller or state, the bar is disabled at the default index. Otherwise it moves
     * to the index whose speed equals the current one exactly, and stays where it was if none
     * matches.
     */
    private void updateSpeedSelection(MediaControllerCompat controller) {
        if (controller == null || controller.getPlaybackState() == null) {
            seekBar.setEnabled(false);

            seekBar.setProgress(AudioPlayer.getDefaultSpeedIndex(getContext()));
        } else {
            seekBar.setEnabled(true);

            float playbackSpeed = controller.getPlaybackState().getPlaybackSpeed();
            float[] supportedSpeedArray = AudioPlayer.getSupportedSpeed(getContext());
            for (int i = 0; i < supportedSpeedArray.length; i++) {
                if (supportedSpeedArray[i] == playbackSpeed) {
                    seekBar.setProgress(i);
                }

            }
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * The rate changes only when the finger is lifted, not while dragging. The seek bar's progress
     * is used directly as the array index, so its range must match the supported speeds.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (BaseMediaBrowserService.getPlayer() != null)
            BaseMediaBrowserService.getPlayer().setPlaybackRate(AudioPlayer.getSupportedSpeed(getContext())[seekBar.getProgress()]);
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    /**
     * Returning false lets the dialog's default back handling dismiss it; a subclass returning
     * true keeps it open.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean showFromBottom = getResources().getBoolean(R.bool.p4p_audio_playerSpeed_showFromBottom);

        Dialog dialog;
        if (showFromBottom) {
            dialog = new BottomSheetDialog(getContext(), getTheme());
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }

        if (showFromBottom) {
            // The sheet container is looked up when the dialog shows, then expanded at once with
            // its height fitted to the content.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) d).findViewById(R.id.design_bottom_sheet);
                    PlayerSpeedDialog.this.bottomSheet = BottomSheetBehavior.from(bottomSheet);
                    PlayerSpeedDialog.this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    PlayerSpeedDialog.this.bottomSheet.setFitToContents(true);
                }
            });
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is routed to handleBackPressed; any other key, or a back press
                // that is not consumed, falls through by returning false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //accept back
                    if (handleBackPressed())
                        return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.p4p_audio_fragment_player_speed, container, false);
        closeButton = rootView.findViewById(R.id.p4p_audio_playerSpeed_CloseButton);
        closeButton.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.p4p_audio_playerSpeed_seekBar);
        seekBar.setOnSeekChangeListener(this);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes the selection whenever the dialog becomes visible again.
        if (!hidden) {
            updateSpeedSelection(MediaControllerCompat.getMediaController(getActivity()));
        }
    }

    @Override
    public void onMediaControllerCreated(AppCompatActivity activity, MediaControllerCompat controller) {
        // Sets the first selection once the controller exists.
        updateSpeedSelection(controller);
    }

    @Override
    public void onMediaControllerRemoved(AppCompatActivity activity) {
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaBrowserHelper.removeCallbacks(getActivity(), this, playbackCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no player there is no rate to set, so the dialog closes; the callback is still
        // registered here and later removed in onPause.
        if (BaseMediaBrowserService.getPlayer() == null) {
            dismiss();
        }

        if (getActivity() != null)
            MediaBrowserHelper.addCallbacks(getActivity(), this, playbackCallback);
    }
}
