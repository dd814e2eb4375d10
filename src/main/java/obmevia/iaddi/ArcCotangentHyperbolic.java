/*
 * Stores half of ln((x + 1)/(x - 1)) for operand x; x = 3 gives 0.5·ln 2 ≈ 0.347.
 */
package obmevia.iaddi;

public class ArcCotangentHyperbolic extends Operation {

	public ArcCotangentHyperbolic(Evaluator evaluator) {
		super(evaluator);
		setName("ACOTH");
	}
	
	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
		result = Math.log((result + 1) / (result - 1)) * 0.5;
		return storeResult(); 
	}
}
