/*
 * A DialogFragment that publishes its lifecycle as FragmentEvent values on a BehaviorSubject and
 * handles dismissal itself. The Dialog is set non-cancelable, so the fragment's own cancelable
 * flag decides whether a back or escape key, or a touch on the window, dismisses it. show() sets
 * superclass fields by reflection and adds the fragment with a commit that tolerates state loss.
 * The showing flag, cleared in onDismiss, blocks a second show. The dismiss listener set here is
 * called after the fragment dismisses itself.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Field;

public class LifecycleDialogFragment extends DialogFragment implements
        View.OnTouchListener {
    /**
     * Creation-side events are emitted after the super call and teardown-side events before it. A
     * new subscriber first receives the latest event.
     */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Read by onBackKey and onTouch. setCancelable writes only this field and does not call the
     * superclass.
     */
    public boolean cancelable = true;

    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Set in show() and cleared in onDismiss, so a second show is ignored until the first
     * dismissal.
     */
    public boolean showing = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Clearing showsDialog around the super call makes the superclass skip its own dialog
        // setup. The flag is then restored, and the setup below is done here.
        final boolean showsDialog = getShowsDialog();

        setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);

        setShowsDialog(showsDialog);

        if(getDialog() != null)
        {
            final FragmentActivity activity = getActivity();

            if(activity != null) getDialog().setOwnerActivity(activity);

            // 调用超类方法后设置
            getDialog().setCancelable(false);

            // Touches on the decor view and back or escape keys are routed to this fragment, so
            // the cancelable field decides dismissal instead of the Dialog.
            getDialog().getWindow().getDecorView().setOnTouchListener(this);
            getDialog().setOnKeyListener(this::onBackKey);
        }

        // 恢复对话框状态：如果有保存的状态，就从保存的状态中恢复
        if(savedInstanceState != null)
        {
            // Reads the bundle stored under the superclass's saved-dialog key. Without it, the
            // dialog keeps its fresh state.
            final Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");

            if(dialogState != null)
            {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    private boolean onBackKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
    {
        // Dismisses and consumes the key only when cancelable. Otherwise it returns false, so the
        // key is handled as usual.
        if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && cancelable)
        {
            dismiss();

            return true;
        }
        return false;
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy()
    {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);

        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        lifecycleSubject.onNext(FragmentEvent.DETACH);

        super.onDetach();
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        // Does not call the superclass. It clears showing first so show() works again, dismisses
        // without state checks, then notifies the listener.
        showing = false;

        dismissAllowingStateLoss();

        if(dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onPause()
    {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop()
    {
        lifecycleSubject.onNext(FragmentEvent.STOP);

        super.onStop();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // Any touch that reaches the decor view dismisses a showing, cancelable dialog.
        if(cancelable && getDialog().isShowing())
        {
            dismiss();

            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void setCancelable(final boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    @Override
    public void show(final FragmentManager manager, final String tag)
    {
        // Returns early when the fragment is already added or a show is pending, so repeated calls
        // do nothing.
        if(isAdded() || showing) return;

        showing = true;

        // 通过反射重置对话框的内部显示状态
        try
        {
            // Sets the two private DialogFragment fields that its own show() would set, because
            // this method commits the transaction itself. A missing field only prints a stack
            // trace, and showing continues.
            final Field f = DialogFragment.class.getDeclaredField("mDismissed");

            f.setAccessible(true);
            f.set(this, false);
        } catch (final NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (final IllegalAccessException e)
        {
            e.printStackTrace();
        }

        try
        {
            final Field f = DialogFragment.class.getDeclaredField("mShownByMe");

            f.setAccessible(true);
            f.set(this, true);
        } catch (final NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (final IllegalAccessException e)
        {
            e.printStackTrace();
        }

        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Allows the dialog to be added even after the host has saved its state.
        transaction.commitAllowingStateLoss();
    }
}
