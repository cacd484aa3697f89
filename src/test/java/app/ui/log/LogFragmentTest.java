/*
 * Covers the log viewer that Dart opens through nativePath with page 'log'. It is a LogActivity
 * whose view pager holds one LogFragment per log type, 0 to 3, each titled in the tab indicator.
 * Tests write entries through LogUtil and ReportManager, open the activity, then read each
 * fragment's adapter and recycler rows. Helpers find a tab by its logType, lay a recycler out at
 * 800 by 800 pixels so its rows bind, and find the latest entry with a given tag. Further cases
 * cover search, the hour index beside the list, and tap and long press on a row.
 */
package app.ui.log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.activity.LogActivity;
import com.galvafen.xyframework.model.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import app.captcha.LogDetailDialog;
import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.main.sdk.oral.evaluation.report.event.upload.ReportManager;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {
    /**
     * A per-instance suffix from nanoTime keeps this run's tags and contents apart from entries
     * already in the log store.
     */
    private final String id = "k" + System.nanoTime();

    private LogActivity open() {
        // The call's result is checked only for a success flag in its string form. The intent it
        // started is then built into an activity by hand.
        assertTrue(String.valueOf(Dart.call("galvafenStudent.Method", "nativePath", "{\"page\":\"log\"}").value).contains("\"success\":true"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity to resumed. Idling the main looper then lets the pager create
        // its fragments before tabs are searched.
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static LogFragment tab(LogActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LogFragment && ((LogFragment) f).logType == type) return (LogFragment) f;
        }
        // Fails with the type as the message when no fragment of that type exists.
        throw new AssertionError(type);
    }

    private static View row(RecyclerView recycler, int position) {
        // Scrolling and then laying out gets the row at that position bound, because
        // findViewHolderForAdapterPosition finds only holders that are laid out.
        recycler.scrollToPosition(position);
        layout(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView recycler) {
        // Exact 800-pixel specs give the recycler a known viewport, so which rows are placed, and
        // so visible, is fixed.
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        recycler.measure(size, size);
        recycler.layout(0, 0, 800, 800);
    }

    private static int find(List<LogData> logs, String tag) {
        // Searches from the end, so the newest entry wins when more than one has the tag.
        for (int i = logs.size() - 1; i >= 0; i--) if (logs.get(i).getTag().equals(tag)) return i;
        throw new AssertionError(tag);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void nativePathOpensViewerAndEachTabListsItsType() {
        LogUtil.log("viewer" + id, id);
        ReportManager.getInstance().reportEvent("event" + id, "key", null, null, "1");
        ReportManager.getInstance().reportError("error" + id, "e1", "boom");
        ReportManager.getInstance().reportOralEvaluate("engine" + id, "t", null, "o", "1");
        LogActivity activity = open();
        String[] titles = {"日志", "事件", "错误", "测评"};
        String[] tags = {"viewer" + id, "event" + id, "error" + id, "engine" + id};
        // Walks from the last tab down to the first, so each click moves the pager off the tab
        // shown before. Every entry in a tab must have that tab's type, and the row holding this
        // run's entry must show its content.
        for (int type = 3; type >= 0; type--) {
            ArrayList<View> found = new ArrayList<>();
            activity.findViewById(R.id.magic_indicator).findViewsWithText(found, titles[type], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(type, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
            List<LogData> logs = tab(activity, type).logAdapter.getData();
            for (LogData log : logs) assertEquals(type, log.getType());
            int at = find(logs, tags[type]);
            assertEquals(logs.get(at).getContent(), text(row(tab(activity, type).logRecycler, at), R.id.tv_log_content));
        }
    }

    @Test
    public void searchKeyFiltersAndBlankKeyShowsAll() {
        LogUtil.log("search", "alpha" + id);
        LogUtil.log("search", "beta");
        LogFragment fragment = tab(open(), 0);
        // Searching for the unique content leaves only that entry. A key of only spaces counts as
        // blank and brings back every type-0 entry, as counted by queryLogs with a null key.
        fragment.searchInput.setText("alpha" + id);
        fragment.getView().findViewById(R.id.btn_search).performClick();
        assertEquals("alpha" + id, fragment.logAdapter.getData().get(0).getContent());
        assertEquals(1, fragment.logAdapter.getData().size());
        fragment.searchInput.setText("  ");
        fragment.getView().findViewById(R.id.btn_search).performClick();
        assertEquals(LogUtil.queryLogs(null, LogData.TYPE_LOG).size(), fragment.logAdapter.getData().size());
    }

    @Test
    public void hourItemScrollsToFirstLogOfThatHour() {
        // Forty entries are expected to overflow the 800-pixel viewport, so scrolling to the last
        // row moves the first visible position past 0.
        for (int i = 0; i < 40; i++) LogUtil.log("hour", id + i);
        LogFragment fragment = tab(open(), 0);
        row(fragment.logRecycler, fragment.logAdapter.getItemCount() - 1);
        LinearLayoutManager manager = (LinearLayoutManager) fragment.logRecycler.getLayoutManager();
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        // Finds the hour item whose value is list position 0. Tapping it must bring that entry
        // back to the top of the list.
        int first = 0;
        while (!fragment.logTimeAdapter.getData().get(first).getValueStr().equals("0")) first++;
        row(fragment.timeRecycler, first).performClick();
        layout(fragment.logRecycler);
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void showLogsIndexesEachHourByItsFirstLog() {
        LogFragment fragment = tab(open(), 0);
        List<LogData> logs = new ArrayList<>();
        // Five entries over two days. The index keys by hour alone, so 09:05, 09:40 and 09:59 on
        // the next day all fall under '9', with the first at position 0; 10:02 gives '10' at 2,
        // and 23:00 gives '23' at 4.
        for (String time : new String[]{"01 09:05", "01 09:40", "01 10:02", "02 09:59", "02 23:00"}) {
            logs.add(new LogData("2024-01-" + time + ":00.000", 0, "t", time));
        }
        fragment.showLogs(logs);
        Map<String, String> hours = new HashMap<>();
        for (int i = 0; i < fragment.logTimeAdapter.getItemCount(); i++) {
            KeyValue hour = fragment.logTimeAdapter.getData().get(i);
            hours.put(hour.getKey(), hour.getValueStr());
            // Each hour row shows its key followed by ':00', for example '9:00'.
            assertEquals(hour.getKey() + ":00", text(row(fragment.timeRecycler, i), R.id.tv_time));
        }
        assertEquals(Map.of("9", "0", "10", "2", "23", "4"), hours);
    }

    @Test
    public void tapOpensDetailAndLongPressCopies() {
        LogUtil.log("detail" + id, id);
        LogFragment fragment = tab(open(), 0);
        int at = find(fragment.logAdapter.getData(), "detail" + id);
        LogData log = fragment.logAdapter.getData().get(at);
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);

        // consumed, so lifting the finger after it clicks nothing
        assertTrue(row(fragment.logRecycler, at).performLongClick());
        // A long press copies only the entry's content, here id, and shows the copy-success toast.
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", Device.toastText());

        row(fragment.logRecycler, at).performClick();
        ShadowLooper.idleMainLooper();
        // The detail dialog is added to the child fragment manager with the LogFragment class name
        // as its tag.
        LogDetailDialog dialog = (LogDetailDialog) fragment.getChildFragmentManager().findFragmentByTag(LogFragment.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(log.toLogString(), text(dialog.getView(), R.id.tv_log_detail));
        dialog.getView().findViewById(R.id.btn_copy_log).performClick();
        assertEquals(log.toLogString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A dialog built with no arguments holds no log. Its copy and report buttons are pressed
        // to show they do not throw and that the clipboard keeps the earlier copy.
        LogDetailDialog recreated = new LogDetailDialog();
        recreated.show(fragment.getChildFragmentManager(), "recreated");
        ShadowLooper.idleMainLooper();
        recreated.getView().findViewById(R.id.btn_copy_log).performClick();
        recreated.getView().findViewById(R.id.btn_report_log).performClick();
        assertEquals(log.toLogString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
