/*
 * Lets an object give out and take back its state as a Parcelable.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Parcelable;

public interface StateHolder {
    public void setState(Parcelable state);
    public Parcelable getState();
}
