/*
 * Click handler bound to one article: each click hands the stored article to the stored view
 * model's navigateToArticle.
 */
package com.obnomex.app.htmlreader.articles;

import android.view.View;

import com.obnomex.app.h0.html.HtmlArticle;
import com.obnomex.app.htmlreader.HtmlReaderViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleClickListener1 implements View.OnClickListener {
	public final HtmlReaderViewModel viewModel;
	public final HtmlArticle article;

	public ArticleClickListener1(HtmlReaderViewModel htmlReaderViewModel, HtmlArticle htmlArticle) {
		this.viewModel = htmlReaderViewModel;
		this.article = htmlArticle;
	}

	@Override
	public final void onClick(View view) {
		HtmlReaderViewModel htmlReaderViewModel = this.viewModel;
		HtmlArticle htmlArticle = this.article;
		// Nulls are not rejected when the listener is built; these checks throw on click instead,
		// before any navigation happens.
		Intrinsics.checkNotNullParameter(htmlReaderViewModel, "$viewModel");
		Intrinsics.checkNotNullParameter(htmlArticle, "$article");
		htmlReaderViewModel.navigateToArticle(htmlArticle);
	}
}
