package com.obnomex.app.popup.updateissue;

/**
 * UpdateIssuePopUpFragmentBase casts its generated component to this type, so the component must
 * implement it.
 */
public interface UpdateIssuePopUpFragmentComponent {
    void inject(UpdateIssuePopUpFragment updateIssuePopUpFragment);
}
