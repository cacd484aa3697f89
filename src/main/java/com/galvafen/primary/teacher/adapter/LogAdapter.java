/*
 * Binds LogData rows into item_log: time and tag share one text view and the content gets its own.
 */
package com.galvafen.primary.teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;

import java.util.List;

/**
 * 日志列表：每行为日志时间与内容
 */
public class LogAdapter extends BaseQuickAdapter<LogData, BaseViewHolder> {

    public LogAdapter(List<LogData> data) {
        super(R.layout.item_log, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogData item) {
        // Two spaces separate time and tag, and string concatenation turns a null tag into the
        // text "null".
        holder.setText(R.id.tv_log_time, item.getTime() + "  " + item.getTag());
        holder.setText(R.id.tv_log_content, item.getContent());
    }
}
