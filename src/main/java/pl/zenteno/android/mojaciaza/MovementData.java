/*
 * A plain mutable holder with a no-argument constructor and a getter and setter for each field.
 * Nothing is validated, so date and monitoringTime stay null and movementsCount stays 0 until they
 * are set.
 */
package pl.zenteno.android.mojaciaza;

/**
 * One movement monitoring run: its date, the movements counted and how long it ran.
 */
public class MovementData {
    private String date;
    private int movementsCount;
    private String monitoringTime;

    public MovementData() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMovementsCount() {
        return movementsCount;
    }

    public void setMovementsCount(int movementsCount) {
        this.movementsCount = movementsCount;
    }

    public String getMonitoringTime() {
        return monitoringTime;
    }

    public void setMonitoringTime(String monitoringTime) {
        this.monitoringTime = monitoringTime;
    }
}
