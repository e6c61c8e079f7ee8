/*
 * Runnable that finishes a broadcast receiver's pending result when run, ending the receiver's
 * asynchronous work; only the pending result is kept.
 */
package unnamed;

import android.content.BroadcastReceiver;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public final class CampaignReceiverFinisher implements Runnable {
    private BroadcastReceiver.PendingResult pendingResult;

    public CampaignReceiverFinisher(CampaignTrackingReceiver campaignReceiver,
                                    BroadcastReceiver.PendingResult pendingResult) {
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        // A null pending result makes run a no-op.
        if (pendingResult != null) {
            pendingResult.finish();
        }
    }
}
