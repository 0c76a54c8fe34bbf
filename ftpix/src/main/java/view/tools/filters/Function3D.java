package view.tools.filters;

/**
 * <p>A 3D function.</p>
 */
public interface Function3D {
	
	/**
	 * Evaluate the function.
	 * @param x the first value to evaluate
	 * @param y the second value to evaluate
	 * @param z the third value to evaluate
	 * @return the function value
	 */
	public float evaluate(float x, float y, float z);
	
}
