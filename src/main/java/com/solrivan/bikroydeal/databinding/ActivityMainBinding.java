/*
 * Inflates activity_main once and keeps typed references to its LinearLayout root and three child
 * views, so callers can reach them without looking up ids again. Every instance comes from
 * inflate, because the constructor is private.
 */
package com.solrivan.bikroydeal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrivan.bikroydeal.R;

/**
 * View binding of layout activity_main, as the view binding generator writes it.
 */
public final class ActivityMainBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView myWebView;

  @NonNull
  public final TextView offlineHeader;

  @NonNull
  public final SwipeRefreshLayout sweeper;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull WebView myWebView,
      @NonNull TextView offlineHeader, @NonNull SwipeRefreshLayout sweeper) {
    this.rootView = rootView;
    this.myWebView = myWebView;
    this.offlineHeader = offlineHeader;
    this.sweeper = sweeper;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, nothing is attached, and the root's own layout_
    // attributes have no parent to build params from.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    // Requires the layout's root to be a LinearLayout, or the cast throws. The ids myWebView,
    // offlineHeader and sweeper must exist with these view types.
    return new ActivityMainBinding((LinearLayout) root, root.findViewById(R.id.myWebView),
        root.findViewById(R.id.offlineHeader), root.findViewById(R.id.sweeper));
  }
}
