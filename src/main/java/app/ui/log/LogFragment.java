/*
 * Shows stored log entries of one type, with keyword search and an hour index for jumping through
 * the list. newInstance puts the type in the arguments, and onViewReady reads it and loads all
 * logs of that type. The search button reloads with the trimmed keyword, or with null when it is
 * blank. showLogs fills the log list and derives the hour list from it. A tap on a log opens a
 * reused detail dialog, and a long press copies its content.
 */
package app.ui.log;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.adapter.LogAdapter;
import com.galvafen.primary.teacher.adapter.LogTimeAdapter;
import com.galvafen.xyframework.model.KeyValue;
import com.galvafen.xyframework.widget.ClearEditText;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import oral.evaluation.utils.DateFormatter;
import app.captcha.LogDetailDialog;
import app.ui.dialog.ToastUtils;
import app.ui.fragment.TemplateFragment;
import app.ui.util.KeyboardUtil;
import app.util.ListUtil;
import app.ui.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志查看fragment
 */
public class LogFragment extends TemplateFragment {
    public ClearEditText searchInput;
    public RecyclerView logRecycler;
    public RecyclerView timeRecycler;
    public LogAdapter logAdapter;
    public LogTimeAdapter logTimeAdapter;
    public LogDetailDialog detailDialog;
    /**
     * Log type from the arguments, 0 when missing; every query in this fragment uses it.
     */
    public int logType;

    public static String ARG_KEY = "param1";

    public static LogFragment newInstance(int type) {
        LogFragment fragment = new LogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showLogs needs the adapters created in initData, so this depends on initData having run
     * first.
     */
    @Override
    public void onViewReady() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            logType = arguments.getInt(ARG_KEY, 0);
            showLogs(LogUtil.queryLogs(null, logType));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_log_detail;
    }

    @Override
    public void initData() {
        searchInput = findView(R.id.et_search);
        logRecycler = findView(R.id.recycler_view);
        logRecycler.setLayoutManager(new LinearLayoutManager(activity));
        logRecycler.addItemDecoration(new SpaceItemDecoration(1, ContextCompat.getColor(activity, R.color.divider3)));
        logAdapter = new LogAdapter(null);
        logAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The log's content serves both as the clip label and as its text, and returning
                // true stops the press from also counting as a click.
                LogData logData = logAdapter.getData().get(position);
                String content = logData.getContent();
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(content, content);
                cm.setPrimaryClip(clipData);
                ToastUtils.showToast("复制成功");
                return true;
            }
        });

        logAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LogData log = logAdapter.getData().get(position);
                showLogDetail(log);
            }
        });
        logRecycler.setAdapter(logAdapter);

        timeRecycler = findView(R.id.time_select_recycler);
        timeRecycler.setLayoutManager(new LinearLayoutManager(activity));
        logTimeAdapter = new LogTimeAdapter(null);
        logTimeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                KeyValue item = (KeyValue) adapter.getData().get(position);
                // 值为该小时第一条日志在日志列表中的位置
                logRecycler.scrollToPosition(Integer.parseInt(item.getValueStr()));
            }
        });
        timeRecycler.setAdapter(logTimeAdapter);

        findView(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input after trimming queries with null, the same call onViewReady makes to
                // list every log of the type.
                String key = searchInput.getText().toString().trim();
                List<LogData> logs;
                if (!TextUtils.isEmpty(key)) {
                    logs = LogUtil.queryLogs(key, logType);
                } else {
                    logs = LogUtil.queryLogs(null, logType);
                }
                showLogs(logs);
                KeyboardUtil.hideKeyboard(activity, getView());
            }
        });
    }

    /**
     * Replaces both lists: the log list gets logs, and the hour list is cleared first so no stale
     * entries stay when logs is null or empty.
     */
    public final void showLogs(List<LogData> logs) {
        logAdapter.setNewInstance(logs);
        logTimeAdapter.setNewInstance(null);
        if (ListUtil.isNotEmpty(logs)) {
            Calendar calendar = Calendar.getInstance();
            // Maps hour of day to the index of the first log in that hour; LinkedHashMap keeps the
            // hours in the order they first appear. For logs at 09:10, 09:40 and 10:05 it holds 9
            // to 0 and 10 to 2, so tapping 10 scrolls to position 2.
            Map<Integer, Integer> positionDateMap = new LinkedHashMap<>();
            for (int i = 0; i < logs.size(); i++) {
                LogData logData = logs.get(i);
                Date date = DateFormatter.parse(logData.getTime());
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Only the first index per hour is kept, so logs from the same hour on different
                // dates share one entry.
                if (positionDateMap.get(hour) == null) {
                    positionDateMap.put(hour, i);
                }
            }
            if (!positionDateMap.isEmpty()) {
                List<KeyValue> times = new ArrayList<>();
                for (Integer key : positionDateMap.keySet()) {
                    // The index is stored as the value and read back as a string in the time list
                    // click handler.
                    times.add(new KeyValue(key.toString(), positionDateMap.get(key)));
                }
                logTimeAdapter.setNewInstance(times);
            }
        }
    }

    public final void showLogDetail(LogData log) {
        // One dialog is created lazily and reused, with its data replaced before each show.
        if (detailDialog == null) {
            detailDialog = new LogDetailDialog();
        }
        detailDialog.setLogData(log);
        detailDialog.show(getChildFragmentManager(), LogFragment.class.getName());
    }
}
