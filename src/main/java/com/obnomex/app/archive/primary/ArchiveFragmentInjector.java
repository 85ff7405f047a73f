/*
 * Injects an ArchiveFragment's dependencies; ArchiveFragmentBase casts its generated component to
 * this.
 */
package com.obnomex.app.archive.primary;

public interface ArchiveFragmentInjector {
    void injectArchiveFragment(ArchiveFragment archiveFragment);
}
