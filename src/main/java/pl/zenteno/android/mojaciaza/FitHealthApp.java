/*
 * Has no setters, so name and description stay null unless filled reflectively after the empty
 * constructor.
 */
package pl.zenteno.android.mojaciaza;

/**
 * One entry of raw/fit_health_apps_json.
 */
public class FitHealthApp {
    private String name;
    private String description;

    public FitHealthApp() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
