/*
 * Holds int constants in public static fields that are not final. Values are read at runtime, can
 * be reassigned by any code and cannot be used as switch case labels. The fields fall into an
 * uppercase group and a lowercase group, and each group ascends in value with its letter.
 */
package app.resources;

public abstract class IdIds {
  /**
   * Every uppercase field is above every lowercase one, and idA is exactly one more than idLowerZ.
   */
  public static int idA = 2131296538;

  public static int idB = 2131296539;

  public static int idC = 2131296540;

  public static int idD = 2131296543;

  public static int idE = 2131296545;

  public static int idF = 2131296546;

  public static int idG = 2131296550;

  public static int idH = 2131296552;

  public static int idI = 2131296556;

  public static int idJ = 2131296652;

  public static int idK = 2131296660;

  public static int idL = 2131296661;

  public static int idM = 2131296711;

  public static int idN = 2131296712;

  public static int idO = 2131296714;

  public static int idP = 2131296715;

  public static int idQ = 2131296716;

  public static int idR = 2131296717;

  public static int idS = 2131296718;

  public static int idT = 2131296719;

  public static int idU = 2131296727;

  public static int idV = 2131296739;

  /**
   * The lowercase group is declared after the uppercase one even though all its values are
   * smaller, so declaration order does not follow value order across the two groups.
   */
  public static int idLowerA = 2131296353;

  public static int idLowerB = 2131296362;

  public static int idLowerC = 2131296364;

  public static int idLowerD = 2131296371;

  public static int idLowerE = 2131296376;

  public static int idLowerF = 2131296394;

  public static int idLowerG = 2131296396;

  public static int idLowerH = 2131296397;

  public static int idLowerI = 2131296455;

  public static int idLowerJ = 2131296478;

  public static int idLowerK = 2131296499;

  public static int idLowerL = 2131296505;

  public static int idLowerM = 2131296506;

  public static int idLowerN = 2131296507;

  public static int idLowerO = 2131296510;

  public static int idLowerP = 2131296512;

  public static int idLowerQ = 2131296513;

  public static int idLowerR = 2131296515;

  public static int idLowerS = 2131296522;

  public static int idLowerT = 2131296528;

  public static int idLowerU = 2131296530;

  public static int idLowerV = 2131296531;

  public static int idLowerW = 2131296532;

  public static int idLowerX = 2131296533;

  public static int idLowerY = 2131296536;

  public static int idLowerZ = 2131296537;
}
