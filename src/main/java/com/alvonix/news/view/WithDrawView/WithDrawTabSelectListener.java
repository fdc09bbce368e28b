/*
 * Callback a tab view uses to report to its container that one of its items became selected.
 */
package com.alvonix.news.view.WithDrawView;

public interface WithDrawTabSelectListener {
    void setSelected(WithDrawTabView view);
}
