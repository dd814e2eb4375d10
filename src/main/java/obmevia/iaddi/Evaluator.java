/*
 * Runs a compiled expression as a flat program over one array of doubles. Each Operation reads its
 * operand slots in values and writes its result slot, so evaluate copies the inputs into the
 * leading slots, runs the operations in the order they were added, and returns the slot chosen by
 * setResultIndex. createOperation turns a function name into an Operation through name and class
 * tables grouped by name length. error holds the first failure message and is cleared at the start
 * of each evaluate.
 */
package obmevia.iaddi;

public class Evaluator {

    public double[] values;
    private static final String[] oneLetterNames = new String[]{};
    private static final Class[] oneLetterClasses = new Class[]{};
    private static final String[] twoLetterNames = new String[]{"LN"};
    private static final Class[] twoLetterClasses = new Class[]{LnOperation.class};
    private static final String[] threeLetterNames = new String[]{"SIN", "COS", "TAN", "EXP", "LOG", "RND", "SQR", "ABS", "SUM", "COT", "CSC", "SEC"};
    private static final Class[] threeLetterClasses = new Class[]{Sine.class, CosNode.class, TanNode.class, ExpOperation.class, Log10Operation.class, SignedRandomOperation.class, Square.class, AbsOperation.class, Sum.class, CotOperation.class, CscOperation.class, Secant.class};
    private static final String[] fourLetterNames = new String[]{"ASIN", "ACOS", "ATAN", "SQRT", "SINH", "COSH", "TANH", "SIGN", "CSCH", "COTH", "SECH", "ASEC", "ACOT", "ACSC", "RNDG", "FACT"};
    private static final Class[] fourLetterClasses = new Class[]{ArcSine.class, ArcCosine.class, ArcTanNode.class, SquareRoot.class, HyperbolicSine.class, CoshOperation.class, TanhNode.class, Sign.class, CschOperation.class, CothOperation.class, HyperbolicSecant.class, ArcSecant.class, ArcCotangent.class, ArcCosecant.class, GaussianRandom.class, FactorialOperation.class};
    private static final String[] fiveLetterNames = new String[]{"ROUND", "TORAD", "ACSCH", "ACOTH", "ASECH", "ASINH", "ACOSH", "ATANH"};
    private static final Class[] fiveLetterClasses = new Class[]{Round.class, ToRadiansOperation.class, ArcCosecantHyperbolic.class, ArcCotangentHyperbolic.class, ArcSecantHyperbolic.class, ArcSineHyperbolic.class, ArcCosineHyperbolic.class, ArcTanhNode.class};
    private static final String[] sixLetterNames = new String[]{"TODEGR", "RANDOM"};
    private static final Class[] sixLetterClasses = new Class[]{ToDegreesOperation.class, RandomOperation.class};
    private static final String[] sevenLetterNames = new String[]{"RNDHOLD"};
    private static final Class[] sevenLetterClasses = new Class[]{RandomHold.class};

    /**
     * Row i holds names of length i + 1; classTable must keep the matching class at the same row
     * and index, e.g. "LN" at row 1, index 0 pairs with LnOperation.
     */
    private static final String[][] nameTable = new String[][]{Evaluator.oneLetterNames, Evaluator.twoLetterNames, Evaluator.threeLetterNames, Evaluator.fourLetterNames, Evaluator.fiveLetterNames, Evaluator.sixLetterNames, Evaluator.sevenLetterNames};
    private static final Class[][] classTable = new Class[][]{Evaluator.oneLetterClasses, Evaluator.twoLetterClasses, Evaluator.threeLetterClasses, Evaluator.fourLetterClasses, Evaluator.fiveLetterClasses, Evaluator.sixLetterClasses, Evaluator.sevenLetterClasses};

    private Operation[] operations;
    private int resultIndex;

    String error;

    public Evaluator(int numValues)
    {
        values = new double[numValues];
        operations = new Operation[0];
        setError(null);
    }

    static public Operation createOperation(String functionName, Evaluator evaluator)
    {
        Operation operation = null;
        // Tables are indexed by the length of the function name
        int lengthIndex = functionName.length()-1;

        for (int i=0; i<Evaluator.nameTable[lengthIndex].length; i++){
            if (functionName.compareTo(Evaluator.nameTable[lengthIndex][i]) == 0) {
                try {
                    // Each listed class needs a public constructor taking an Evaluator; any
                    // reflection failure yields null, the same as an unknown name.
                    operation = (Operation)Evaluator.classTable[lengthIndex][i].getConstructor(Evaluator.class).newInstance(evaluator);
                } catch (Exception ex) {
                    operation = null;
                }
                break;
            }
        }

        return operation;
    }

    static public boolean isVolatile(Operation operation)
    {
        // True for the two hold kinds and the three random operations.
        return Evaluator.isHold(operation) || operation instanceof SignedRandomOperation || operation instanceof GaussianRandom || operation instanceof RandomOperation;
    }

    static public boolean isHold(Operation operation)
    {
        return operation instanceof RandomHold || operation instanceof Sum;
    }

    public double evaluate(int valuesLength, double... values)
    {
        setError(null);

        // Only the first valuesLength slots are replaced; slots appended later by addValue keep
        // their values, and valuesLength must not exceed either array.
        System.arraycopy(values, 0, this.values, 0, valuesLength);

        // An operation must be added after every operation that writes its operand slots; its
        // boolean result is ignored here because failures are already recorded in error.
        for (Operation operation : operations){
            operation.evaluate();
        }

        return this.values[resultIndex];
    }

    public double getResult()
    {
        return this.values[resultIndex];
    }

    public void addOperation(Operation operation)
    {
        // Grows the array by one and copies it on every call, so operations stay in insertion
        // order.
        Operation[] operations = new Operation[this.operations.length + 1];
        System.arraycopy(this.operations, 0, operations, 0, this.operations.length);
        operations[this.operations.length] = operation;
        this.operations = operations;
    }

    public int addValue(double value)
    {
        double[] values = new double[this.values.length + 1];
        System.arraycopy(this.values, 0, values, 0, this.values.length);
        values[this.values.length] = value;
        // Returns the new slot's index, e.g. 3 when the array had three slots, for use as an
        // operand or result index.
        int r = this.values.length;
        this.values = values;
        return r;
    }

    public void setResultIndex(int resultIndex)
    {
        this.resultIndex = resultIndex;
    }

    public void setError(String text)
    {
        error = text;
    }

    /**
     * Same copy as evaluate but runs no operations, so getResult keeps returning the previous
     * value.
     */
    public void setValues(int valuesLength, double... values)
    {
        System.arraycopy(values, 0, this.values, 0, valuesLength);
    }

}
