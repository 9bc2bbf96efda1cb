/*
 * Declares no fields or methods and holds no state.
 */
package rallenia.modal;

public class Bookedmodel {
}
