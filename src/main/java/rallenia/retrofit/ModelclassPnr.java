/*
 * Wraps one PNR number, set once in the constructor.
 */
package rallenia.retrofit;

public class ModelclassPnr {

    private String pnr_number;

    public String getPnr_number() {
        return pnr_number;
    }

    public ModelclassPnr(String pnr_number) {
        this.pnr_number = pnr_number;
    }
}
