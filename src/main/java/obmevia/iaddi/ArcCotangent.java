/*
 * Stores atan(1/x) of operand x; x = +0.0 makes 1/x infinite, giving π/2.
 */
package obmevia.iaddi;

public class ArcCotangent extends Operation {

	public ArcCotangent(Evaluator evaluator) {
		super(evaluator);
		setName("ACOT");
	}
	
	@Override
	public boolean evaluate() {
		result = Math.atan(1.0 / evaluator.values[operandIndex]);
		return storeResult(); 
	}
}
