/*
 * Wraps another click listener and drops repeat clicks. The inner listener runs only when more
 * than 1200 ms have passed since the time stored for the wrapped view, or on every click when that
 * view is Checkable.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Checkable;

import e.e.a.UiHelpers;

public final class ThrottledClickWrapper implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        final long currentTimeMillis = System.currentTimeMillis();
        //判断是否重复点击
        if (currentTimeMillis - UiHelpers.lastClickTime(this.view) > 1200 || this.view instanceof Checkable) {
            //记录这次点击的时间
            UiHelpers.setLastClickTime(this.view, currentTimeMillis);
            // The wrapped view, not the clicked argument, is passed to the inner listener.
            listener.onClick(this.view);
        }
    }


    public final View.OnClickListener listener;
    public final View view;

    public ThrottledClickWrapper(View view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }



}
