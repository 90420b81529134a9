/*
 * Re-exports the application's generated dimension resource IDs through one holder class usable
 * from other packages.
 */
package resources;

/**
 * Dimensions of the back-gesture animation helpers, declared in res/values/motion.xml.
 */
public abstract class DimenIds {
  /**
   * Each value is a resource ID, not a size; resolve it through Resources for the dimension.
   */
  public static int edgeMaxShrinkStart = com.belrazo.ezmobilehybrid.R.dimen.edge_max_shrink_start;

  public static int edgeMaxShrinkEnd = com.belrazo.ezmobilehybrid.R.dimen.edge_max_shrink_end;

  public static int edgeMaxShrinkY = com.belrazo.ezmobilehybrid.R.dimen.edge_max_shrink_y;

  public static int scaleMaxShrinkX = com.belrazo.ezmobilehybrid.R.dimen.scale_max_shrink_x;

  public static int scaleMaxShrinkY = com.belrazo.ezmobilehybrid.R.dimen.scale_max_shrink_y;
}
