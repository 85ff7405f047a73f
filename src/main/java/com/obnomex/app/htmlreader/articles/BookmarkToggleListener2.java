package com.obnomex.app.htmlreader.articles;

import android.view.View;
import android.widget.ImageView;

import com.obnomex.app.h0.html.HtmlArticle;
import com.obnomex.app.htmlreader.HtmlReaderViewModel;

public final class BookmarkToggleListener2 implements View.OnClickListener {
	public final ImageView imageView;
	public final HtmlReaderViewModel viewModel;
	public final HtmlArticle article;

	public BookmarkToggleListener2(ImageView imageView, HtmlReaderViewModel htmlReaderViewModel, HtmlArticle htmlArticle) {
		this.imageView = imageView;
		this.viewModel = htmlReaderViewModel;
		this.article = htmlArticle;
	}

	@Override
	public final void onClick(View view) {
		ImageView imageView = this.imageView;
		HtmlReaderViewModel htmlReaderViewModel = this.viewModel;
		HtmlArticle htmlArticle = this.article;
		// toggleBookmark runs only when M returns false; its result then sets the image's
		// activated state, so the image shows what toggleBookmark reports.
		if (!c.a.a.a.a.M(imageView, "$this_apply", htmlReaderViewModel, "$viewModel", htmlArticle, "$article", view)) {
			imageView.setActivated(htmlReaderViewModel.toggleBookmark(htmlArticle));
		}
	}
}
