/*
 * Keeps one static reference per ad network and, through the static startNetworks, resumeNetworks
 * and pauseNetworks, passes each Activity lifecycle step to every network that is set, always in
 * one fixed order. As a FallbackHandler it keeps a shared fallback counter. loadNextFallback
 * advances the counter and searches from there up to maxFallbackIndex for a network, then wires
 * that network to this handler and binds it to a layout inflated into the given container. All
 * fields are static, so every AdManager instance shares the same networks and counter, and the
 * counter only returns to zero through resetFallbackIndex.
 */
package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.view.View;

public final class AdManager implements FallbackHandler {

    /**
     * Fixed at false; it feeds both the maxFallbackIndex computation and the debug-only branch in
     * loadNextFallback.
     */
    private final static boolean debugEnabled = false;

    static {
        // A static final field declared further down may be assigned here because the assignment
        // uses its simple name. With debugEnabled false this is Math.max(0, 7), so the bound is 7;
        // with debugEnabled true it would still be 7.
        maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 7);
    }

    // highest fallback index that is still tried
    private final static int maxFallbackIndex;

    private static final boolean testMode = false;

    private static StubBannerNetwork bannerNetwork;
    private static StubInterstitialNetwork stubInterstitialNetwork;
    private static LeadBoltNetwork leadBoltNetwork;

    /**
     * Shared position in the fallback sequence: 0 after class load and after resetFallbackIndex,
     * and raised by one on each loadNextFallback call that gets a non-null container.
     */
    private static int fallbackIndex;

    /**
     * Calls start with the same Activity on each network that is set, in this order: primary,
     * secondary, tertiary, banner, native, LeadBolt, video, native stub, analytics, offerwall,
     * rich media, stub interstitial, backup. Null fields are skipped, so a call made before any
     * network exists does nothing.
     */
    static void startNetworks(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.start(activity);
        }
        if (secondaryNetwork != null) {
            secondaryNetwork.start(activity);
        }
        if (tertiaryNetwork != null) {
            tertiaryNetwork.start(activity);
        }
        if (bannerNetwork != null) {
            bannerNetwork.start(activity);
        }
        if (nativeNetwork != null) {
            nativeNetwork.start(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.start(activity);
        }
        if (videoNetwork != null) {
            videoNetwork.start(activity);
        }
        if (nativeStubNetwork != null) {
            nativeStubNetwork.start(activity);
        }
        if (analyticsNetwork != null) {
            analyticsNetwork.start(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.start(activity);
        }
        if (richMediaNetwork != null) {
            richMediaNetwork.start(activity);
        }
        if (stubInterstitialNetwork != null) {
            stubInterstitialNetwork.start(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.start(activity);
        }
    }

    static void peekNetworks() {
        if (primaryNetwork != null) {
            PrimaryAdNetwork mPrimaryNetwork = primaryNetwork;
        }
        if (secondaryNetwork != null) {
            SecondaryAdNetwork mSecondaryNetwork = secondaryNetwork;
        }
        if (tertiaryNetwork != null) {
            TertiaryAdNetwork mTertiaryNetwork = tertiaryNetwork;
        }
        if (bannerNetwork != null) {
            StubBannerNetwork mBannerNetwork = bannerNetwork;
        }
        if (nativeNetwork != null) {
            NativeAdNetwork mNativeNetwork = nativeNetwork;
        }
        if (leadBoltNetwork != null) {
            LeadBoltNetwork mLeadBoltNetwork = leadBoltNetwork;
        }
        if (videoNetwork != null) {
            VideoAdNetwork mVideoNetwork = videoNetwork;
        }
        if (nativeStubNetwork != null) {
            StubNativeNetwork mNativeStubNetwork = nativeStubNetwork;
        }
        if (analyticsNetwork != null) {
            AnalyticsNetwork mAnalyticsNetwork = analyticsNetwork;
        }
        if (offerwallNetwork != null) {
            StubVideoNetwork mOfferwallNetwork = offerwallNetwork;
        }
        if (richMediaNetwork != null) {
            RichMediaNetwork mRichMediaNetwork = richMediaNetwork;
        }
        if (stubInterstitialNetwork != null) {
            StubInterstitialNetwork mStubInterstitialNetwork = stubInterstitialNetwork;
        }
        if (backupNetwork != null) {
            BackupAdNetwork mBackupNetwork = backupNetwork;
        }
    }

    /**
     * Uses the same null-skipping walk and the same order as startNetworks, calling resume on each
     * network.
     */
    static void resumeNetworks(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.resume(activity);
        }
        if (secondaryNetwork != null) {
            secondaryNetwork.resume(activity);
        }
        if (tertiaryNetwork != null) {
            tertiaryNetwork.resume(activity);
        }
        if (bannerNetwork != null) {
            bannerNetwork.resume(activity);
        }
        if (nativeNetwork != null) {
            nativeNetwork.resume(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.resume(activity);
        }
        if (videoNetwork != null) {
            videoNetwork.resume(activity);
        }
        if (nativeStubNetwork != null) {
            nativeStubNetwork.resume(activity);
        }
        if (analyticsNetwork != null) {
            analyticsNetwork.resume(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.resume(activity);
        }
        if (richMediaNetwork != null) {
            richMediaNetwork.resume(activity);
        }
        if (stubInterstitialNetwork != null) {
            stubInterstitialNetwork.resume(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.resume(activity);
        }
    }

    static void releaseNetworks() {}

    /**
     * Calls pause on each set network in the same order used for start and resume, not in reverse.
     */
    static void pauseNetworks(Activity activity) {
        if (primaryNetwork != null) {
            primaryNetwork.pause(activity);
        }
        if (secondaryNetwork != null) {
            secondaryNetwork.pause(activity);
        }
        if (tertiaryNetwork != null) {
            tertiaryNetwork.pause(activity);
        }
        if (bannerNetwork != null) {
            bannerNetwork.pause(activity);
        }
        if (nativeNetwork != null) {
            nativeNetwork.pause(activity);
        }
        if (leadBoltNetwork != null) {
            leadBoltNetwork.pause(activity);
        }
        if (videoNetwork != null) {
            videoNetwork.pause(activity);
        }
        if (nativeStubNetwork != null) {
            nativeStubNetwork.pause(activity);
        }
        if (analyticsNetwork != null) {
            analyticsNetwork.pause(activity);
        }
        if (offerwallNetwork != null) {
            offerwallNetwork.pause(activity);
        }
        if (richMediaNetwork != null) {
            richMediaNetwork.pause(activity);
        }
        if (stubInterstitialNetwork != null) {
            stubInterstitialNetwork.pause(activity);
        }
        if (backupNetwork != null) {
            backupNetwork.pause(activity);
        }
    }

    @Override
    public final void resetFallbackIndex() {
        fallbackIndex = 0;
    }

    @Override
    public final void loadNextFallback(View container) {
        // A null container returns at once and leaves fallbackIndex unchanged, so the skipped call
        // does not use up a fallback step.
        if (container != null) {
            // Pre-increment: the first call after a reset searches from 1, never from 0.
            ++fallbackIndex;
            AdNetwork mAdNetwork = null;

            // Searching with a copy means fallbackIndex itself moves only one step per call.
            // Example: with fallbackIndex 3 the loop checks 3, 4, 5, 6 and 7 and stops early once
            // a network is found. Once fallbackIndex passes 7 the loop body never runs, mAdNetwork
            // stays null and nothing is inflated.
            int networkIndex = fallbackIndex;
            while (networkIndex <= maxFallbackIndex && mAdNetwork == null) {

                if (debugEnabled && networkIndex == -1) {
                    mAdNetwork = (leadBoltNetwork == null ? leadBoltNetwork = new LeadBoltNetwork() : leadBoltNetwork);
                }
                networkIndex++;
            }

            if (mAdNetwork != null) {
                // The listener and the visible flag are set before inflation, so both are in place
                // when bindView runs on the new view.
                mAdNetwork.adListener = this;
                mAdNetwork.visible = true;
            }

            if (mAdNetwork != null) {
                // Inflates the chosen network's layout into the container; if
                // AdViews.inflateLayout returns null, bindView is not called.
                View baseView = AdViews.inflateLayout(container, mAdNetwork.getLayoutId());
                if (baseView != null) {
                    mAdNetwork.bindView(baseView);
                }
            }
        }
    }

    private static int bannerSlotId = -1;
    private static int interstitialSlotId = -1;
    private static int nativeSlotId = -1;
    private static int videoSlotId = -1;
    private static int offerwallSlotId = -1;
    private static int rewardSlotId = 0;
    private static int fallbackSlotId = -1;
    private static int splashSlotId = -1;
    private static int exitSlotId = -1;
    private static int popupSlotId = -1;
    private static int inlineSlotId = -1;
    private static int footerSlotId = -1;
    private static int sidebarSlotId = -1;
    private static int appWallSlotId = -1;
    private static int feedSlotId = -1;
    private static int menuSlotId = -1;
    private static int dialogSlotId = -1;
    private static int overlaySlotId = -1;
    private static int tabSlotId = -1;
    private static int cardSlotId = -1;
    private static int stripSlotId = -1;

    private static int headerSlotId = -1;
    private static int listSlotId = -1;
    private static int gridSlotId = -1;
    private static int pageSlotId = -1;
    private static int trailSlotId = -1;
    private static boolean fallbackPending = false;
    /**
     * Each of these network references is null until assigned, and every lifecycle method checks
     * it before use.
     */
    private static RichMediaNetwork richMediaNetwork;
    private static StubNativeNetwork nativeStubNetwork;
    private static StubVideoNetwork offerwallNetwork;
    private static BackupAdNetwork backupNetwork;
    private static SecondaryAdNetwork secondaryNetwork;
    private static TertiaryAdNetwork tertiaryNetwork;
    private static PrimaryAdNetwork primaryNetwork;
    private static NativeAdNetwork nativeNetwork;
    private static VideoAdNetwork videoNetwork;
    private static AnalyticsNetwork analyticsNetwork;
}
