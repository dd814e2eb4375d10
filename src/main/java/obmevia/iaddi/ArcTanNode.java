/*
 * Operation node named ATAN that replaces its operand slot with Math.atan of that value.
 */
package obmevia.iaddi;

public class ArcTanNode extends Operation {

	public ArcTanNode(Evaluator evaluator) {
		super(evaluator);
		setName("ATAN");
	}
	
	@Override
	public boolean evaluate() {
        result = Math.atan(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
