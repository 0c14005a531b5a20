package cat.lib.geometry;

import cat.lib.math.MathEx;

public class Line 
{
	/**
	 * Coordinates are compared to hundredths: 1.004 and 1.0 both round to 100.
	 */
	private int ROUND_PRECISION = 100;

	
	protected double x1;
	protected double y1;
	protected double x2;
	protected double y2;
	protected double a = 0;
	protected double b = 0;
	
	public Line ( double x1, double y1, double x2, double y2 )
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		calculaRecta ();
	}

	public Line ( Point p1, Point p2 )
	{
		x1 = p1.x;
		y1 = p1.y;
		x2 = p2.x;
		y2 = p2.y;
		calculaRecta ();
	}

	/**
	 * This is the slope and intercept of y = a x + b. Equal x values make a infinite, and
	 * identical end points make it NaN.
	 */
	private void calculaRecta ()
	{
		a = ( y2 - y1 ) / ( x2 - x1 );
		b =  y1 - ( a * x1 );
	}
	
	public void setX1 ( double x1 )
	{
		this.x1 = x1;
		calculaRecta ();
	}
	
	public void setY1 ( double y1 )
	{
		this.y1 = y1;
		calculaRecta ();
	}
	
	public void setX2 ( double x2 )
	{
		this.x2 = x2;
		calculaRecta ();
	}
	
	public void setY2 ( double y2 )
	{
		this.y2 = y2;
		calculaRecta ();
	}
	
	public double getX1 ()
	{
		return x1;
	}
	
	public double getY1 ()
	{
		return y1;
	}
	
	public double getX2 ()
	{
		return x2;
	}
	
	public double getY2 ()
	{
		return y2;
	}
	
	public double getLength ()
	{
		return Math.sqrt ( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );
	}
	
	// Comprueba si value está entre los dos límites (en cualquier orden), redondeando a ROUND_PRECISION
	private boolean inRange ( double limit1, double limit2, double value )
	{
		double minRound = Math.round ( limit1 * ROUND_PRECISION );
		double maxRound = Math.round ( limit2 * ROUND_PRECISION );
		double valueRound = Math.round ( value * ROUND_PRECISION );
		
		if ( maxRound < minRound ) {
			double tmp = minRound;
			minRound = maxRound;
			maxRound = tmp;
		}
			
		return ( valueRound >= minRound && valueRound <= maxRound );
	}
	
	/**
	 * Devuelve la recta en forma de vector desde el punto 0, 0
	 */
	public LineVector toVector ()
	{
		double modul = Math.sqrt ( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );
		// Gives the angle in radians before it is converted. For example, (0,0) to (1,0) gives
		// asin(-1) + PI/2 = 0. A zero-length line gets angle 0.
		double angle = ( modul != 0 ) ? Math.asin ( ( x1 - x2 ) / modul ) + ( Math.PI / 2 ) : 0;

		// Mirrors the angle when the line rises, e.g. (0,0) to (0,1) gives 2PI - PI/2, which is
		// 270 degrees.
		if ( ( y1 - y2 ) < 0 )
			angle = Math.PI - angle + Math.PI;
		
		return new LineVector ( modul, MathEx.radiansToGraus ( angle ) );		
	}
	
	/**
	 * Devuelve una area con la coordenadas de la recta.
	 */
	public Area toArea ()
	{
		return new Area ( x1, y1, x2, y2 );
	}

	/**
	 * Calcula si hay interseccion entre dos líneas; si las hay, devuelve el punto.
	 * Si no las hay devuelve null
	 */
	public Point lineIntersection ( Line line2 )
	{
		Point intersection = null;

		if ( !Double.isInfinite ( a ) ) {
			// This solves a x + b = a2 x + b2 for x; a vertical line2 gives its own x.
			double x = Double.isInfinite ( line2.a ) ? line2.x1 : ( line2.b - b ) / ( a - line2.a );
			double y = a * x + b;
			
			// All four range checks are needed so that the point lies on both segments and not
			// just on their infinite lines.
			if ( inRange ( x1, x2, x ) && inRange ( y1, y2, y ) &&
				 inRange ( line2.x1, line2.x2, x ) && inRange ( line2.y1, line2.y2, y ) )
				intersection = new Point ( x, y );
		}
		else { // La recta es vertical
			// A vertical segment has a fixed x, so y comes from the other line.
			double x = x1;
			double y = line2.a * x + line2.b;
			
			if ( inRange ( x1, x2, x ) && inRange ( y1, y2, y ) &&
				 inRange ( line2.x1, line2.x2, x ) && inRange ( line2.y1, line2.y2, y ) )
				intersection = new Point ( x, y );
		}
		
		return intersection;
	}
}
