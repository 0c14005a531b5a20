/*
 * Stores a magnitude and an angle; toLine turns them back into a Line from a start point by adding
 * modul times cos(angle) and modul times sin(angle), reading angle as radians.
 */
package cat.lib.geometry;

public class LineVector 
{
	protected double modul;
	protected double angle;

	public LineVector ( double modul, double angle )
	{
		this.modul = modul;
		this.angle = angle;
	}
	
	public void setModul ( double modul )
	{
		this.modul = modul;
	}
	
	public void setAngle ( double angle )
	{
		this.angle = angle;
	}
	
	public double getModul ()
	{
		return modul;
	}
	
	public double getAngle ()
	{
		return angle;
	}

	public Line toLine ( double x1, double y1 )
	{
		return new Line ( x1, y1, x1 + ( modul * Math.cos ( angle ) ), y1 + ( modul * Math.sin ( angle ) ) );
	}

	public Line toLine ()
	{
		return toLine ( 0, 0 );
	}
}
