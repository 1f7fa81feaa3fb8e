/*
 * Parses /proc/[pid]/cgroup into one ControlGroup per line and skips, without notice, any line
 * whose ControlGroup constructor throws. findControlGroup then looks up a group by subsystem name.
 * Parcelling writes the inherited path and text, then the group list.
 */
package pl.zenteno.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

public final class Cgroup extends ProcFile {

    public static Cgroup forPid(int pid) throws IOException {
        String path = String.format("/proc/%d/cgroup", pid);
        return new Cgroup(path);
    }

    public final ArrayList<ControlGroup> controlGroups;

    public Cgroup(String path) throws IOException {
        super(path);
        String[] lines = this.content.split("\n");
        this.controlGroups = new ArrayList<>();

        for (String line : lines) {
            try {
                // Any exception here, not only a parse error, drops just this line and keeps the
                // rest.
                this.controlGroups.add(new ControlGroup(line));
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Returns the first group whose comma-separated subsystems contain type exactly, or null if
     * none does; with subsystems "cpu,cpuacct", "cpu" matches but "cpuac" does not.
     */
    public ControlGroup findControlGroup(String type) {
        for (ControlGroup cgroup : this.controlGroups) {
            String[] types = cgroup.subsystems.split(",");
            for (String otype : types) {
                if (otype.equals(type)) {
                    return cgroup;
                }
            }
        }

        return null;
    }

    // Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.controlGroups);
    }

    public Cgroup(Parcel in) {
        super(in);
        // Read after super(in), in the same order writeToParcel used.
        this.controlGroups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        @Override
        public Cgroup createFromParcel(Parcel source) {
            return new Cgroup(source);
        }

        @Override
        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };
}
