/*
 * Shows the PDF's pages as a grid of thumbnails and returns the chosen page to the caller. A
 * thumbnail selection arrives as the "evThumbSelected" app event, and uiEvent turns it into the
 * result code 1 + page index and finishes. The default result is RESULT_CANCELED, so leaving by
 * back or the close button picks no page. In PPD mode a broadcast receiver is registered between
 * onStart and onStop and redraws the grid as pages become ready.
 */
package com.obnomex.pdf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.pdf.engine.PageRef;
import com.obnomex.pdf.gui.GridAutofitLayoutManager;
import com.obnomex.pdf.gui.PdfThumbnailAdapter;

import de.zeit.print.android.R;

public class PdfIndexActivity extends PdfReaderBaseActivity implements AdapterView.OnItemClickListener,PdfPPDService.PPDPageListener,UiEventListener {

    public static final String TAG = PdfIndexActivity.class.getSimpleName();

    protected RecyclerView mRecyclerView;
    protected PdfThumbnailAdapter mAdapter;
    protected PdfPPDService.PPDBroadcastReceiver mPPDBroadcastReceiver;

    @Override
    public void onItemClick(AdapterView<?> adapterView,View view,int position,long id) {
    }

    public int getPdfPageThumbRecourceId() {
        return R.layout.pdf_page_thumb_item;
    }

    public void layoutCloseIndex(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.pdf_index_activity);

        mRecyclerView = (RecyclerView) findViewById(R.id.pdfIndexRecyclerView);
        // The custom span rule applies only when the layout's own layout manager is a
        // GridAutofitLayoutManager.
        if(mRecyclerView.getLayoutManager() instanceof GridAutofitLayoutManager) {

            ((GridAutofitLayoutManager)mRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // view type 0 takes one span, view type 1 takes two
                    switch(mAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return 0;
                    }
                }
            });

        }

        mAdapter = new PdfThumbnailAdapter(PdfReaderActivity.get()) {
            @Override
            public int getItemLayoutId() {
                return getPdfPageThumbRecourceId();
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        AppEvents.addListener("evThumbSelected",this);

        // RESULT_CANCELED is 0, and uiEvent adds 1 to the page index, so page 0 is reported as 1
        // and cannot be confused with cancelling.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(isPPDMode()) {
            // The receiver is registered only in PPD mode, so onStop unregisters it only when it
            // was actually created.
            this.mPPDBroadcastReceiver = PdfPPDService.register(this,getPdfDir(),this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if(this.mPPDBroadcastReceiver != null) {
            unregisterReceiver(this.mPPDBroadcastReceiver);
        }

    }

    @Override
    public void ppdPagePdfReady(int startPageInclusive,int endPageExclusive,boolean[] pageStatusesArray) {

        // The notification may arrive off the UI thread, so the refresh is posted there. The page
        // range is ignored and the whole grid redraws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public boolean uiEvent(String eventName,Object obj) {
        // Events are ignored while the activity is not resumed.
        if(!isResumedAux()) {
            return false;
        }

        if(eventName.equals("evThumbSelected") && obj instanceof PageRef) {
            // For example, a thumbnail with index 4 returns result code 5.
            setResult(1 + ((PageRef)obj).getIndex());
            finish();
        }
        return true;
    }
}
