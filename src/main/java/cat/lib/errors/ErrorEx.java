package cat.lib.errors;

// Carries the last error found by the library methods that receive it,
// so they never need to launch exceptions
public class ErrorEx {

	private String error = null;
	private String[] details = null;

	// Signals an error, replacing any one set before
	// String error the code of the error (ex: "REQUEST_ERROR")
	// String... details lines describing it (ex: "TRACE: ...", "DESCRIPTION: ...")
	public void setError( String error, String... details )
	{
		this.error = error;
		this.details = details;
	} //setError


	// return the code of the error set, or null when there is none
	public String getError()
	{
		return error;
	} //getError


	// Forgets the error set, so the object can be used again
	public void clearErrors()
	{
		error = null;
		details = null;
	} //clearErrors

} //class ErrorEx
