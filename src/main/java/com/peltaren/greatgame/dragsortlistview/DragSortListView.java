/*
 * Extends ListView so that a row can be reordered by pressing its handle and releasing over
 * another row. onInterceptTouchEvent starts a drag on ACTION_DOWN by recording the pressed row in
 * mDragPos and mDragView. onTouchEvent then consumes every event until ACTION_UP or ACTION_CANCEL,
 * when endDrag clears that state. No drag starts until setDropListener has been given a listener.
 */
package com.peltaren.greatgame.dragsortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peltaren.greatgame.R;

/**
 * 可拖动排序的 ListView：按住行里的 iv_change 拖到另一行松手，回调 drop(from, to)
 */
public class DragSortListView extends ListView {
    private DropListener mDropListener;
    /**
     * Adapter position of the dragged row, counting headers. INVALID_POSITION means no drag is
     * running.
     */
    private int mDragPos = INVALID_POSITION;
    private View mDragView;
    private final Rect mRect = new Rect();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int pos = pointToPosition(x, y);
            if (pos != INVALID_POSITION) {
                View row = getChildAt(pos - getFirstVisiblePosition());
                View handle = row == null ? null : row.findViewById(R.id.iv_change);
                if (handle != null && handle.getVisibility() == View.VISIBLE) {
                    // getDrawingRect gives the handle's bounds in the handle's own coordinates, so
                    // they are shifted into list coordinates before the touch point is tested.
                    handle.getDrawingRect(mRect);
                    offsetDescendantRectToMyCoords(handle, mRect);
                    if (mRect.contains(x, y)) {
                        // 按在拖动把手上：记下这一行，后续事件自己处理
                        mDragPos = pos;
                        mDragView = row;
                        row.setAlpha(0.5f);
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    // 拖出列表：上方算第一行，下方算最后一行
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // pointToPosition counts header rows, but the listener gets data indexes. With one
                // header, pressing position 3 and releasing on position 5 gives drop(2, 4).
                int from = mDragPos - getHeaderViewsCount();
                to = to - getHeaderViewsCount();
                int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
                // State is cleared before the callback, so the dragged row is back at full opacity
                // and mDragPos is reset even if drop changes the adapter.
                endDrag();
                // A release on a header gives a negative index, and a release on a footer gives an
                // index at or past count. Both are ignored, as is a drop on the same row.
                if (to >= 0 && to < count && from != to && mDropListener != null) {
                    mDropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Returning true for every event while dragging, ACTION_MOVE included, keeps the list from
        // scrolling. The row is only dimmed and does not follow the finger.
        return true;
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragPos = INVALID_POSITION;
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
