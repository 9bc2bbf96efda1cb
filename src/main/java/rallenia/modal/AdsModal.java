/*
 * Pairs a path and a type string, both fixed once in the constructor.
 */
package rallenia.modal;

public class AdsModal {
    public final String type;
    public final String path;

    public AdsModal(String path, String type) {
        this.path = path;
        this.type = type;

    }
}
