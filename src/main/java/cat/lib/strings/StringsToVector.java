package cat.lib.strings;

import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Vector;

// Operations with a set of strings.
public abstract class StringsToVector {
	/**
	 * Evaluated once at class load; these flags are not final, so reassigning AUTO_TRIM later
	 * leaves NO_AUTO_TRIM with its old value.
	 */
	public static boolean AUTO_TRIM = true;
	public static boolean NO_AUTO_TRIM = ! AUTO_TRIM;
	public static boolean DETECT_LITERALS = true;
	public static boolean DONT_DETECT_LITERALS = ! DETECT_LITERALS;

	private char separador;	// lines separator
	private Vector lines = new Vector();
	private int numLines = 0;
	/**
	 * Constructors that take no autoTrim argument keep this default, so lines come back untrimmed.
	 */
	private boolean autoTrim = NO_AUTO_TRIM;
	private boolean detectLiterals;
	
	public StringsToVector( String text,  char separador, boolean autoTrim, boolean detectLiterals )
	{
		this.autoTrim = autoTrim;
		this.detectLiterals = detectLiterals;
		// The flags must be assigned before setText, because the split reads detectLiterals.
		this.setText( text, separador );
	} //StringsToVector


	public StringsToVector( String text,  char separador, boolean detectLiterals )
	{
		this.detectLiterals = detectLiterals;
		this.setText( text, separador );
	} //StringsToVector


	public StringsToVector( String text, boolean detectLiterals )
	{
		this.detectLiterals = detectLiterals;
		this.setText( text, '\n' ); // default lines separator
	} //StringsToVector


	protected void clear()
	{
		lines.clear();
		numLines = 0;
	} //clear


	
	// autoscape is currently ignored
	protected void add( String line, boolean autoscape )
	{
		if ( line != null )
		{
			// numLines must always equal lines.size(); every add and remove keeps the two in step.
			lines.add( numLines, line );
			numLines++;
		} //if
	} //add


	protected void add( String line )
	{
		this.add( line, DONT_DETECT_LITERALS );
	} //add


	protected void remove( int index )
	{
		if ( index >= 0 && index < numLines )
		{
			this.getLine( index ); // removed line in index
			lines.remove( index );
			numLines--;
		}
	} //remove


	protected void setText( String text, char separador )
	{
		int pos, longitud;
		StringBuffer ac = null;
		char c, quotedChar = '\0';
		boolean quotedLiteral = false;

		this.separador = separador; // save the lines separator

		if ( separador == ' ' )
			// changes all consecutive group of separators into one
			text = StringUtils.blankAdv( text ); // except for the
			// quoted literals

		this.clear(); // clear all previous data

		if ( text != null )
		{
			longitud = text.length();
			ac = new StringBuffer( longitud );
			for ( pos = 0; pos < longitud; pos++ ) // for each character
			{
				c = text.charAt( pos );
				if ( quotedLiteral == false )
				{
					// The opening quote is still appended below, and until the same quote char
					// comes back, separators stay in the line. With ',' the text a,'b,c',d gives a
					// | 'b,c' | d. An unclosed quote keeps the rest of the text as one line.
					if ( detectLiterals == true &&
					     SetUtils.charIn(c,false,'\'','"') )
					{
						quotedLiteral = true;
						quotedChar = c;
					} //if
					if ( c == this.separador ) // End of a line
					{
						// Consecutive separators give empty lines: a,,b gives a | (empty) | b.
						lines.add( numLines, ac.toString() ); // saves the previous buffer	
						numLines++; // increments the lines counter
						ac.setLength( 0 ); // clears the buffer I use for the next element in the list
					} //if
					else // one more character in current line
					{
						ac = ac.append( c );
					}
				} //if
				else
				{
					if ( c == quotedChar )
						quotedLiteral = false;
					ac = ac.append( c );
				} //else
			} //for

			// A trailing separator adds no empty last line, so a,b, gives two lines. Empty or null
			// text gives zero lines.
			if ( ac.length() > 0 ) // last line saved
			{
				lines.add( numLines, ac.toString() ); // saves the previous buffer	
				numLines++;
			} //if
		} //if
	} //setText


	/**
	 * Out-of-range indexes and null lines are ignored without notice.
	 */
	public void setLine( int index, String line )
	{
		if ( index >= 0 && index < numLines && line != null )
		{
			lines.setElementAt( line, index );
		} //if
	} //setLine


	public void setLastLine( String line )
	{
		// On an empty list the index is -1, so nothing changes.
		this.setLine( numLines - 1, line );
	} //setLastLine


	protected void setAutoTrim( boolean autoTrim )
	{
		this.autoTrim = autoTrim;
	} //setAutoTrim


	/**
	 * Trimming applies only to the output, never to the stored lines. The separator goes between
	 * lines only, so a trailing separator in the input is not restored.
	 */
	public String toString()
	{
		int i;
		String line;
		StringBuilder ac = new StringBuilder();

		for ( i = 0; i < numLines; i++ )
		{
			line = (String)lines.get( i );
			if ( autoTrim )
				line = line.trim();
			ac.append( line );
			if ( i < numLines - 1 )
				ac.append( separador ); // last separator avoided
		} //for
		return ac.toString();
	} //toString


	protected String getText()
	{
		return this.toString();
	} //getText


	/**
	 * Returns null for any index out of range.
	 */
	protected String getLine( int index )
	{
		String line;

		if ( index >= 0 && index < numLines )
		{
			line = (String)lines.get( index );
			if ( autoTrim )
				line = line.trim();
		} //if
		else
			line = null;
		return line;
	} //getLine


	protected int getSize()
	{
		return numLines;
	} //getSize


	protected boolean isAutoTrim()
	{
		return autoTrim;
	} //isAutoTrim


	/**
	 * Returns the live vector. Adding or removing through it leaves numLines out of step.
	 */
	protected Vector getLines()
	{
		return lines;
	} //getLines

} //class StringsToVector
