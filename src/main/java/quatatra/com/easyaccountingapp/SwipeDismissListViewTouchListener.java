package quatatra.com.easyaccountingapp;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener for a ListView that lets a row be swiped sideways to dismiss it. The row follows
 * the finger; released more than half the list's width away, it is reported to onDismiss,
 * otherwise it slides back. Taps and vertical scrolls still reach the list.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
    ListView mListView;
    DismissCallbacks mCallbacks;
    int mSlop;
    float mDownX;
    int mDownPosition = ListView.INVALID_POSITION;
    View mDownView;
    boolean mSwiping;

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * Gets the adapter positions of the dismissed rows, highest first.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownX = motionEvent.getRawX();
                mDownPosition = mListView.pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
                    mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
                } else {
                    mDownPosition = ListView.INVALID_POSITION;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownPosition == ListView.INVALID_POSITION) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                if (!mSwiping && Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list stops treating this gesture as a tap or a scroll.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mDownView.setTranslationX(0);
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(motionEvent.getRawX() - mDownX) > mListView.getWidth() / 2) {
                        mCallbacks.onDismiss(mListView, new int[]{mDownPosition});
                    }
                    mSwiping = false;
                    mDownPosition = ListView.INVALID_POSITION;
                    return true;
                }
                mDownPosition = ListView.INVALID_POSITION;
                break;
        }
        return false;
    }
}
