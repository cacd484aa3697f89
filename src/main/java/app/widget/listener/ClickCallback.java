/*
 * Reports a click on a label with its position and the start and end of the label.
 */
package app.widget.listener;

/**
 * 富文本标签点击回调
 */
public interface ClickCallback {
    void onLabelClick(int position, int start, int end);
}
