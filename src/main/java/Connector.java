  /**
   * Empty class with no fields or methods; its instances carry no state.
   */
  public class Connector
  {
  }
