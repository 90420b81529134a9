/*
 * Holds int constants in public static fields that are not final. Every value is read at runtime,
 * any code can reassign it, and none can be used where Java needs a constant expression, such as a
 * switch case label. All are fixed literals, kept in three groups by suffix.
 */
package app.resources;

public abstract class DimenIds {
  /**
   * dimenA to dimenH hold consecutive values, and the uppercase group as a whole ascends through
   * dimenZ.
   */
  public static int dimenA = 2131165755;

  public static int dimenB = 2131165756;

  public static int dimenC = 2131165757;

  public static int dimenD = 2131165758;

  public static int dimenE = 2131165759;

  public static int dimenF = 2131165760;

  public static int dimenG = 2131165761;

  public static int dimenH = 2131165762;

  public static int dimenI = 2131165766;

  public static int dimenJ = 2131165767;

  public static int dimenK = 2131165814;

  public static int dimenL = 2131165815;

  public static int dimenM = 2131165817;

  public static int dimenN = 2131165821;

  public static int dimenO = 2131165822;

  public static int dimenP = 2131165823;

  public static int dimenQ = 2131165835;

  public static int dimenR = 2131165836;

  public static int dimenS = 2131165837;

  public static int dimenT = 2131165838;

  public static int dimenU = 2131165839;

  public static int dimenV = 2131165861;

  public static int dimenW = 2131165863;

  public static int dimenX = 2131165892;

  public static int dimenY = 2131165926;

  public static int dimenZ = 2131165939;

  /**
   * The lowercase group ascends from dimenLowerA to dimenLowerZ and lies wholly below dimenA;
   * dimenLowerZ is exactly one less than dimenA.
   */
  public static int dimenLowerA = 2131165294;

  /**
   * The Alt fields are declared between lowercase ones, but they hold four consecutive values,
   * dimenAltA to dimenAltD, all above dimenZ, so declaration order here does not match value
   * order.
   */
  public static int dimenAltA = 2131165952;

  public static int dimenLowerB = 2131165298;

  public static int dimenAltB = 2131165953;

  public static int dimenLowerC = 2131165299;

  public static int dimenAltC = 2131165954;

  public static int dimenLowerD = 2131165304;

  public static int dimenAltD = 2131165955;

  public static int dimenLowerE = 2131165310;

  public static int dimenLowerF = 2131165319;

  public static int dimenLowerG = 2131165320;

  public static int dimenLowerH = 2131165326;

  public static int dimenLowerI = 2131165358;

  public static int dimenLowerJ = 2131165359;

  public static int dimenLowerK = 2131165362;

  public static int dimenLowerL = 2131165363;

  public static int dimenLowerM = 2131165364;

  public static int dimenLowerN = 2131165423;

  public static int dimenLowerO = 2131165425;

  public static int dimenLowerP = 2131165427;

  public static int dimenLowerQ = 2131165428;

  public static int dimenLowerR = 2131165519;

  public static int dimenLowerS = 2131165662;

  public static int dimenLowerT = 2131165663;

  public static int dimenLowerU = 2131165737;

  public static int dimenLowerV = 2131165738;

  public static int dimenLowerW = 2131165739;

  public static int dimenLowerX = 2131165745;

  public static int dimenLowerY = 2131165753;

  public static int dimenLowerZ = 2131165754;
}
