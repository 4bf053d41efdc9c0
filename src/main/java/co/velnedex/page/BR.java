package co.velnedex.page;

/**
  A data binding compiler generated class used to hold the various identifiers for binding fields.
 */
public class BR {
  /**
   * Ids run consecutively from 0, and _all (0) notifies every bound field at once.
   */
  public static final int _all = 0;

  public static final int isEmpty = 1;

  public static final int isForEnable = 2;

  public static final int isHomePageSettup = 3;

  public static final int isLiked = 4;

  public static final int isSecondRun = 5;

  public static final int isShowActionBar = 6;

  public static final int media = 7;

  public static final int showActionBar = 8;

  public static final int showGetStart = 9;
}
