/*
 * Stores the square of the operand, read once into result and then multiplied by itself.
 */
package obmevia.iaddi;

public class Square extends Operation {

	public Square(Evaluator evaluator) {
		super(evaluator);
		setName("SQR");
	}
	
	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
		result *= result;
		return storeResult(); 
	}

}
