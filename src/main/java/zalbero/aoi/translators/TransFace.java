package zalbero.aoi.translators;

import java.util.Vector;

public class TransFace {

	/**
	 * Set only through setNumVerts; addVertex does not change it, so it can differ from the list
	 * size.
	 */
	int numVerts;
	Vector vertices = new Vector();
	/**
	 * Defaults to 1 until setColor is called.
	 */
	int color = 1;
	
	/**
	 *  Gets the color attribute of the TransFace object
	 *
	 * @return    The color value
	 */
	public int getColor() {
		return color;
	}

	/**
	 *  Gets the numVerts attribute of the TransFace object
	 *
	 * @return    The numVerts value
	 */
	public int getNumVerts() {
		return numVerts;
	}

	/**
	 *  Sets the color attribute of the TransFace object
	 *
	 * @param  color  The new color value
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 *  Sets the numVerts attribute of the TransFace object
	 *
	 * @param  numVerts  The new numVerts value
	 */
	public void setNumVerts(int numVerts) {
		this.numVerts = numVerts;
	}
	
	public void addVertex( TransVertex vert ) {
		vertices.addElement( vert );
	}
	
	public TransVertex getVertex( int index ) {
		// The cast needs a TransVertex; an index outside the list throws
		// ArrayIndexOutOfBoundsException.
		return ( TransVertex ) vertices.elementAt( index );
	}

}
