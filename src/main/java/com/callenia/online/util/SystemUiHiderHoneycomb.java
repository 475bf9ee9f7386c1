package com.callenia.online.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;

/**
 * An API 11+ implementation of the {@link SystemUiHider} class, which can be
 * used on Honeycomb, Ice Cream Sandwich, Jelly Bean, and other platforms. See
 * class documentation for more information on the various flags. For pre-API 11
 * devices, see {@link SystemUiHiderBase}.
 * 
 * @see SystemUiHider
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiHiderHoneycomb extends SystemUiHiderBase {
	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when showing the
	 * system UI.
	 */
	private int mShowFlags = 0;

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when hiding the
	 * system UI.
	 */
	private int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Flags to test against the first parameter in
	 * {@link android.view.View.OnSystemUiVisibilityChangeListener#onSystemUiVisibilityChange(int)}
	 * to determine the system UI visibility state.
	 */
	private int mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Keeps track of the last value passed to
	 * {@link OnVisibilityChangeListener#onVisibilityChange(boolean)}.
	 */
	private boolean mVisible = true;

	/**
	 * When this view's system UI visibility changes, check whether the system
	 * UI's visibility has toggled and send appropriate callbacks to
	 * {@link OnVisibilityChangeListener}.
	 */
	private OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener = new OnSystemUiVisibilityChangeListener() {
		@Override
		public void onSystemUiVisibilityChange(int vis) {
			// Test against mTestFlags to see if the system UI is visible.
			if ((vis & mTestFlags) != 0) {
				mOnVisibilityChangeListener.onVisibilityChange(false);
				mVisible = false;
			} else {
				mAnchorView.setSystemUiVisibility(mShowFlags);
				mOnVisibilityChangeListener.onVisibilityChange(true);
				mVisible = true;
			}
		}
	};

	public SystemUiHiderHoneycomb(Activity activity, View anchorView, int flags) {
		super(activity, anchorView, flags);

		// Fullscreen flag bit
		if ((mFlags & 2) != 0) {
			// If the Honeycomb UI hider is in fullscreen mode, we want to
			// hide the system UI when entering fullscreen mode.
			mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			// We use low profile mode to dim the status bar.
			mHideFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			mHideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		// Fullscreen or hide-navigation flag bits
		if ((mFlags & 6) != 0) {
			// If the Honeycomb UI hider is using hide-navigation mode,
			// we want to hide navigation elements along with the status
			// bar when the system UI is hidden.
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			mHideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			// SystemUI visibility tests should also include testing for the
			// visibility of navigation elements.
			mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	@Override
	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
	}

	@Override
	public void show() {
		mAnchorView.setSystemUiVisibility(mShowFlags);
	}
}
