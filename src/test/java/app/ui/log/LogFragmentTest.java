package app.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.activity.LogActivity;
import com.galvafen.xyframework.model.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.captcha.LogDetailDialog;
import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.main.sdk.oral.evaluation.report.event.upload.ReportManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {
    private final String id = "k" + System.nanoTime();

    private LogActivity open() {
        DartExecutor.Reply reply = Dart.call("galvafenStudent.Method", "nativePath", "{\"page\":\"log\"}");
        assertTrue(String.valueOf(reply.value).contains("\"success\":true"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static LogFragment tab(LogActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LogFragment && ((LogFragment) f).logType == type) return (LogFragment) f;
        }
        throw new AssertionError("no tab " + type);
    }

    private static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        layout(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }

    @Test
    public void nativePathOpensViewerAndEachTabListsItsType() {
        LogUtil.log("viewer", id);
        ReportManager.getInstance().reportEvent("event" + id, "key", null, null, "1");
        ReportManager.getInstance().reportError("error" + id, "e1", "boom");
        ReportManager.getInstance().reportOralEvaluate("engine" + id, "t", null, "o", "1");
        LogActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        String[] titles = {"日志", "事件", "错误", "测评"};
        String[] tags = {"viewer", "event" + id, "error" + id, "engine" + id};
        for (int type = 3; type >= 0; type--) {
            ArrayList<View> found = new ArrayList<>();
            activity.findViewById(R.id.magic_indicator).findViewsWithText(found, titles[type], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(type, pager.getCurrentItem());
            LogFragment fragment = tab(activity, type);
            boolean listed = false;
            for (LogData log : fragment.logAdapter.getData()) {
                assertEquals(type, log.getType());
                listed |= log.getTag().equals(tags[type]) && (type > 0 || log.getContent().equals(id));
            }
            assertTrue(titles[type], listed);
        }
        TextView content = row(tab(activity, 0).logRecycler, tab(activity, 0).logAdapter.getData().size() - 1).findViewById(R.id.tv_log_content);
        assertEquals(id, content.getText().toString());
    }

    @Test
    public void searchKeyFiltersAndBlankKeyShowsAll() {
        LogUtil.log("search", "alpha" + id);
        LogUtil.log("search", "beta");
        LogFragment fragment = tab(open(), 0);
        fragment.searchInput.setText("alpha" + id);
        fragment.getView().findViewById(R.id.btn_search).performClick();
        assertEquals(1, fragment.logAdapter.getData().size());
        assertEquals("alpha" + id, fragment.logAdapter.getData().get(0).getContent());
        fragment.searchInput.setText("  ");
        fragment.getView().findViewById(R.id.btn_search).performClick();
        assertEquals(LogUtil.queryLogs(null, LogData.TYPE_LOG).size(), fragment.logAdapter.getData().size());
        assertTrue(fragment.logAdapter.getData().size() >= 2);
    }

    @Test
    public void hourItemScrollsToFirstLogOfThatHour() {
        for (int i = 0; i < 40; i++) LogUtil.log("hour", id + i);
        LogFragment fragment = tab(open(), 0);
        RecyclerView logs = fragment.logRecycler;
        row(logs, fragment.logAdapter.getItemCount() - 1);
        LinearLayoutManager manager = (LinearLayoutManager) logs.getLayoutManager();
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        row(fragment.timeRecycler, 0).performClick();
        layout(logs);
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void showLogsIndexesEachHourByItsFirstLog() {
        LogFragment fragment = tab(open(), 0);
        fragment.showLogs(Arrays.asList(log("2024-01-01 09:05:00.000"), log("2024-01-01 09:40:00.000"),
                log("2024-01-01 10:02:00.000"), log("2024-01-02 09:59:00.000"), log("2024-01-02 23:00:00.000")));
        Map<String, String> hours = new HashMap<>();
        for (int i = 0; i < fragment.logTimeAdapter.getItemCount(); i++) {
            KeyValue hour = fragment.logTimeAdapter.getData().get(i);
            hours.put(hour.getKey(), hour.getValueStr());
            assertEquals(hour.getKey() + ":00", ((TextView) row(fragment.timeRecycler, i).findViewById(R.id.tv_time)).getText().toString());
        }
        assertEquals(Map.of("9", "0", "10", "2", "23", "4"), hours);
    }

    private static LogData log(String time) {
        return new LogData(time, LogData.TYPE_LOG, "t", time);
    }

    @Test
    public void tapOpensDetailAndLongPressCopies() {
        LogUtil.log("detail", id);
        LogActivity activity = open();
        LogFragment fragment = tab(activity, 0);
        int last = fragment.logAdapter.getData().size() - 1;
        LogData log = fragment.logAdapter.getData().get(last);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        row(fragment.logRecycler, last).performLongClick();
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());

        row(fragment.logRecycler, last).performClick();
        ShadowLooper.idleMainLooper();
        LogDetailDialog dialog = (LogDetailDialog) fragment.getChildFragmentManager().findFragmentByTag(LogFragment.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.getView();
        assertEquals(log.toLogString(), ((TextView) view.findViewById(R.id.tv_log_detail)).getText().toString());
        view.findViewById(R.id.btn_copy_log).performClick();
        assertEquals(log.toLogString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
