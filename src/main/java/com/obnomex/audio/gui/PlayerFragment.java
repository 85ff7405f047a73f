/*
 * Shows the full player screen: title, header, teaser, a source and date line, the current
 * playback speed and the player's control view. While resumed, it registers a media controller
 * callback through the media browser helper, attaches the control view to the shared player and
 * listens for player error events; onPause undoes all three. Metadata changes refill or clear the
 * text views, and playback state changes update the speed label. The two buttons close the
 * activity or open the speed dialog.
 */
package com.obnomex.audio.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.obnomex.audio.MediaBrowserHelper;
import com.obnomex.audio.media.AudioPlayer;
import com.obnomex.audio.media.BaseMediaBrowserService;
import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;

import de.zeit.print.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerFragment extends Fragment implements View.OnClickListener, MediaBrowserHelper.MediaControllerListener, UiEventListener {

    /**
     * Views are looked up in onCreateView. Text views other than the speed label may be absent
     * from a layout, so each use checks for null.
     */
    protected View mRootView;
    protected TextView mTitleTextView;
    protected TextView mTeaserTextView;
    protected TextView mHeaderTextView;
    protected TextView mPlaybackSpeedTextView;
    protected TextView mDateTextView;
    protected View mCloseButton;
    protected View mPlaybackSpeedButton;
    protected View mPlayerControl;

    /**
     * Forwards controller events to the two protected load methods, which subclasses can override.
     */
    private MediaControllerCompat.Callback mPlaybackCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            loadPlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            loadMetadata(metadata);
        }
    };

    /**
     * Picks the label by position. The speed is matched exactly against the supported speeds, and
     * the same index selects from the label array, so a speed at index 2 shows the third label.
     * With no match the loop ends at the array length, and an index outside the labels falls back
     * to the default speed index.
     */
    private void updateSpeedText(float speed) {
        String[] stringArray = getResources().getStringArray(R.array.p4p_audio_player_speed_string_values);
        float[] supportedSpeedArray = AudioPlayer.getSupportedSpeed(getContext());
        int positionIndex;
        for (positionIndex = 0; positionIndex < supportedSpeedArray.length && supportedSpeedArray[positionIndex] != speed; positionIndex++) {
        }
        if (positionIndex < 0 || positionIndex >= stringArray.length) {
            positionIndex = AudioPlayer.getDefaultSpeedIndex(getContext());
        }
        mPlaybackSpeedTextView.setText(stringArray[positionIndex]);

    }

    /**
     * Another layout must still contain the close button, speed button and speed label, which are
     * used without null checks.
     */
    protected int getLayoutId() {
        return R.layout.p4p_audio_fragment_full_player;
    }

    protected void loadMetadata(MediaMetadataCompat metadata) {
        // When metadata arrives again, the root is made visible and the control is shown once
        // more.
        if (metadata != null && metadata.getDescription() != null) {

            mRootView.setVisibility(View.VISIBLE);
            if (mPlayerControl instanceof PlayerControlView) {
                ((PlayerControlView) mPlayerControl).show();
            }
            if (mDateTextView != null) {
                CharSequence ressort = metadata.getText("android.media.metadata.DISPLAY_RESSORT");
                CharSequence paperTitle = metadata.getText("android.media.metadata.DISPLAY_PARENT_NAME");
                CharSequence issueDate = metadata.getText(MediaMetadataCompat.METADATA_KEY_DATE);

                Date date = null;
                if (issueDate != null) {
                    // Expects text with a numeric zone offset; a value that fails to parse leaves
                    // date null, and the line then shows only the source.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZ", Locale.getDefault());

                    try {
                        date = sdf.parse(issueDate.toString());
                    } catch (Throwable e) {
                    }
                }

                String formattedDate = null;
                if (date != null) {
                    try {
                        SimpleDateFormat sdfNew = new SimpleDateFormat("EEEE, dd.MM yyyy", Locale.getDefault());
                        formattedDate = sdfNew.format(date);
                    } catch (Throwable e) {
                    }
                }
                // Joins paper title and section with a slash when both exist, otherwise uses
                // whichever exists, otherwise an empty string. The formatted date, if any, comes
                // first, with a comma only when a source follows. So a section of Sports with no
                // paper title and no date gives just Sports.
                String source = paperTitle != null && ressort != null ? paperTitle + " / " + ressort
                        : paperTitle != null ? paperTitle.toString() : ressort != null ? ressort.toString() : "";
                String text = (formattedDate != null ? formattedDate + (source.length() > 0 ? ", " : "") : "") + source;

                if (text != null && text.length() > 0) {
                    mDateTextView.setText(text);
                    mDateTextView.setVisibility(View.VISIBLE);
                } else {
                    mDateTextView.setText(null);
                    mDateTextView.setVisibility(View.GONE);
                }
            }

            if (mTitleTextView != null) {
                // Each text field prefers the description value and falls back to the matching
                // display key; an empty result hides the view so it takes no space.
                CharSequence title = metadata.getDescription().getTitle();
                if (title == null || title.length() == 0) {
                    title = metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
                }
                if (title != null && title.length() > 0) {
                    mTitleTextView.setText(title);
                    mTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mTitleTextView.setText(null);
                    mTitleTextView.setVisibility(View.GONE);
                }
            }

            if (mHeaderTextView != null) {
                CharSequence header = metadata.getDescription().getSubtitle();
                if (header == null || header.length() == 0) {
                    header = metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
                }
                if (header != null && header.length() > 0) {
                    mHeaderTextView.setText(header);
                    mHeaderTextView.setVisibility(View.VISIBLE);
                } else {
                    mHeaderTextView.setText(null);
                    mHeaderTextView.setVisibility(View.GONE);
                }
            }


            if (mTeaserTextView != null) {
                CharSequence teaser = metadata.getDescription().getDescription();
                if (teaser == null || teaser.length() == 0) {
                    teaser = metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
                }
                if (teaser != null && teaser.length() > 0) {
                    mTeaserTextView.setText(teaser);
                    mTeaserTextView.setVisibility(View.VISIBLE);
                } else {
                    mTeaserTextView.setText(null);
                    mTeaserTextView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without metadata the control is made invisible, keeping its space, and all text
            // views are cleared and hidden; the root view keeps its current visibility.
            mPlayerControl.setVisibility(View.INVISIBLE);
            if (mDateTextView != null) {
                mDateTextView.setText(null);
                mDateTextView.setVisibility(View.GONE);
            }
            if (mHeaderTextView != null) {
                mHeaderTextView.setText(null);
                mHeaderTextView.setVisibility(View.GONE);
            }
            if (mTitleTextView != null) {
                mTitleTextView.setText(null);
                mTitleTextView.setVisibility(View.GONE);
            }
            if (mTeaserTextView != null) {
                mTeaserTextView.setText(null);
                mTeaserTextView.setVisibility(View.GONE);
            }
        }
    }

    protected void loadPlaybackState(PlaybackStateCompat state) {
        // A null state shows the label for normal speed 1.
        updateSpeedText(state != null ? state.getPlaybackSpeed() : 1f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseButton) {
            // Closing finishes the hosting activity rather than just removing this fragment.
            getActivity().finish();
        } else if (v == mPlaybackSpeedButton) {
            PlayerSpeedDialog d = new PlayerSpeedDialog();
            d.show(getActivity().getSupportFragmentManager(), "playerSpeedDialog");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mCloseButton = mRootView.findViewById(R.id.p4p_audio_closeButton);
        mCloseButton.setOnClickListener(this);

        mPlaybackSpeedButton = mRootView.findViewById(R.id.p4p_audio_playbackRateButton);
        mPlaybackSpeedButton.setOnClickListener(this);
        mPlaybackSpeedTextView = (TextView) mRootView.findViewById(R.id.p4p_audio_playbackRateValueTextView);
        mDateTextView = (TextView) mRootView.findViewById(R.id.p4p_audio_dateTextView);
        mHeaderTextView = (TextView) mRootView.findViewById(R.id.p4p_audio_headerTextView);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.p4p_audio_titleTextView);
        mTeaserTextView = (TextView) mRootView.findViewById(R.id.p4p_audio_teaserTextView);

        mPlayerControl = mRootView.findViewById(R.id.p4p_audio_playerControl);


        // Sets an initial label before any playback state arrives.
        updateSpeedText(1f);
        return mRootView;
    }

    @Override
    public void onMediaControllerCreated(AppCompatActivity activity, MediaControllerCompat controller) {
        // Pushes the controller's current metadata through the callback at once, so the screen
        // fills without waiting for a change.
        mPlaybackCallback.onMetadataChanged(controller.getMetadata());
    }

    @Override
    public void onMediaControllerRemoved(AppCompatActivity activity) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume, so the callback, the player UI link and the error listener exist only
        // while the fragment is resumed.
        MediaBrowserHelper.removeCallbacks(getActivity(), this, mPlaybackCallback);
        BaseMediaBrowserService.getPlayer().detachUi(mPlayerControl);
        AppEvents.removeListener("evAudioPlayerError", this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null)
            MediaBrowserHelper.addCallbacks(getActivity(), this, mPlaybackCallback);

        BaseMediaBrowserService.getPlayer().attachUi(mPlayerControl);
        AppEvents.addListener("evAudioPlayerError", this);
    }

    @Override
    public boolean uiEvent(String event, Object object) {
        // Ignores events once detached or being removed, returning false. Any other event returns
        // true, and only player errors open an alert, whose button just closes it.
        if (!isAdded() || isRemoving()) return false;
        if (event.equalsIgnoreCase("evAudioPlayerError")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.p4p_audio_player_error_title);
            builder.setMessage(R.string.p4p_audio_player_error_message);
            builder.setPositiveButton(R.string.p4p_audio_player_error_button, null);
            builder.create().show();
        }
        return true;
    }
}
