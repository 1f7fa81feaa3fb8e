/*
 * Holds a file's path together with its whole text, read once at construction, so later reads see
 * a snapshot rather than the live file. It extends File to keep the path and implements Parcelable
 * by writing the absolute path and then the text, which the Parcel constructor reads back in that
 * order. Subclasses append their own fields after these two.
 */
package pl.zenteno.android.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    public ProcFile(String path) throws IOException {
        super(path);
        this.content = readText(path);
    }

    /**
     * Joins lines with "\n" and drops the final line break, so "a\nb\n" gives "a\nb" and an empty
     * file gives "". The reader is closed in finally even when reading throws.
     */
    public static String readText(String path) throws IOException {
        BufferedReader reader = null;

        try {
            StringBuilder text = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String separator = "";

            while (line != null) {
                text.append(separator);
                text.append(line);
                separator = "\n";
                line = reader.readLine();
            }

            return text.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    @Override
    public long length() {
        // Counts the characters of the cached text, not the bytes on disk.
        return content.length();
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getAbsolutePath());
        dest.writeString(this.content);
    }

    public ProcFile(Parcel in) {
        // Must read in the order writeToParcel wrote: path first, then content.
        super(in.readString());
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
}
