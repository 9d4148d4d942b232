package zalbero.aoi.translators;

/**
 *  A vertex with coordinates and an index number
 */
public class TransVertex {
  /**
   * Plain holder: the coordinates start at 0.0 and are stored exactly as given, with no checks.
   */
  private double vertexX;
  private double vertexY;
  private double vertexZ;
  /**
   * Starts at 0 and changes only through setIndexNum; it is not derived from the coordinates.
   */
  private int indexNum;

  /**
   *  Gets the vertexX attribute of the TransVertex object
   *
   * @return    The vertexX value
   */
  public double getVertexX() {
    return vertexX;
  }


  /**
   *  Gets the vertexY attribute of the TransVertex object
   *
   * @return    The vertexY value
   */
  public double getVertexY() {
    return vertexY;
  }


  /**
   *  Gets the vertexZ attribute of the TransVertex object
   *
   * @return    The vertexZ value
   */
  public double getVertexZ() {
    return vertexZ;
  }


  /**
   *  Sets the vertexX attribute of the TransVertex object
   *
   * @param  vertexX  The new vertexX value
   */
  public void setVertexX(double vertexX) {
    this.vertexX = vertexX;
  }


  /**
   *  Sets the vertexY attribute of the TransVertex object
   *
   * @param  vertexY  The new vertexY value
   */
  public void setVertexY(double vertexY) {
    this.vertexY = vertexY;
  }


  /**
   *  Sets the vertexZ attribute of the TransVertex object
   *
   * @param  vertexZ  The new vertexZ value
   */
  public void setVertexZ(double vertexZ) {
    this.vertexZ = vertexZ;
  }
  /**
   * @return Returns the indexNum.
   */
  public int getIndexNum() {
      return indexNum;
  }
  /**
   * @param indexNum The indexNum to set.
   */
  public void setIndexNum(int indexNum) {
      this.indexNum = indexNum;
  }
}
