package mc.blacklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A small popup picker: the added items (icon and title) are shown in a PopupWindow at the anchor
 * that show() gets. A click on an item calls OnActionItemClickListener.onItemClick and closes the
 * popup; closing it, by a click or by touching outside, calls OnDismissListener.onDismiss.
 * The views are built in code.
 */
public class QuickAction {

	/**
	 * The orientation given to the constructor: items side by side or one below the other.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final Context mContext;
	private final int mOrientation;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Context context, int orientation) {
		mContext = context;
		mOrientation = orientation;

		mTrack = new LinearLayout(context);
		FrameLayout scroller;
		if (orientation == HORIZONTAL) {
			mTrack.setOrientation(LinearLayout.HORIZONTAL);
			scroller = new HorizontalScrollView(context);
		} else {
			mTrack.setOrientation(LinearLayout.VERTICAL);
			scroller = new ScrollView(context);
		}
		int pad = dp(4);
		mTrack.setPadding(pad, pad, pad, pad);
		scroller.addView(mTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for a touch outside to close the popup; focusable lets the back
		// key close it too.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(240, 40, 40, 40)));
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * Adds the item at the end; its position is the number of items added before it.
	 */
	public void addActionItem(ActionItem action) {
		final int pos = mTrack.getChildCount();
		final int actionId = action.getActionId();

		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(mOrientation == HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL | (mOrientation == HORIZONTAL ? Gravity.CENTER_HORIZONTAL : 0));
		int pad = dp(8);
		item.setPadding(pad, pad, pad, pad);
		item.setBackgroundResource(android.R.drawable.list_selector_background);
		item.setClickable(true);

		if (action.getIcon() != null) {
			ImageView img = new ImageView(mContext);
			img.setImageDrawable(action.getIcon());
			item.addView(img, new LinearLayout.LayoutParams(dp(32), dp(32)));
		}

		TextView text = new TextView(mContext);
		text.setText(action.getTitle());
		text.setTextColor(Color.WHITE);
		text.setPadding(dp(6), 0, dp(6), 0);
		item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				mWindow.dismiss();
			}
		});

		mTrack.addView(item, new LinearLayout.LayoutParams(
				mOrientation == HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Shows the popup just below the anchor (the window moves it above when there is no room
	 * below).
	 */
	public void show(View anchor) {
		if (mWindow.isShowing()) {
			return;
		}
		mWindow.showAsDropDown(anchor);
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
