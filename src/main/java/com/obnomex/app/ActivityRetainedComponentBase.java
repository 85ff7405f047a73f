/*
 * Member-less type that gathers the view-model component and view-model factories entry-point
 * interfaces under one generated Hilt type.
 */
package com.obnomex.app;

public abstract class ActivityRetainedComponentBase
implements dagger.hilt.android.components.ViewModelComponent,
dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
dagger.hilt.internal.GeneratedComponent {
}
