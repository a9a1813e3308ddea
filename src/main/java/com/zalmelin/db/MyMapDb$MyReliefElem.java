package com.zalmelin.db;

/**
 * Key of a relief tile: the relief element id (-1 when it is looked for), the zoom and the tile
 * coordinates.
 */
public class MyMapDb$MyReliefElem {

	public int id;
	public int zoom;
	public int tx;
	public int ty;

	public MyMapDb$MyReliefElem(int id, int zoom, int tx, int ty) {
		this.id = id;
		this.zoom = zoom;
		this.tx = tx;
		this.ty = ty;
	}
}
