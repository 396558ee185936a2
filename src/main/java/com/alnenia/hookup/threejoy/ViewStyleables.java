package com.alnenia.hookup.threejoy;

/**
 * Attribute arrays for the custom views, read by position with obtainStyledAttributes. Each
 * array lists its attrs (res/values/attrs.xml) in ascending id order.
 */
public final class ViewStyleables {

    /** EditTextLayout: 0 etl_error (not read), 1 etl_hint, 2 etl_input_mode. */
    public static final int[] EditTextLayout = {
            R.attr.etl_error, R.attr.etl_hint, R.attr.etl_input_mode
    };

    /** DotIndicator: 0 height, 1 margin, 2 selected dot, 3 unselected dot, 4 width. */
    public static final int[] SimpleIndicator = {
            R.attr.dot_height, R.attr.dot_margin, R.attr.dot_selected, R.attr.dot_unselected,
            R.attr.dot_width
    };

    /** GridSelector: 0 multi select, 1 selected item layout, 2 item layout. */
    public static final int[] GridLabelLayout = {
            R.attr.label_multi_select, R.attr.label_selected_layout, R.attr.label_unselected_layout
    };

    /** CircleIndicator: 2 selected, 3 unselected, 5 height, 6 margin, 8 width. */
    public static final int[] CircleIndicator = {
            R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable,
            R.attr.ci_drawable_unselected, R.attr.ci_gravity, R.attr.ci_height, R.attr.ci_margin,
            R.attr.ci_orientation, R.attr.ci_width
    };

    /** MomentItemView: 0 mode (1 list, 2 detail). */
    public static final int[] MomentView = {
            R.attr.moment_mode
    };

    private ViewStyleables() {
    }
}
