/*
 * Reads a process's /proc/[pid]/stat line and splits it into whitespace-separated fields, where
 * index 0 is the pid and index 1 the command name in parentheses. Parcelling writes the inherited
 * path and text, then the field array.
 */
package pl.zenteno.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class Stat extends ProcFile {

    public static Stat forPid(int pid) throws IOException {
        String path = String.format("/proc/%d/stat", pid);
        return new Stat(path);
    }

    public final String[] fields;

    public Stat(String path) throws IOException {
        super(path);
        // A run of whitespace counts as one separator, so "12  (app) S" splits into "12", "(app)",
        // "S".
        this.fields = this.content.split("\\s+");
    }

    public String getName() {
        // Strips every parenthesis, so "(app)" returns "app".
        return this.fields[1]
                .replace("(", "")
                .replace(")", "");
    }

    /**
     * rt_priority is the 40th field, index 39. Throws ArrayIndexOutOfBoundsException with fewer
     * than 40 fields, and NumberFormatException if that field is not an integer.
     */
    public int getRtPriority() {
        return Integer.parseInt(this.fields[39]);
    }

    // Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }

    public Stat(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel appended the fields after the path and text.
        this.fields = in.createStringArray();
    }

    public static final Parcelable.Creator<Stat> CREATOR = new Parcelable.Creator<Stat>() {
        @Override
        public Stat createFromParcel(Parcel source) {
            return new Stat(source);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };
}
