/*
 * Click handler that flips the bookmark state of one article and keeps a given image in step: each
 * click calls the view model's toggleBookmark and applies the returned boolean to that image.
 */
package com.obnomex.app.htmlreader.articles;

import android.view.View;
import android.widget.ImageView;

import com.obnomex.app.h0.html.HtmlArticle;
import com.obnomex.app.htmlreader.HtmlReaderViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkToggleListener8 implements View.OnClickListener {
	public final ImageView imageView;
	public final HtmlReaderViewModel viewModel;
	public final HtmlArticle article;

	public BookmarkToggleListener8(ImageView imageView, HtmlReaderViewModel htmlReaderViewModel, HtmlArticle htmlArticle) {
		this.imageView = imageView;
		this.viewModel = htmlReaderViewModel;
		this.article = htmlArticle;
	}

	@Override
	public final void onClick(View view) {
		HtmlReaderViewModel htmlReaderViewModel = this.viewModel;
		HtmlArticle htmlArticle = this.article;
		// toggleBookmark's result sets the image's
		// activated state, so the image shows what toggleBookmark reports.
		Intrinsics.checkNotNullParameter(imageView, "$this_apply");
		Intrinsics.checkNotNullParameter(htmlReaderViewModel, "$viewModel");
		Intrinsics.checkNotNullParameter(htmlArticle, "$article");
		// If any of the three null checks above throws, toggleBookmark is never reached, so the
		// bookmark and the image are both left as they were.
		imageView.setActivated(htmlReaderViewModel.toggleBookmark(htmlArticle));
	}
}
