/*
 * Gives a compound button three states, set through setState and shown by merging a custom checked
 * or indeterminate attribute into the drawable state. Clicks go through toggle. Each change
 * refreshes the drawable state and, unless it is made inside the listener's own callback, is
 * reported to the single state listener. SavedTriState carries the state across instance-state
 * save and restore.
 */
package ch.garmevio.common.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import ch.garmevio.common.R;

public class TriStateCheckBox extends CompoundButton
{
    /**
     * These are attributes from this library's own R.attr, not the platform's state_checked, so
     * drawable selectors have to match these.
     */
    private static final int[] CHECKED_STATE_SET =
            {
                    R.attr.state_checked
            };

    private static final int[] INDETERMINATE_STATE_SET =
            {
                    R.attr.state_indeterminate
            };

    public enum State {UNCHECKED, INDETERMINATE, CHECKED}

    private State mState = State.UNCHECKED;
    private boolean mBroadcasting;
    private OnStateChangeListener mOnStateChangeListener;

    public TriStateCheckBox(Context context)
    {
        this(context, null);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs)
    {
        // The default style comes from the theme attribute tristateCheckboxStyle.
        this(context, attrs, R.attr.tristateCheckboxStyle);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        setFocusable(true);
        setClickable(true);
    }

    @Override
    public void toggle()
    {
        // Clicking never leads to INDETERMINATE: both unchecked and indeterminate go to checked,
        // and checked goes to unchecked. That state is reachable only through setState.
        switch (mState)
        {
            case UNCHECKED:
                setState(State.CHECKED);
                break;
            case INDETERMINATE:
                setState(State.CHECKED);
                break;
            case CHECKED:
                setState(State.UNCHECKED);
                break;
        }
    }

    public State getState()
    {
        return mState;
    }

    public void setState(State state)
    {
        // Setting the current state again does nothing, with no redraw and no callback.
        if (mState != state)
        {
            mState = state;

            refreshDrawableState();

            // Avoid infinite recursions if state is changed from a listener and permit to
            // reach a consistent state before dispatching the new state to the listener.
            if (mBroadcasting)
            {
                return;
            }

            // A nested setState from the callback is applied and redrawn, but it is not reported a
            // second time.
            mBroadcasting = true;
            if (mOnStateChangeListener != null)
            {
                mOnStateChangeListener.onStateChanged(this, mState);
            }

            mBroadcasting = false;
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener)
    {
        mOnStateChangeListener = onStateChangeListener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // mState gets its UNCHECKED initializer only after the superclass constructor returns, so
        // a query made before then sees null and gets the plain state.
        if (mState == null)
        {
            return super.onCreateDrawableState(extraSpace);
        }

        final int[] drawableState;

        switch (mState)
        {
            case INDETERMINATE:
                // One extra slot is requested so mergeDrawableStates has room for the custom
                // attribute.
                drawableState = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(drawableState, INDETERMINATE_STATE_SET);
                break;
            case CHECKED:
                drawableState = super.onCreateDrawableState(extraSpace + 1);
                mergeDrawableStates(drawableState, CHECKED_STATE_SET);
                break;
            // The default label shares the UNCHECKED branch, so any other value gives the plain
            // state.
            default: //fall through
            case UNCHECKED:
                drawableState = super.onCreateDrawableState(extraSpace);
                break;
        }

        return drawableState;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        SavedTriState ss = new SavedTriState(superState);

        ss.state = getState();

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        SavedTriState ss = (SavedTriState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring through setState fires the listener when the saved state differs from the
        // current one.
        setState(ss.state);

        requestLayout();
    }

    static class SavedTriState extends BaseSavedState
    {
        State state;

        SavedTriState(Parcelable superState)
        {
            super(superState);
        }

        private SavedTriState(Parcel in)
        {
            super(in);
            // Reads in the same order writeToParcel writes: superclass data first, then the state.
            state = (State) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeValue(state);
        }

        @Override
        public String toString()
        {
            return "TriStateCheckBox.SavedTriState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " state=" + state.toString() + "}";
        }

        /**
         * The Parcelable contract needs this creator so saved state can be rebuilt from a parcel.
         */
        public static final Parcelable.Creator<SavedTriState> CREATOR =
                new Parcelable.Creator<SavedTriState>()
                {
                    @Override
                    public SavedTriState createFromParcel(Parcel in)
                    {
                        return new SavedTriState(in);
                    }

                    @Override
                    public SavedTriState[] newArray(int size)
                    {
                        return new SavedTriState[size];
                    }
                };
    }

    @Override
    public CharSequence getAccessibilityClassName()
    {
        // Reports this class for accessibility instead of CompoundButton.
        return TriStateCheckBox.class.getName();
    }

    /**
     * <p>Interface definition for a callback to be invoked when the state of a
     * TriStateCheckBox has changed.</p>
     */
    public interface OnStateChangeListener
    {
        /**
         * <p>Called when the state of a TriStateCheckBox has changed.</p>
         *
         * @param triStateCheckBox The TriState view whose state has changed.
         * @param state            The new state of triStateCheckBox.
         */
        void onStateChanged(TriStateCheckBox triStateCheckBox, State state);
    }
}
