package obmevia.iaddi;

/**
 * Produces a random value between -1 and +1 that is only renewed when the
 * floor of the operand changes.
 */
public class RandomHold extends Operation {

	public RandomHold(Evaluator evaluator) {
		super(evaluator);
		setName("RNDHOLD");
		secondOperandIndex = evaluator.addValue(12356789);
	}

	@Override
	public boolean evaluate() {
		// The second operand slot keeps the last floor seen, so a new random value is drawn only
		// when that floor changes.
		double floor = Math.floor(evaluator.values[operandIndex]);
		if (floor == evaluator.values[secondOperandIndex])
			result = evaluator.values[resultIndex];
		else {
			evaluator.values[secondOperandIndex] = floor;
			result = (Math.random() - 0.5) * 2;
		}
		return storeResult(); 
	}
}
