/*
 * A ListView with a text header that appears while refreshing and a text footer that loads more
 * when tapped. A downward drag of more than PULL_DISTANCE pixels that starts at the top calls
 * onRefresh, and a footer tap calls onLoadMore. Each flag blocks repeat calls until stopRefresh or
 * stopLoadMore clears it.
 */
package net.galvivan.shop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class XListView extends ListView {
	private static final int PULL_DISTANCE = 100;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Y of an ACTION_DOWN that began at the top of the list, or -1 when the gesture cannot start a
	 * refresh.
	 */
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = newTextView(context);
		mHeaderView.setVisibility(View.GONE);
		// Added as non-selectable and with no data, so the list does not treat it as a data row.
		addHeaderView(mHeaderView, null, false);
		mFooterView = newTextView(context);
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooterView.setText("正在加载…");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	/**
	 * Builds the centered header or footer text, which measures as zero height while GONE.
	 */
	private static TextView newTextView(Context context) {
		TextView view = new TextView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// ListView 不理会头尾的 GONE：隐藏时不占高度
				if (getVisibility() == View.GONE) {
					setMeasuredDimension(0, 0);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		};
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * While hidden, the footer has zero height and gets no taps, so load-more cannot start.
	 */
	public void setPullLoadEnable(boolean enable) {
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a pull makes the header visible, and a pull first overwrites this text, so the time
	 * shows only when it is set during a refresh.
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setText("正在刷新…  更新时间：" + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 隐藏的头部不占高度，ListView 可能不再摆放它：第一行在顶上就算到顶
			View first = getChildAt(0);
			mDownY = getFirstVisiblePosition() <= getHeaderViewsCount() && (first == null || first.getTop() >= 0) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// E.g. down at y=40 and up at y=160 gives 120 > 100 and starts a refresh; a 90-pixel
			// drag does nothing.
			if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mHeaderView.setText("正在刷新…");
				mHeaderView.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
}
