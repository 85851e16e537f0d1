/*
 * Base for ad banners whose subclasses supply a layout id, a stub id, an enabled check and a view
 * binder. There are two display paths, and both call isEnabled first. showInStub inflates the
 * layout into a ViewStub found in the activity and hides the stub when nothing was bound.
 * showInGroup builds the view through createView and appends it to a given ViewGroup. For DOWN or
 * UP it also schedules a slide-out animation to start 20 seconds later.
 */
package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AdBanner {
  AdLoadListener adListener;
  boolean visible;

  public AdBanner() {
    visible = false;
  }

  /**
   * Returns null when the banner is disabled or the inflater is null. Inflating with a null root
   * means the layout root's own layout_ attributes are not applied.
   */
  public View createView(LayoutInflater inflater) {
    View view = null;
    int layoutId = getLayoutId();
    if (isEnabled() && inflater != null) {
      view = inflater.inflate(layoutId, null);
      if (view != null) {
        bindView(view);
      }
    }
    return view;
  }

  protected abstract boolean isEnabled();

  /**
   * Returns true only when the stub was inflated and bindView reported success.
   */
  public boolean showInStub(Activity parentActivity) {
    boolean viewInflated = false;
    if (isEnabled() && parentActivity != null) {
      ViewStub adStub = (ViewStub) parentActivity.findViewById(getStubId());
      if (parentActivity != null && adStub != null) {
        if (ActivityUtils.canShowAd(parentActivity)) {
          int minHeightDp = 50;
          float density = (parentActivity != null) ? parentActivity.getResources().getDisplayMetrics().density : 1.0f;
          // Converts 50dp to pixels with rounding: at density 2.0 this gives 100.5, which
          // truncates to 100 px.
          int minHeight = (int) (((minHeightDp * density) + 0.5f));
          adStub.setLayoutResource(getLayoutId());
          // NO_ID keeps the id from the inflated view's own layout.
          adStub.setInflatedId(View.NO_ID);
          View adView = adStub.inflate();
          if (adView != null) {
            if (minHeight > 0) {
              adView.setMinimumHeight(minHeight);
            }
            viewInflated = bindView(adView);
          }
        }
        // The stub is collapsed when ads may not be shown or binding failed, so it takes no space.
        if (!viewInflated) {
          adStub.setVisibility(View.GONE);
        }
      }
    }
    return viewInflated;
  }

  public boolean showInGroup(Activity parentActivity, ViewGroup parent, SlideDirection slideDirection) {
    if (parentActivity == null || parent == null) return false;
    View adView = createView(parentActivity.getLayoutInflater());
    if (adView == null) return false;
    parent.addView(adView);
    switch (slideDirection) {
      case DOWN:
        if (ScreenUtils.canAnimate(parentActivity)) {
          Handler slideHandler = new Handler();
          // Moves the view from its place down by its own full height, since the Y delta goes from
          // 0 to 1.0 relative to itself.
          TranslateAnimation slideAnim = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              1.0f);
          slideAnim.setDuration(500);
          slideAnim.setInterpolator(new AccelerateInterpolator(1.0f));
          slideAnim.setAnimationListener(new SlideOutListener(adView));
          // The slide starts 20000 ms after the banner is added.
          slideHandler.postDelayed(new AnimationStarter(adView, slideAnim), 20000L);
        }
        break;
      case UP:
        if (ScreenUtils.canAnimate(parentActivity)) {
          Handler handler = new Handler();
          // Same as the DOWN case, but the Y delta ends at -1.0, so the view slides up by its own
          // height.
          TranslateAnimation slideAnim = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              0.0f,
              Animation.RELATIVE_TO_SELF,
              -1.0f);
          slideAnim.setDuration(500);
          slideAnim.setInterpolator(new AccelerateInterpolator(1.0f));
          slideAnim.setAnimationListener(new SlideOutListener(adView));
          handler.postDelayed(new AnimationStarter(adView, slideAnim), 20000L);
        }
        break;
    }
    // True once the view is added, whether or not an animation was scheduled.
    return true;
  }

  /**
   * Only showInStub uses this result; createView ignores it and returns the view anyway.
   */
  protected abstract boolean bindView(View v);

  /**
   * Empty default hook that subclasses may override.
   */
  protected void onDetach(Activity activity) {}

  protected abstract int getLayoutId();

  protected void onHide(Activity activity) {}

  protected void onShow(Activity activity) {}

  protected abstract int getStubId();
}
