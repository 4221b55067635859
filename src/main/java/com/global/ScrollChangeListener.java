/*
 * Notified with a ScrollViewExt's new and previous scroll positions.
 */
package com.global;

import ui.objects.ScrollViewExt;

public interface ScrollChangeListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY);
}
