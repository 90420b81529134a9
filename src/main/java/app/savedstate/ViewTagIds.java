/*
 * Holds the int tag key that ViewTreeOwners passes to View.setTag.
 */
package app.savedstate;

public abstract class ViewTagIds {

  public static int viewTreeOwnerTag = 2131296747;
}
