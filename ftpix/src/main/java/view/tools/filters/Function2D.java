package view.tools.filters;

/**
 * <p>A 2D function.</p>
 */
public interface Function2D {
	
	/**
	 * Evaluate the function.
	 * @param x the first value to evaluate
	 * @param y the second value to evaluate
	 * @return the function value
	 */
	public float evaluate(float x, float y);
	
}
