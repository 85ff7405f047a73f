/*
 * Hosts the app's single-activity navigation: a nav host fragment driven by a bottom navigation
 * bar, plus a mini-player container, a coachmark overlay, a popup container and an in-layout toast
 * view. Every destination change goes through the companion's onDestinationChanged, which hides or
 * shows the bottom bar and its tab backgrounds, tells the current InsetsAwareFragment, resets the
 * mini-player padding, sends a page-tracking call and may slide away a popup fragment. A media
 * browser connection is opened in onCreate, started and stopped in onStart and onStop, and
 * released in onDestroy. Its callback requests new insets or hides the popup when playback starts.
 * The activity also implements IAppActivity, so login screens can show error dialogs, pop the back
 * stack and block touches through it.
 */
package com.obnomex.app

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.app.dialog.NavigationBaseFragment
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.gui.InsetsAwareFragment
import com.obnomex.app.gui.coachmarks.CoachmarkLayout
import com.obnomex.audio.MediaBrowserHelper
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.BackPressedHandler
import com.obnomex.app.login.IAppActivity
import com.obnomex.app.login.UiEventBus
import com.obnomex.events.AppEvents
import dagger.hilt.android.AndroidEntryPoint
import de.zeit.print.android.R
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), IAppActivity {

    /**
     * The listener logic is static and takes the activity as a parameter, so a listener object
     * outside the activity can call it.
     */
    companion object{
        /**
         * The bottom padding given to the mini-player container on every destination change.
         */
        const val ZERO_VALUE = 0
        // Public for the decompiled NavDestinationListener.
        @JvmStatic
        fun onDestinationChanged(
            activity:MainActivity,
            navController: NavController,
            destination: NavDestination,
            arguments: Bundle?){

            // This reads a lateinit field of the activity. It works here because onCreate assigns
            // the field before it registers the listener that calls this method.
            val bottomNavigationView = activity.bottomNavigationView

            when(destination.id){
                // These destinations are full-screen or modal screens that hide the bottom bar and
                // its background. Every other destination shows both again.
                R.id.navigation_all_archive,
                R.id.navigation_all_bought_archive,
                R.id.navigation_audio_content,
                R.id.navigation_audio_sections,
                R.id.navigation_search,
                R.id.navigation_html_reader,
                R.id.navigation_html_article_reader,
                R.id.navigation_html_reader_no_header,
                R.id.navigation_in_app_browser,
                R.id.navigation_today_article_reader,
                R.id.navigation_login_fullscreen,
                R.id.navigation_delete_downloads,
                R.id.navigation_restore_purchases,
                R.id.navigation_sd_card,
                R.id.navigation_tutorial,
                R.id.navigation_html_reader_text_size,
                R.id.navigation_in_app_browser_dialog->{
                    // findViewById returns null when the layout has no such view, and the safe
                    // call then skips the assignment.
                    activity.findViewById<View>(R.id.bottom_nav_bar_background)?.visibility =
                        View.GONE
                    bottomNavigationView.visibility = View.GONE

                    /**
                     * Notify our Fragments which extend from [InsetsAwareFragment] that the BottomNavBar is no longer visible.
                     */
                    activity
                        .supportFragmentManager.primaryNavigationFragment
                        ?.childFragmentManager?.fragments?.getOrNull(0)
                        ?.run { (this as? InsetsAwareFragment)?.bottomNavBarAdjusted(false) }
                }
                else -> {
                    activity.findViewById<View>(R.id.bottom_nav_bar_background)?.visibility =
                        View.VISIBLE

                    bottomNavigationView.visibility = View.VISIBLE
                    // Mirrors the bar's selected menu item onto the five custom tab views, so
                    // exactly one of them is selected. For example, navigation_audio selects
                    // tab_audio and clears the other four. An id outside these five leaves the tab
                    // views as they were.
                    when(bottomNavigationView.selectedItemId){
                        R.id.navigation_today->{
                            activity.findViewById<View>(R.id.tab_home)?.isSelected = true
                            activity.findViewById<View>(R.id.tab_ausgabe)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_audio)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_merkliste)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_konto)?.isSelected = false
                        }
                        R.id.navigation_archive->{
                            activity.findViewById<View>(R.id.tab_home)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_ausgabe)?.isSelected = true
                            activity.findViewById<View>(R.id.tab_audio)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_merkliste)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_konto)?.isSelected = false
                        }
                        R.id.navigation_audio->{
                            activity.findViewById<View>(R.id.tab_home)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_ausgabe)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_audio)?.isSelected = true
                            activity.findViewById<View>(R.id.tab_merkliste)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_konto)?.isSelected = false
                        }
                        R.id.navigation_bookmarks->{
                            activity.findViewById<View>(R.id.tab_home)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_ausgabe)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_audio)?.isSelected =false
                            activity.findViewById<View>(R.id.tab_merkliste)?.isSelected = true
                            activity.findViewById<View>(R.id.tab_konto)?.isSelected = false
                        }
                        R.id.navigation_settings->{
                            activity.findViewById<View>(R.id.tab_home)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_ausgabe)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_audio)?.isSelected =false
                            activity.findViewById<View>(R.id.tab_merkliste)?.isSelected = false
                            activity.findViewById<View>(R.id.tab_konto)?.isSelected = true
                        }

                    }

                    /**
                     * Notify our Fragments which extend from [InsetsAwareFragment] that the BottomNavBar is now visible.
                     */
                    activity
                        .supportFragmentManager.primaryNavigationFragment
                        ?.childFragmentManager?.fragments?.getOrNull(0)
                        ?.run { (this as? InsetsAwareFragment)?.bottomNavBarAdjusted(true) }
                }
            }

            // Runs for every destination, whether the bar is shown or hidden.
            // setMiniPlayerBottomPadding also requests new insets.
            activity.setMiniPlayerBottomPadding(ZERO_VALUE)

            //tracking
            when(destination.id){
                // Each top-level tab sends one page call. Only the archive and audio-content
                // destinations pass a date along with it.
                R.id.navigation_today->{
                    WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..heute.zede", null, null)
                }
                R.id.navigation_archive->{
                    // The argument defaults to -1. With no arguments at all, issueId is null and
                    // the page is tracked without a date.
                    val issueId = arguments?.getInt("issueId",-1)
                    var issueDate: Date? = null

                    if(issueId != null) {
                        // For -1, the loop below compares against the latest issue of the first
                        // pdfPlaces group that has one. For example, if that group's latest issue
                        // has id 42 and the user issues model finds no match, the loop finds issue
                        // 42 and its date is tracked.
                        var innerIssueId: Int? = issueId
                        if (issueId == -1) {
                            App.get().appState?.pdfPlaces?.groups
                                ?.firstOrNull { group -> group.latestIssue != null }
                                ?.let { group -> innerIssueId = group.latestIssue.id }
                        }
                        val userIssuesModel = App.get().userIssuesPolicy.userIssuesModel
                        var foundIssue = userIssuesModel?.getIssue(issueId)
                        if(foundIssue == null){
                            val groups = App.get().appState?.pdfPlaces?.groups
                            if (groups != null) {
                                // The labeled break leaves both loops at the first match, so only
                                // the first issue with that id, across all groups, is used.
                                search@ for (issueGroup in groups) {
                                    for (issue in issueGroup.issues) {
                                        if (innerIssueId != null) {
                                            if (issue.id == innerIssueId) {
                                                foundIssue = issue
                                                break@search
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        issueDate = foundIssue?.date
                    }
                    WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..ausgabe.zede", null, issueDate)
                }
                R.id.navigation_bookmarks->{
                    WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..merkliste.zede", null, null)
                }
                R.id.navigation_audio->{
                    WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..audio.zede", null, null)
                }
                R.id.navigation_settings->{
                    WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..konto.zede", null, null)
                }
                R.id.navigation_all_archive->{
                    // This flag chooses between the two archive page names. A missing bundle
                    // counts as false.
                    val showOnlyAudioIssues = arguments?.getBoolean("audioIssues", false);
                    if(showOnlyAudioIssues == true){
                        WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..audioarchive.zede", null, null)
                    }else {
                        WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..ausgabearchive.zede", null, null)
                    }
                }
                R.id.navigation_audio_content->{
                    // All four ids default to -1. A section id takes precedence, so a section of 3
                    // and an issue of 10 track only the series page. Without a section or issue
                    // id, nothing is tracked. Otherwise the issue's release date is looked up in
                    // the audio data source.
                    val audioIssueId = arguments?.getInt("audioIssueId",-1)
                    val audioRessortId = arguments?.getInt("audioRessortId",-1)
                    val audioPodcastId = arguments?.getInt("audioPodcastId",-1)
                    val audioSectionId = arguments?.getInt("audioSectionId",-1)

                    when {
                        audioSectionId != -1 ->{
                            WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..audioseries.zede", null, null)
                        }
                        audioIssueId == -1 ->{

                        }
                        else ->{
                            var audioIssueDate: Date? = null

                            // This cast requires the app component to be of that type;
                            // otherwise it throws ClassCastException.
                            val issueCatalog =
                                (App.get().appComponent as AudioManagerProvider).getAudioManager(activity).getAudioDataSource()
                            if (issueCatalog != null) {
                                // The page call sits inside the match branch, so an issue id
                                // missing from the catalog sends no tracking call.
                                for (audioIssue in issueCatalog.getIssues()) {
                                    if (audioIssueId != null) {
                                        if (audioIssue.issueId == audioIssueId) {
                                            audioIssueDate = audioIssue.releaseDate
                                            WebtrekkTracker.trackPageCall(activity,"verlag.premium.dailypaper..audiocontent.zede", null, audioIssueDate)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else ->{}
            }

            // hide possibly visible popup fragment
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.pop_up_container)
            // Only a NavigationBaseFragment that enables this destination is hidden. Its duration
            // for the destination becomes the start offset of the slide-out animation.
            if(fragment is NavigationBaseFragment) {
                if(fragment.isDestinationEnabled(destination)) {
                    activity.hidePopUpFragment(
                        fragment,
                        fragment.getDestinationDuration(destination)
                    )
                }
            }
        }
    }

    /**
     * These view fields are assigned in onCreate right after setContentView and must not be read
     * before that.
     */
    private lateinit var bottomNavigationView: BottomNavigationView

    private lateinit var hostView: FrameLayout

    //mini player fragment container
    private lateinit var miniPlayerContainer: FrameLayout

    //coach mark view hosted on top of all UI elements
    private lateinit var coachmarkLayout: CoachmarkLayout


    /**
     * Hilt injects this field during super.onCreate, so it can be read from the line after that
     * call onward.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a non-tablet UI is locked to portrait. Otherwise requestedOrientation is left as it
        // is.
        if(isTabletUi().not())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The theme is set before setContentView so that the inflated views pick up AppTheme.
        setTheme(R.style.AppTheme)

        setContentView(R.layout.activity_main)

        // These flags let the layout extend behind the system bars. The insets then reach the
        // content through windowInsetsListener on hostView.
        window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                // inform system that app layout is suitable for display within the content regions for overlaying system bars
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        bottomNavigationView = findViewById(R.id.bottom_nav_view)
        hostView = findViewById(R.id.nav_host_fragment)
        miniPlayerContainer = findViewById(R.id.main_miniplayer_container)
        coachmarkLayout = findViewById(R.id.main_coachmark_view)

        // Finding the nav controller needs the content view, so this call must come after
        // setContentView.
        val navController = findNavController(R.id.nav_host_fragment)

        // setupWithNavController makes tab taps navigate and keeps the selected item in sync. The
        // extra listener adds bar visibility, tracking and popup hiding on top of that.
        bottomNavigationView.setupWithNavController(navController)
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(this, controller, destination, arguments)
        }


        // The connection reports to mediaControllerCallback. It is paired with start in onStart,
        // stop in onStop and release in onDestroy.
        MediaBrowserHelper.connect(this, savedInstanceState, ZeitMediaBrowserService::class.java, null, mediaControllerCallback)

        // windowInsetsListener is a property initializer and runs when the activity is
        // constructed, so it is already set when onCreate reaches this line.
        hostView.setOnApplyWindowInsetsListener(windowInsetsListener)

        // start navigation tutorial
        // A recreated activity has its navigation restored: the tutorial or popup is already there.
        if (savedInstanceState == null && !appPreferences.boardingDone) {
            // The tutorial takes precedence. The dark mode popup is shown only after boarding is
            // done, only while it has not been shown yet, and only in night mode.
            navController.navigate(R.id.action_navigate_to_tutorial)
        }
        // dark mode popup
        else if (savedInstanceState == null && !appPreferences.darkModeInfoShown) {
            resources.let {
                // Masking with UI_MODE_NIGHT_MASK keeps only the night bits of uiMode, so other
                // mode bits do not affect the comparison.
                if (it.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                    navController.navigate(R.id.action_navigate_to_dark_mode_popup)
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the connection that onCreate opened.
        MediaBrowserHelper.release(this)
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        MediaBrowserHelper.setVolumeControlStream(this)

        // Asks hostView's insets listener to recalculate each time the activity comes back to the
        // foreground.
        ViewCompat.requestApplyInsets(hostView)
    }

    /**
     * The listener holds a reference to this activity.
     */
    private val windowInsetsListener = InsetsListener(this)

    override fun onStart() {
        super.onStart()
        MediaBrowserHelper.start(this)
    }

    override fun onStop() {
        super.onStop()
        MediaBrowserHelper.stop(this)
    }

    /**
     * A metadata change requests new insets. Playback switching to playing removes any popup at
     * once, with a zero offset.
     */
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            ViewCompat.requestApplyInsets(hostView)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if(state?.state == PlaybackStateCompat.STATE_PLAYING) {
                val fragment = supportFragmentManager.findFragmentById(R.id.pop_up_container)
                if (fragment != null) {
                    hidePopUpFragment(fragment, 0L)
                }
            }
        }
    }

    /**
     * Loads slide_down, delays its start by offset milliseconds and removes the fragment when the
     * animation ends. It returns null when fragment is null. A fragment without a view never
     * starts the animation and stays in place.
     */
    fun hidePopUpFragment(fragment: Fragment?, offset: Long) = fragment?.run popUp@{
        val hideAnimation = AnimationUtils.loadAnimation(this@MainActivity, R.anim.slide_down).apply {
            startOffset = offset
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) { }
                override fun onAnimationStart(animation: Animation?) { }
                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        supportFragmentManager.beginTransaction().run {
                            remove(this@popUp)
                            // commitAllowingStateLoss lets the removal go through even if the end
                            // callback runs after the activity state has been saved.
                            commitAllowingStateLoss()
                        }
                        // Requesting insets after the removal lets the layout reclaim the popup's
                        // space.
                        ViewCompat.requestApplyInsets(hostView)
                    } catch (e: Throwable) { }
                }
            })
        }
        view?.startAnimation(hideAnimation)
    }

    fun setMiniPlayerBottomPadding(bottomPadding: Int) {
        miniPlayerContainer.run {
            // Only the bottom padding changes; left, top and right keep their current values. The
            // insets request then lets hostView's listener see the new padding.
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
            ViewCompat.requestApplyInsets(hostView)
        }
    }


    /**
     * Always returns true, whatever showForAnchor does.
     */
    fun showCoachmark(id: Int, anchorView: View, contentVerticalPadding: Int, listener: CoachmarkLayout.StepCallback?): Boolean =
        coachmarkLayout.run {
            showForAnchor(id, anchorView, contentVerticalPadding, listener)
            true
        }

    private class ToastClickListener(val toast: View) : View.OnClickListener {
       override fun onClick(view: View?) {
            // A tap hides the toast at once, without the slide-out animation.
            toast.visibility = View.GONE
        }
    }


    private class HideViewRunnable(val view: View): Runnable{
        override fun run() {
            // Used as the end action of the slide-out animation, so the view becomes GONE only
            // after it has moved out.
            view.visibility = View.GONE
        }

    }

    /**
     * Shows a toast with the given [message] for the given [duration].
     */
    // IAppActivity: the login screens run as destinations of the nav host; the activity shows their error messages.
    private val uiEventBus = UiEventBus().apply {
        // Shows the message in a dialog with a single OK button and returns true from the
        // listener.
        addListener(AppEvents.EV_SHOW_ERROR_DIALOG) { _, message ->
            androidx.appcompat.app.AlertDialog.Builder(this@MainActivity).setMessage(message as String?)
                .setPositiveButton(android.R.string.ok, null).show()
            true
        }
    }

    /**
     * Returns the same bus instance every time; it is created with the activity.
     */
    override fun getUiEventBus() = uiEventBus

    override fun dismissModal(animated: Boolean) {
        // The animated flag is not used here. Each call pops one entry from the nav host's back
        // stack.
        findNavController(R.id.nav_host_fragment).popBackStack()
    }

    /**
     * Going through onBackPressed gives the coachmark and any BackPressedHandler the first chance
     * to consume the action.
     */
    override fun goBack() = onBackPressed()

    override fun setBlockUI(block: Boolean) {
        // While FLAG_NOT_TOUCHABLE is set, the window ignores all touches until setBlockUI(false)
        // clears it.
        if (block) window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Reuses the toast view from the layout rather than a system toast. After duration
     * milliseconds, a coroutine in lifecycleScope slides it down by its own height and hides it.
     * That coroutine is cancelled if the activity is destroyed first.
     */
    fun showToastMessage(message: String, duration: Long) {
        val toast: View = findViewById(R.id.main_toast)
        val text: TextView = findViewById(R.id.main_toast_text)
        val button: View = findViewById(R.id.main_toast_button)

        // Each call sets a fresh listener, which replaces the one set earlier.
        button.setOnClickListener(ToastClickListener(toast))

        text.text = message

        // The toast starts shifted down by the button's height and animates up to its resting
        // position.
        toast.translationY = button.height.toFloat()
        toast.visibility = View.VISIBLE
        toast.animate().translationY(0f)//show animation

            lifecycleScope.launch{
                delay(duration);
                toast.animate().translationY(toast.height.toFloat()).withEndAction(HideViewRunnable(toast))
            }

    }

    fun openArchiveIssue(issueId:Int, byDate:Boolean) {
        // byDate selects the archive tab as the target; otherwise the target is bookmarks.
        val highLevelDestinationId = if (byDate) {
            R.id.navigation_archive
        } else {
            R.id.navigation_bookmarks
        }
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // This pops until the top-level destination is on top: archive when byDate is true,
        // bookmarks otherwise, or until the start destination when that tab is not on the stack.
        while(navController.currentDestination?.id != highLevelDestinationId) {
            // popBackStack returns false once only the start destination is left, which ends the
            // loop even when the target tab is not on the stack.
            if (!navController.popBackStack()) break
        }
        if(navController.currentDestination?.id != R.id.navigation_archive) {
            // Selecting the menu item navigates through setupWithNavController, which in turn
            // fires onDestinationChanged.
            bottomNavigationView.selectedItemId = R.id.navigation_archive 
        }
        if(issueId != -1) {
            // getBackStackEntry throws IllegalArgumentException when the archive destination is
            // not on the back stack. The id written into its bundle is what the archive tracking
            // reads as "issueId".
            val archiveEntry = navController.getBackStackEntry(R.id.navigation_archive)
            archiveEntry.arguments?.putInt("issueId", issueId)
        }
    }

    /**
     * Back handling runs in a fixed order. A visible coachmark is hidden first. Next, the first
     * child fragment of the nav host gets a chance if it is a BackPressedHandler and returns true.
     * Only then does the default behaviour run.
     */
    override fun onBackPressed() {
        // consume coachmark
        if(coachmarkLayout.visibility == View.VISIBLE) {
            coachmarkLayout.hide()
            return
        }

        this.supportFragmentManager
            .primaryNavigationFragment
            ?.childFragmentManager?.fragments?.getOrNull(0)?.run {

            if(this is BackPressedHandler) {
                if(handleBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

}
