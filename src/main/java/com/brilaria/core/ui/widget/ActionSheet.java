/*
 * Shows a bottom menu as a fragment whose views are attached straight to the activity's decor view
 * rather than returned from onCreateView. Builder packs the title, button texts and outside-touch
 * flag into arguments, then show adds the fragment to the back stack. onCreateView builds the
 * panel from those arguments and the theme; onClick decides between a cancel and a handled button,
 * and dismiss pops the fragment so that onDestroyView animates out and reports to the listener.
 */
package com.brilaria.core.ui.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.mobile.trader.R;

/**
 * 底部弹出的操作菜单: a panel of buttons slides up over a dimmed screen. The look comes from the
 * activity theme (ActionSheet styleable, e.g. after setTheme(R.style.ActionSheetStyleiOS7)).
 * Cancel, the back key and (if allowed) a touch outside close it as a cancel; another button
 * closes it when the listener returns true.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
	/**
	 * Argument keys written by Builder and read in createItems and onClick.
	 */
	private static final String ARG_TITLE = "title";
	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	/**
	 * Other buttons get ids from 101 up, so 100 and 10 never clash with them.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;
	/**
	 * Used for every show and hide animation and as the delay before the overlay is removed.
	 */
	private static final int DURATION = 200;

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/** Returns true when the button is handled, which closes the sheet. */
		boolean onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	/**
	 * True while not shown; show and dismiss check and flip it, so repeated calls do nothing.
	 */
	private boolean mDismissed = true;
	/**
	 * Stays true unless a handled other button clears it, so cancel, the back key and the
	 * background all report a cancel.
	 */
	private boolean isCancel = true;
	private ActionSheetListener mListener;
	private Object object;
	private ViewGroup mGroup;
	private View mView, mBg;
	private LinearLayout mPanel;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * The back-stack entry lets the back key pop the fragment, which runs onDestroyView with
	 * isCancel still true.
	 */
	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		manager.beginTransaction().add(this, tag).addToBackStack(null).commit();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// Both the back-stack entry added by show and the fragment itself are taken away.
		getFragmentManager().popBackStack();
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dim layer fills the parent and the panel sits at its bottom, so the panel is only as
		// tall as its content.
		FrameLayout parent = new FrameLayout(getActivity());
		mBg = new View(getActivity());
		mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		mBg.setId(BG_VIEW_ID);
		mBg.setOnClickListener(this);
		parent.addView(mBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mPanel = new LinearLayout(getActivity());
		mPanel.setOrientation(LinearLayout.VERTICAL);
		parent.addView(mPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		createItems();
		mView = parent;
		// The overlay goes onto the decor view, so it covers the whole window.
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		mBg.startAnimation(timed(new AlphaAnimation(0, 1)));
		mPanel.startAnimation(slide(1, 0));
		// The fragment itself supplies no view; the overlay lives only in the decor view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Hiding plays the reverse animations; fill-after holds the end frame until the delayed
		// removal after DURATION.
		mPanel.startAnimation(slide(0, 1));
		mBg.startAnimation(timed(new AlphaAnimation(1, 0)));
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGroup.removeView(mView);
			}
		}, DURATION);
		// The listener hears of each close here, including one caused by the back key.
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
		super.onDestroyView();
	}

	/**
	 * Values are fractions of the panel's own height, so 1 places it one full height below its
	 * resting place and 0 is the resting place.
	 */
	private Animation slide(float fromY, float toY) {
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
	}

	private static Animation timed(Animation animation) {
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		return animation;
	}

	/** The title row (if any) and the other buttons form one group above the cancel button. */
	private void createItems() {
		// Styles come from the theme attribute actionSheetStyle; every read below has a fallback,
		// so a theme without it still renders.
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
		float density = getResources().getDisplayMetrics().density;
		Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
		mPanel.setBackground(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
		// Padding defaults to 10 dp and text size to 16 sp, both turned into pixels here.
		int padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, 10 * density);
		mPanel.setPadding(padding, padding, padding, padding);
		int spacing = (int) a.getDimension(R.styleable.ActionSheet_otherButtonSpacing, 0);
		float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, 16 * getResources().getDisplayMetrics().scaledDensity);
		int otherColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, 0xFF1E82FF);

		Bundle args = getArguments();
		String title = args.getString(ARG_TITLE);
		String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		// When a title exists the loop starts at -1, and index -1 builds the title row instead of
		// a button.
		int first = title != null ? -1 : 0;
		int count = titles != null ? titles.length : 0;
		for (int i = first; i < count; i++) {
			TextView item;
			if (i < 0) {
				item = new TextView(getActivity());
				item.setText(title);
				item.setTextColor(Color.GRAY);
				item.setGravity(Gravity.CENTER);
				item.setPadding(padding, padding, padding, padding);
			} else {
				item = new Button(getActivity());
				// Button i gets id 101 + i; onClick subtracts 101 to get the index back.
				item.setId(CANCEL_BUTTON_ID + i + 1);
				item.setOnClickListener(this);
				item.setText(titles[i]);
				item.setTextColor(otherColor);
			}
			// The background depends on the item's place in the group. With a title and two
			// buttons, -1 gets top, 0 middle and 1 bottom; a lone item, such as one button without
			// a title, gets the single background.
			int index = first == count - 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
					: i == first ? R.styleable.ActionSheet_otherButtonTopBackground
							: i == count - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
									: R.styleable.ActionSheet_otherButtonMiddleBackground;
			Drawable drawable = a.getDrawable(index);
			item.setBackground(drawable != null ? drawable : new ColorDrawable(Color.WHITE));
			// The title text is drawn at 80 percent of the button text size.
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, i < 0 ? textSize * 0.8f : textSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > first) {
				params.topMargin = spacing;
			}
			mPanel.addView(item, params);
		}

		Button cancel = new Button(getActivity());
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		cancel.setText(args.getString(ARG_CANCEL_BUTTON_TITLE));
		cancel.setTextColor(a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, 0xFF1E82FF));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		Drawable drawable = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
		cancel.setBackground(drawable != null ? drawable : new ColorDrawable(Color.WHITE));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The cancel button is set apart from the group by its own margin, 10 dp by default.
		params.topMargin = (int) a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, 10 * density);
		mPanel.addView(cancel, params);
		a.recycle();
	}

	@Override
	public void onClick(View v) {
		// An unset flag reads as false, so background touches do nothing unless
		// setCancelableOnTouchOutside(true) was called.
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			// A listener returning false keeps the sheet open; with no listener the button just
			// closes it as handled.
			if (mListener != null && !mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1)) {
				return;
			}
			isCancel = false;
		}
		dismiss();
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		private final Bundle args = new Bundle();
		private ActionSheetListener mListener;

		Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setTitle(String title) {
			args.putString(ARG_TITLE, title);
			return this;
		}

		public Builder setCancelButtonTitle(String title) {
			args.putString(ARG_CANCEL_BUTTON_TITLE, title);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, titles);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelable);
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			actionSheet.mListener = mListener;
			actionSheet.show(mFragmentManager, "actionSheet");
			return actionSheet;
		}
	}
}
