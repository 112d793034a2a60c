/*
 * Adds fixed gaps around the items of a RecyclerView whose layout manager is a LinearLayoutManager
 * or a subclass; any other manager makes the cast fail.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int horizontalSpace = 0;
    private int verticalSpace = 0;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Vertical: each item gets top, left and right space, and only the last item adds bottom,
        // so 3 items with vertical space 10 get 10 px between items and at both ends. Horizontal
        // mirrors this, with left space on each item and right space only on the last.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = verticalSpace;//item的下方
            }
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = horizontalSpace;
            }
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;//设置item的左边为间隔
            outRect.bottom = verticalSpace;//设置item的下面为间隔
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Adds no drawing of its own.
        super.onDraw(c, parent, state);
    }
}
