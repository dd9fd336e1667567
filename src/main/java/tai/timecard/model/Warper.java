/*
 * Declares an empty class with no fields or methods; TimeCard extends it.
 */
package tai.timecard.model;

public class Warper {
}
