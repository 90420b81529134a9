/*
 * Holds int constants in public static fields that are not final. Each is read at runtime, can be
 * reassigned by any code and cannot be a switch case label. Values ascend with the suffix letter
 * from stringLowerA to stringLowerU.
 */
package app.resources;

public abstract class StringIds {
  /**
   * stringLowerA and stringLowerB hold consecutive values.
   */
  public static int stringLowerA = 2131820552;

  public static int stringLowerB = 2131820553;

  public static int stringLowerC = 2131820989;

  public static int stringLowerD = 2131821136;

  public static int stringLowerE = 2131821168;

  public static int stringLowerF = 2131821344;

  public static int stringLowerG = 2131821411;

  public static int stringLowerH = 2131821413;

  public static int stringLowerI = 2131821418;

  public static int stringLowerJ = 2131821419;

  public static int stringLowerK = 2131821556;

  public static int stringLowerL = 2131821561;

  public static int stringLowerM = 2131821604;

  public static int stringLowerN = 2131821612;

  public static int stringLowerO = 2131821626;

  public static int stringLowerP = 2131821636;

  public static int stringLowerQ = 2131821637;

  public static int stringLowerR = 2131821644;

  public static int stringLowerS = 2131821645;

  public static int stringLowerT = 2131821704;

  public static int stringLowerU = 2131821712;
}
