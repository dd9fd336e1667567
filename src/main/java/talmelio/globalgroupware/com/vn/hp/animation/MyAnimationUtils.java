/*
 * Empty utility class with no fields or methods.
 */
package talmelio.globalgroupware.com.vn.hp.animation;

public class MyAnimationUtils {

}
