/*
 * Mutable bean for one day's symptoms: mood, energy, appetite, fainting and other symptoms are
 * free-form strings, with a Long id and the day as symDate. Fields are package-private, so code in
 * this package can read them without the accessors; the no-argument constructor leaves every field
 * null, id included.
 */
package pl.zenteno.android.mojaciaza;

/**
 * The symptoms of one day as the editor and the old JSON store keep them; id is the stored
 * record's id when loaded for editing.
 */
public class Symptom {
    Long id;
    String mood;
    String energy;
    String appetite;
    String fainting;
    String otherSymptoms;
    String symDate;

    public Symptom() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public String getAppetite() {
        return appetite;
    }

    public void setAppetite(String appetite) {
        this.appetite = appetite;
    }

    public String getFainting() {
        return fainting;
    }

    public void setFainting(String fainting) {
        this.fainting = fainting;
    }

    public String getOtherSymptoms() {
        return otherSymptoms;
    }

    public void setOtherSymptoms(String otherSymptoms) {
        this.otherSymptoms = otherSymptoms;
    }

    public String getSymDate() {
        return symDate;
    }

    public void setSymDate(String symDate) {
        this.symDate = symDate;
    }
}
