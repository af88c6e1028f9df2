/*
 * Carries the seek bar's range settings and both thumb positions across view state saving, layered
 * on top of the parent view's own saved state. Each field is written to and read from the parcel
 * in the same fixed order: min, max, step value, step count, left, right.
 */
package com.caltezo.okex.ui.swap.view.leverate;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class RangeSeekBarSavedState extends View.BaseSavedState {
    /**
     * The platform uses this creator to rebuild a saved state from a parcel when the view state is
     * restored.
     */
    public static final Parcelable.Creator<RangeSeekBarSavedState> CREATOR = new Parcelable.Creator<RangeSeekBarSavedState>() {
        @Override
        public RangeSeekBarSavedState createFromParcel(Parcel in) {
            return new RangeSeekBarSavedState(in);
        }

        @Override
        public RangeSeekBarSavedState[] newArray(int size) {
            return new RangeSeekBarSavedState[size];
        }
    };
    public float leftPosition;
    public float maxValue;
    public float minValue;
    public float rightPosition;
    public float stepValue;
    public int steps;

    RangeSeekBarSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * The reads must mirror writeToParcel exactly. Swapping any two would shift every later value;
     * for example, steps would then be read from a float's bytes.
     */
    private RangeSeekBarSavedState(Parcel in) {
        super(in);
        this.minValue = in.readFloat();
        this.maxValue = in.readFloat();
        this.stepValue = in.readFloat();
        this.steps = in.readInt();
        this.leftPosition = in.readFloat();
        this.rightPosition = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent state goes first so the private constructor's super(in) consumes it before
        // reading this class's fields.
        super.writeToParcel(out, flags);
        out.writeFloat(this.minValue);
        out.writeFloat(this.maxValue);
        out.writeFloat(this.stepValue);
        out.writeInt(this.steps);
        out.writeFloat(this.leftPosition);
        out.writeFloat(this.rightPosition);
    }
}
