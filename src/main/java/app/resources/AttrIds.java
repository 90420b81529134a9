/*
 * Holds int constants in public static fields that are not final. Each value is read at runtime
 * instead of being inlined, and any code can reassign it. None can serve as a switch case label or
 * an annotation argument. Most are fixed literals, but the last four are copied from another
 * class's fields when this class initialises.
 */
package app.resources;

public abstract class AttrIds {
  /**
   * The uppercase-suffixed fields ascend in value from attrA to attrW, and every one is above
   * attrLowerZ.
   */
  public static int attrA = 2130969375;

  public static int attrB = 2130969376;

  public static int attrC = 2130969378;

  public static int attrD = 2130969380;

  public static int attrE = 2130969381;

  public static int attrF = 2130969382;

  public static int attrG = 2130969386;

  public static int attrH = 2130969387;

  public static int attrI = 2130969388;

  public static int attrJ = 2130969390;

  public static int attrK = 2130969393;

  public static int attrL = 2130969414;

  public static int attrM = 2130969485;

  public static int attrN = 2130969553;

  public static int attrO = 2130969565;

  public static int attrP = 2130969566;

  public static int attrQ = 2130969567;

  public static int attrR = 2130969591;

  public static int attrS = 2130969592;

  public static int attrT = 2130969684;

  public static int attrU = 2130969708;

  public static int attrV = 2130969715;

  public static int attrW = 2130969762;

  /**
   * The lowercase-suffixed fields also ascend, from attrLowerA to attrLowerZ, and all sit below
   * attrA even though they are declared after it.
   */
  public static int attrLowerA = 2130968641;

  public static int attrLowerB = 2130968699;

  public static int attrLowerC = 2130968701;

  public static int attrLowerD = 2130968746;

  public static int attrLowerE = 2130968776;

  public static int attrLowerF = 2130968811;

  public static int attrLowerG = 2130968812;

  public static int attrLowerH = 2130968814;

  public static int attrLowerI = 2130968830;

  public static int attrLowerJ = 2130968832;

  public static int attrLowerK = 2130968839;

  public static int attrLowerL = 2130968846;

  public static int attrLowerM = 2130968853;

  public static int attrLowerN = 2130968983;

  public static int attrLowerO = 2130968985;

  public static int attrLowerP = 2130968986;

  public static int attrLowerQ = 2130968987;

  public static int attrLowerR = 2130968990;

  public static int attrLowerS = 2130969153;

  public static int attrLowerT = 2130969154;

  public static int attrLowerU = 2130969300;

  public static int attrLowerV = 2130969301;

  public static int attrLowerW = 2130969314;

  public static int attrLowerX = 2130969322;

  public static int attrLowerY = 2130969336;

  public static int attrLowerZ = 2130969372;

  /**
   * The source value is copied once, at class initialisation; reassigning this field later does
   * not touch the source, and the source does not track it.
   */
  public static int motionInterpolator = com.belrazo.ezmobilehybrid.R.attr.motionInterpolator;

  public static int maxDuration = com.belrazo.ezmobilehybrid.R.attr.maxDuration;

  public static int mediumDuration = com.belrazo.ezmobilehybrid.R.attr.mediumDuration;

  public static int shortDuration = com.belrazo.ezmobilehybrid.R.attr.shortDuration;
}
