/*
 * Callback pair reporting that a category, given by id and name, was added or removed.
 */
package com.android.newsflow.home.MultiChannel.b;

public interface CategoryChangeListener {
    void onCategoryAdded(int categoryID, String categoryName);
    void onCategoryRemoved(int categoryID, String categoryName);
}
