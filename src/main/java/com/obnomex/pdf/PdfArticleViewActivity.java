/*
 * Shows a swipeable series of article and HTML media items for one PDF page, each in its own
 * WebView fragment, with buttons that step the text size. onCreate takes the font index from saved
 * state or preferences, loads the media catalog from the intent's directory, and builds items with
 * the chosen item first; setupViews then wires the page control and the pager. The pager adapter
 * creates ArticleFragment instances that read items and fontSizeIdx back from this activity, and
 * re-render whenever they become the primary page with a stale size. The font index is saved to
 * preferences in onStop and restored on the next launch.
 */
package com.obnomex.pdf;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.util.gui.PageControl;

import core.lib.pdf.media.ArticleHtmlRenderer;
import core.lib.pdf.media.MediaCatalog;
import core.lib.pdf.media.MediaCatalogLoader;

import de.zeit.print.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PdfArticleViewActivity extends PdfReaderBaseActivity implements PageControl.PageControlListener,ViewPager.OnPageChangeListener {

    /**
     * Fallback page index used when the saved state holds no "artIdx".
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the selected item first, then the remaining HTML and article items in catalog order;
     * the adapter's count and every fragment's lookup use this list, so it must be complete before
     * setupViews attaches the adapter.
     */
    protected List<MediaCatalog.MediaItem> items;
    protected ViewPager viewPager;
    protected ArticlePagerAdapter pagerAdapter;
    protected PageControl pageControl;
    protected ViewGroup pageCtrlContainer;
    protected TextView pageNoTextView;
    protected String pageNoFormat;
    /**
     * Kept within 0 to zoomLabels.length - 1 by the font buttons; getItemUrl maps 0 to the small
     * URL, 1 to the medium URL and anything higher to the large URL.
     */
    protected int fontSizeIdx = 1;

    protected File mediaDir;
    protected MediaCatalog mediaCatalog;
    protected SparseArray<Object> loadedFragmentTags = new SparseArray<Object>();
    protected JSONArray mediaJson;
    protected int pageNo;
    protected int rawPageIdx;
    /**
     * Read from the intent but only copied into killProcessOnDestroy by onBackPressed, so
     * onDestroy ends the process only after a back navigation and not when the activity is
     * destroyed for other reasons.
     */
    protected boolean killProcessOnExit = false;
    protected boolean killProcessOnDestroy = false;

    protected String[] zoomLabels = new String[]{"100%","130%","160%"};

    /**
     * Static, so it is shared by every instance of this activity; getArticleRenderer replaces it
     * when the media directory changes.
     */
    protected static ArticleHtmlRenderer htmlRenderer;

    /**
     * Set by the adapter's setPrimaryItem; the font buttons reload only this fragment.
     */
    protected ArticleFragment currentFragment;
    /**
     * A page waiting to be shown; onResume jumps to it and then resets it to 0.
     */
    protected int selectedIdx = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public static class ArticleFragment extends Fragment {

        protected WebView webView;
        /**
         * -1 never equals a real font index, so the first reloadIfFontSizeChanged call always
         * loads content.
         */
        protected int loadedFontSize = -1;
        /**
         * Position of this fragment in the activity's items, taken from its arguments or restored
         * state.
         */
        protected int fragmentIdx = 0;

        /**
         * Returns silently while the fragment has no WebView or is detached from the activity;
         * HTML items load the URL for the current font size, and article items are rendered
         * through the shared renderer. Every exception is only printed.
         */
        public void loadItem(int idx) {

            try {

                PdfArticleViewActivity act = (PdfArticleViewActivity) getActivity();
                if(webView == null || act == null) {
                    return;
                }

                MediaCatalog.MediaItem itm = act.items.get(idx);
                // Recorded before loading, so reloadIfFontSizeChanged treats this size as loaded
                // even if loading then fails.
                loadedFontSize = act.fontSizeIdx;

                if(itm instanceof MediaCatalog.HtmlMediaItem) {
                    String url = act.getItemUrl(idx);
                    webView.loadUrl(url);
                } else if(itm instanceof MediaCatalog.ArticleMediaItem) {
                    act.getArticleRenderer().render((MediaCatalog.ArticleMediaItem) itm,webView,loadedFontSize);
                }

            } catch(Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * Called from onCreateView for the first load and from setPrimaryItem, so pages the pager
         * kept alive are re-rendered at the new size once they are swiped into view.
         */
        protected void reloadIfFontSizeChanged() {
            PdfArticleViewActivity act = (PdfArticleViewActivity) getActivity();
            if(act == null) {
                return;
            }

            if(loadedFontSize != act.fontSizeIdx) {
                loadItem(fragmentIdx);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if(savedInstanceState != null) {
                // Restores the index early; onCreateView sets it again from the same source or
                // from the arguments.
                fragmentIdx = savedInstanceState.getInt("fragmentIdxARG");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            if(savedInstanceState != null) {
                fragmentIdx = savedInstanceState.getInt("fragmentIdxARG");
            } else {
                // Arguments are always set by the adapter's getItem, which is the only place these
                // fragments are created here.
                fragmentIdx = getArguments().getInt("fragmentIdxARG");
            }

            webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // webView has to be assigned before this call, or loadItem would return at its null
            // check and leave the page empty.
            reloadIfFontSizeChanged();
            return webView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            webView.stopLoading();
            webView.destroy();
            // Cleared so that any later loadItem on this fragment returns early instead of
            // touching a destroyed view.
            webView = null;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("fragmentIdxARG",fragmentIdx);
        }
    }


    protected class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PdfArticleViewActivity.this.items.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // A fresh fragment per position; FragmentStatePagerAdapter keeps their saved state and
            // the index travels in the arguments bundle.
            ArticleFragment f = new PdfArticleViewActivity.ArticleFragment();

            Bundle args = new Bundle();
            args.putInt("fragmentIdxARG",position);

            f.setArguments(args);

            return f;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container,int position,@NonNull Object object) {

            super.setPrimaryItem(container,position,object);
            // The pager calls this repeatedly, but the reload runs only when the fragment's loaded
            // size differs from the activity's.
            if(object != null) {
                currentFragment = (ArticleFragment) object;
                currentFragment.reloadIfFontSizeChanged();
            }
        }
    }

    /**
     * Returns the shared renderer, building it when none exists or when both directories are known
     * and differ. If construction throws, the activity finishes and the previous value, possibly
     * null, is returned.
     */
    protected ArticleHtmlRenderer getArticleRenderer() {
        // the shared renderer is rebuilt when it belongs to another media directory
        if(htmlRenderer == null || (htmlRenderer.getMediaDir() != null && mediaDir != null && !htmlRenderer.getMediaDir().getAbsolutePath().equals(mediaDir.getAbsolutePath()))) {
            try {
                htmlRenderer = new ArticleHtmlRenderer(getArticleViewHtmlTemplateDir(), mediaDir,zoomLabels, fontSizeIdx);
            } catch(Throwable e) {
                e.printStackTrace();
                finish();
            }
        }
        return htmlRenderer;
    }

    /**
     * Returns null for anything that is not an HTML item. For example, fontSizeIdx 2 (or any
     * higher value) selects getLargeUrl.
     */
    protected String getItemUrl(int idx) {
        if(items.get(idx) instanceof MediaCatalog.HtmlMediaItem) {
            switch(fontSizeIdx) {
                case 0:
                    return ((MediaCatalog.HtmlMediaItem)items.get(idx)).getSmallUrl();
                case 1:
                    return ((MediaCatalog.HtmlMediaItem)items.get(idx)).getMediumUrl();
                default:
                    return ((MediaCatalog.HtmlMediaItem)items.get(idx)).getLargeUrl();
            }
        } else {
            return null;
        }
    }

    protected void setupViews(Bundle savedInstanceState) {

        // The custom-set branch of onCreate may already have finished the activity, so no views
        // are built in that case.
        if(isFinishing()) {
            return;
        }

        setContentView(R.layout.pdf_article_activity);

        pageCtrlContainer = (ViewGroup) findViewById(R.id.pdfArticlePageCtrlContainer);
        // The page control is sized from items, so items must be filled before this runs.
        pageControl = new PageControl(pageCtrlContainer,this, items.size());

        if (savedInstanceState != null) {
            pageControl.setPage(savedInstanceState.getInt("artIdx", DEFAULT_INDEX), false);
        }

        pageNoTextView = findViewById(R.id.pdfArticlePageNoTextView);
        pageNoFormat = getString(R.string.pdf_singlePageFormat);
        if(pageNoTextView != null) {
            // pageNo comes from the selected item in onCreate and stays 0 when the custom-set
            // branch is taken.
            pageNoTextView.setText(String.format(pageNoFormat,pageNo));
        }

        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pdfArticleViewPager);
        // Disables the pager's own state saving; the position is restored through "artIdx",
        // selectedIdx and onResume instead.
        viewPager.setSaveEnabled(false);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

    }

    protected boolean isCustomSetMode() {
        return false;
    }

    @Override
    public void onPageScrolled(int i,float v,int i1) {
    }

    @Override
    public void onPageSelected(int idx) {
        // Keeps the page control in step with swipes made directly on the pager.
        pageControl.setPage(idx,false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Lowers the font index by one and reloads only the visible fragment; at index 0 nothing
     * changes. Other fragments catch up through setPrimaryItem. Every exception is swallowed.
     */
    public void layoutOnDecFontSize(View v) {

        try {

            boolean sizeChanged = false;
            if(fontSizeIdx > 0) {
                sizeChanged = true;
                fontSizeIdx--;
            }
            if(sizeChanged) {

                int selectedIdx = viewPager.getCurrentItem();
                currentFragment.loadItem(selectedIdx);

            }

        } catch(Throwable e) {
        }
    }

    public void layoutOnIncFontSize(View v) {

        try {

            boolean sizeChanged = false;
            // With three zoom labels the index stops at 2.
            if(fontSizeIdx < zoomLabels.length - 1) {
                sizeChanged = true;
                fontSizeIdx++;
            }
            if(sizeChanged) {

                int selectedIdx = viewPager.getCurrentItem();
                currentFragment.loadItem(selectedIdx);

            }
        } catch(Throwable e) {
        }

    }

    public void setCurrentPage(int pageNo) {
        // The pager then calls onPageSelected, which moves the page control to match.
        viewPager.setCurrentItem(pageNo);
    }

    public View createPageItemView(int pageNo) {
        // Inflates one indicator view for the page control without attaching it; pageNo is not
        // used.
        View v = LayoutInflater.from(this).inflate(R.layout.pdf_article_page_ctrl_item,pageCtrlContainer,false);
        return v;
    }

    public void layoutOnBackBtn(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Setting the flag after finish still works, because onDestroy runs later and reads it
        // there.
        killProcessOnDestroy = killProcessOnExit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first so that the back navigation triggered in the custom-set branch below already
        // sees it.
        killProcessOnExit = getIntent().getBooleanExtra("killProcessOnExit",false);

        try {

            if(savedInstanceState != null) {
                // Saved state wins over the stored preference; both default to 1, the medium size.
                fontSizeIdx = savedInstanceState.getInt("mSize",1);
            } else {

                int fontSize = 1;
                try {
                    SharedPreferences pref = getSharedPreferences("pdfAV",MODE_PRIVATE);
                    fontSize = pref.getInt("pdfAvFontSize",1);
                } catch(Throwable ignore) {
                }
                fontSizeIdx = fontSize;
            }

        } catch(Throwable e) {
            Log.e("PDF","Error launching article act",e);
            finish();
            return;
        }

        try {

            items = new ArrayList<>();
            // A missing path extra makes the File constructor throw; the catch below logs the
            // error and finishes.
            mediaDir = new File(getIntent().getStringExtra("pdfMediaDirPath"));
            mediaCatalog = MediaCatalogLoader.load(mediaDir);
            String mediaJsonStr = getIntent().getStringExtra("pdfMediaJson");

            rawPageIdx = getIntent().getIntExtra("pdfRawPageIdx",0);

            if(mediaJsonStr == null) {
                mediaJson = new JSONArray();
            } else {
                // A missing JSON extra becomes an empty array, so buildItems always receives a
                // non-null argument.
                mediaJson = new JSONArray(mediaJsonStr);;
            }

            List<MediaCatalog.MediaItem> mediaItems = mediaCatalog.buildItems(mediaJson,rawPageIdx);

            // Custom sets are supported only when isCustomSetMode returns true; here it returns
            // false, so the activity leaves through the back path and items stays empty.
            if(getIntent().hasExtra("CustomSetOfArticles") || getIntent().hasExtra("CustomSetOfArticlesFilePath")) {

                if(!isCustomSetMode()) {
                    layoutOnBackBtn(null);
                } else {
                    selectedIdx = getIntent().getIntExtra("pdfSelectedMediaIdx",0);
                }

            } else {

                int selectedItemIdx = getIntent().getIntExtra("pdfSelectedMediaIdx",0);


                // The selected item is moved to the front without the type filter that the others
                // go through. For example, with index 2 and [a, b, c, d], items becomes c followed
                // by whichever of a, b and d are HTML or article items.
                MediaCatalog.MediaItem selectedItem = mediaItems.remove(selectedItemIdx);

                pageNo = selectedItem.getPageNumber();

                items.add(selectedItem);

                for(int i = 0;i < mediaItems.size();i++) {

                    MediaCatalog.MediaItem item = mediaItems.get(i);
                    if(item instanceof MediaCatalog.HtmlMediaItem || item instanceof MediaCatalog.ArticleMediaItem) {
                        items.add(item);
                    }

                }

            }

            if(savedInstanceState != null) {
                // Applied in onResume once the pager and its adapter exist.
                selectedIdx = savedInstanceState.getInt("artIdx", DEFAULT_INDEX);
                setupViews(savedInstanceState);
            } else {
                setupViews(null);
            }

        } catch(Throwable e) {
            Log.e("PDF","Error launching article act",e);
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(killProcessOnDestroy) {
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Index 0 is the pager's default, so only a positive value needs a jump.
        if(selectedIdx > 0) {
            viewPager.setCurrentItem(selectedIdx,false);
            selectedIdx = 0;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSize",fontSizeIdx);
        // The pager's position is saved here because the pager itself saves no state.
        outState.putInt("artIdx",viewPager.getCurrentItem());

    }

    @Override
    protected void onStop() {
        super.onStop();

        int fontSize = fontSizeIdx;
        try {
            SharedPreferences pref = getSharedPreferences("pdfAV",MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putInt("pdfAvFontSize",fontSize);
            // commit writes synchronously, so the size is stored before the activity can be
            // killed.
            ed.commit();
        } catch(Throwable ignore) {
        }

    }

}
