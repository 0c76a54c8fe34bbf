package view.tools.filters;

/**
 * <p>A 1D function.</p>
 */
public interface Function1D {
	
	/**
	 * Evaluate the function.
	 * @param x the value to evaluate
	 * @return the function value
	 */
	public float evaluate(float x);
	
}
