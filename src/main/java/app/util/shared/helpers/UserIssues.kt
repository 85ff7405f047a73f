package app.util.shared.helpers

import app.core.reader.model.userissues.UserIssuesModel2
import com.obnomex.p4p.core.App

/** The reader's issues, or null before the app is up. */
fun getUserIssues(): UserIssuesModel2? = App.get()?.getUserIssuesPolicy()?.getUserIssuesModel()
