package android.databinding;

import android.view.View;

import com.alvonix.news.databinding.BlankPageBinding;
import com.alvonix.news.databinding.ItemSignBinding;
import com.alvonix.news.databinding.TaskCategoryBinding;
import com.alvonix.news.databinding.TaskFragmentBinding;
import com.alvonix.news.databinding.TaskItemLayoutBinding;
import com.alvonix.news.databinding.TaskSignLayoutBinding;
import com.valvario.zhuanzhuan.news.R;

/**
 * Written in place of the class that the data binding compiler generates (library 1.3.1): it maps
 * the six bound layouts to the hand-kept binding classes, and the variable ids to their names.
 */
class DataBinderMapper {
    /** Read by ViewDataBinding's static initialiser; from 14 on, bound views are found by tag. */
    final static int TARGET_MIN_SDK = 21;

    /** The variable ids that the binding classes use, in the compiler's alphabetical order. */
    private static final String[] BR_NAMES = {"_all", "blankpagemodel", "category", "clickListener",
            "coin", "curNum", "date", "dates", "deepLink", "fresherTaskInfo", "jumpHint", "model",
            "signActive", "task", "treasure", "valpha"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.blank_page) {
            return BlankPageBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_sign) {
            return ItemSignBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.task_item_category_refactoring) {
            return TaskCategoryBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.task_item_layout_refactoring) {
            return TaskItemLayoutBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.task_refactoring) {
            return TaskFragmentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.task_sign_layout_refactoring) {
            return TaskSignLayoutBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/blank_page_0":
                return R.layout.blank_page;
            case "layout/item_sign_0":
                return R.layout.item_sign;
            case "layout/task_item_category_refactoring_0":
                return R.layout.task_item_category_refactoring;
            case "layout/task_item_layout_refactoring_0":
                return R.layout.task_item_layout_refactoring;
            case "layout/task_refactoring_0":
                return R.layout.task_refactoring;
            case "layout/task_sign_layout_refactoring_0":
                return R.layout.task_sign_layout_refactoring;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
