package pl.zenteno.android.mojaciaza;

/**
 * One entry of the week spinner: the week number (0 = before pregnancy) and its label.
 */
public class WeekItem {
    public int week;
    public String label;

    public WeekItem(int week, String label) {
        this.week = week;
        this.label = label;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows toString(), so the label is what the spinner displays.
        return label;
    }
}
