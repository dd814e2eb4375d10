package obmevia.iaddi;

public class CosNode extends Operation {

	public CosNode(Evaluator nodes) {
		super(nodes);
		setName("COS");
	}
	
	@Override
	public boolean evaluate() {
        // Reads the operand from the shared value array.
        result = Math.cos(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
