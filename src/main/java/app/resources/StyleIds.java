/*
 * Holds int constants in public static fields that are not final. Each is read at runtime, can be
 * reassigned by any code and cannot be a switch case label. Values ascend with the suffix letter
 * from styleLowerA to styleLowerW.
 */
package app.resources;

public abstract class StyleIds {
  public static int styleLowerA = 2131755078;

  /**
   * styleLowerB to styleLowerE and styleLowerH to styleLowerK each hold four consecutive values,
   * and styleLowerQ to styleLowerU hold five.
   */
  public static int styleLowerB = 2131755089;

  public static int styleLowerC = 2131755090;

  public static int styleLowerD = 2131755091;

  public static int styleLowerE = 2131755092;

  public static int styleLowerF = 2131755117;

  public static int styleLowerG = 2131755119;

  public static int styleLowerH = 2131755189;

  public static int styleLowerI = 2131755190;

  public static int styleLowerJ = 2131755191;

  public static int styleLowerK = 2131755192;

  public static int styleLowerL = 2131755205;

  public static int styleLowerM = 2131755206;

  public static int styleLowerN = 2131755211;

  public static int styleLowerO = 2131755212;

  public static int styleLowerP = 2131755220;

  public static int styleLowerQ = 2131755227;

  public static int styleLowerR = 2131755228;

  public static int styleLowerS = 2131755229;

  public static int styleLowerT = 2131755230;

  public static int styleLowerU = 2131755231;

  public static int styleLowerV = 2131755244;

  public static int styleLowerW = 2131755258;
}
