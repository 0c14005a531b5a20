/*
 * Keeps a closed polygon as its vertex array plus one Line per edge, rebuilt whenever the points
 * are set, and tests whether a point is inside by counting edge crossings.
 */
package cat.lib.geometry;

public class Polygon 
{
	private Line [] lines = null;
	private Point [] points = null;
	
	public Polygon ( Point [] points )
	{
		generateLines ( points );
	}
	
	/**
	 * Edge i joins point i to point i+1, and the last edge closes back to point 0; fewer than two
	 * points leave lines null.
	 */
	private void generateLines ( Point [] points )
	{
		this.points = points;
		
		if ( points != null && points.length > 1 ) {
			lines = new Line [ points.length ];
			for ( int i = 1; i < points.length; i ++ ) {
				lines [ i - 1 ] = new Line ( points [ i - 1 ], points [ i ] );
			}
			lines [ points.length - 1 ] = new Line ( points [ points.length - 1 ], points [ 0 ] );
		}
		else	lines = null;
	}

	public void setPoints ( Point [] points )
	{
		generateLines ( points );
	}
	
	public Point [] getPoints ()
	{
		return points;
	}
	
	public Line [] getLines ()
	{
		return lines;
	}

	public boolean pointInPolygon ( Point point )
	{
		boolean inside = false;
		int cont = 0;
		
		if ( point != null && lines != null ) {
			// A horizontal ray runs from the point to Double.MAX_VALUE, and an odd number of edge
			// crossings means the point is inside; with no edges the count stays 0 and false is
			// returned.
			Line line = new Line ( point.x, point.y, Double.MAX_VALUE, point.y );
			for ( int i = 0; i < lines.length; i ++ ) {
				if ( lines [ i ].lineIntersection ( line ) != null ) cont ++;
			}
		}
		
		if ( ( cont % 2 ) == 1 ) inside = true;

		return inside;
	}
	
	public void dispose ()
	{
		if ( lines != null ) {
			for ( int i = 0; i < lines.length; i ++ )
				lines [ i ] = null;
		}

		if ( points != null ) {
			for ( int i = 0; i < points.length; i ++ )
				points [ i ] = null;
		}
	}
}
