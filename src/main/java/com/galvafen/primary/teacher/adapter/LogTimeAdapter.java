/*
 * Shows each hour entry's key as a clock label; the entry's value is not read here.
 */
package com.galvafen.primary.teacher.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.model.KeyValue;

import java.util.List;

/**
 * 日志小时列表：每行为一个小时，值为该小时第一条日志的位置
 */
public class LogTimeAdapter extends BaseQuickAdapter<KeyValue, BaseViewHolder> {

    public LogTimeAdapter(List<KeyValue> data) {
        super(R.layout.item_log_time, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyValue item) {
        // A key of "9" shows as "9:00"; the key is used as given, without padding.
        holder.setText(R.id.tv_time, item.getKey() + ":00");
    }
}
