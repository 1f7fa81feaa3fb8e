/*
 * Identifies a running process by pid and keeps its command line, read once when built from a pid.
 * The cgroup, stat and status getters each read the matching /proc file afresh on every call.
 * Parcelling writes cmdline and then pid, and the Parcel constructor reads them in that order.
 */
package pl.zenteno.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public class AndroidProcess implements Parcelable {
    public final String cmdline;
    public final int pid;

    public AndroidProcess(int pid) throws IOException {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    public static String readCmdline(int pid) throws IOException {
        String cmd;

        try {
            String path = String.format("/proc/%d/cmdline", pid);
            // trim also removes NUL characters at either end, so a raw "com.app\0" becomes
            // "com.app"; NULs between arguments stay in place.
            cmd = ProcFile.readText(path).trim();
        } catch (IOException e) {
            // An unreadable cmdline is treated like an empty one, so the stat fallback below runs.
            cmd = null;
        }

        // Fall back to the name from /proc/[pid]/stat
        if (TextUtils.isEmpty(cmd)) {
            // If stat cannot be read either, its IOException propagates out of this method and the
            // constructor.
            cmd = Stat.forPid(pid).getName();
        }

        return cmd;
    }

    public Cgroup getCgroup() throws IOException {
        return Cgroup.forPid(pid);
    }

    public Stat getStat() throws IOException {
        return Stat.forPid(pid);
    }

    public Status getStatus() throws IOException {
        return Status.forPid(pid);
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmdline);
        dest.writeInt(this.pid);
    }

    public AndroidProcess(Parcel in) {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }

    public static final Parcelable.Creator<AndroidProcess> CREATOR = new Parcelable.Creator<AndroidProcess>() {
        @Override
        public AndroidProcess createFromParcel(Parcel source) {
            return new AndroidProcess(source);
        }

        @Override
        public AndroidProcess[] newArray(int size) {
            return new AndroidProcess[size];
        }
    };
}
