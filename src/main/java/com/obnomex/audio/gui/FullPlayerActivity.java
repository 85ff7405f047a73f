/*
 * Hosts the full-screen player fragment and ties the media browser helper to the activity
 * lifecycle. The helper connects on create, starts and stops with onStart and onStop, and is
 * released on destroy. Subclasses choose which media browser service to connect to.
 */
package com.obnomex.audio.gui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.audio.MediaBrowserHelper;
import com.obnomex.audio.media.BaseMediaBrowserService;

import de.zeit.print.android.R;

public abstract class FullPlayerActivity extends AppCompatActivity {


    abstract protected Class<? extends BaseMediaBrowserService> getPlayerServiceClass();

    /**
     * Subclasses may return a different player fragment.
     */
    protected Fragment createFragment() {
        return new PlayerFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4p_audio_activity_full_player);

        Fragment f = createFragment();
        if(f == null) {
            finish();
        }

        MediaBrowserHelper.connect(this, savedInstanceState, getPlayerServiceClass(), null, null);


        // After recreation the fragment manager restores the fragment under the fullPlayer tag, so
        // adding it only when missing avoids a second copy.
        if (getSupportFragmentManager().findFragmentByTag("fullPlayer") == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.p4p_audio_fullPlayerContainer, f, "fullPlayer");
            ft.commit();
        }
    }


    @Override
    protected void onDestroy() {
        MediaBrowserHelper.release(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the volume keys stay bound while the player is in front.
        MediaBrowserHelper.setVolumeControlStream(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MediaBrowserHelper.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MediaBrowserHelper.stop(this);
    }

}
