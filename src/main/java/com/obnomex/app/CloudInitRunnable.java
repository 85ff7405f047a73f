/*
 * Runs CloudManager.init and logs the stub it was created with, but only when that stub reports
 * being stubbed or CloudManager is not yet initialized.
 */
package com.obnomex.app;

import cloud.CloudManager;

import com.obnomex.p4p.core.App;

import download.stub.CloudStubs;

public final class CloudInitRunnable
implements Runnable {
    public final CloudStubs.CloudStub cloudManager;

    public CloudInitRunnable(CloudStubs.CloudStub cloudStub) {
        this.cloudManager = cloudStub;
    }

    @Override
    public final void run() {
        CloudStubs.CloudStub cloudStub = this.cloudManager;
        // A stubbed stub forces init even if CloudManager already reports being initialized.
        if (cloudStub.isStubbed() || !CloudManager.isInitialized()) {
            App.log("P4PLib2", "Performing CloudManager.init() for " + cloudStub);
            CloudManager.init();
        }
    }
}
