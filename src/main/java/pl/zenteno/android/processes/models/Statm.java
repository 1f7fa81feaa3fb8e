/*
 * Carries the parsed fields of a statm file alongside the inherited path and text, and is rebuilt
 * from a Parcel that holds the path, the text and then the field array, in that order.
 */
package pl.zenteno.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

public final class Statm extends ProcFile {

    public final String[] fields;

    // Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }

    public Statm(Parcel in) {
        super(in);
        fields = in.createStringArray();
    }

    public static final Parcelable.Creator<Statm> CREATOR = new Parcelable.Creator<Statm>() {
        @Override
        public Statm createFromParcel(Parcel source) {
            return new Statm(source);
        }

        @Override
        public Statm[] newArray(int size) {
            return new Statm[size];
        }
    };
}
