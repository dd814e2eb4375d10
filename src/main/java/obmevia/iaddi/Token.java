/*
 * A plain holder for a token's type, its position and, where set, an attached Operation.
 */
package obmevia.iaddi;

class Token {
    TokenType type;
    int position;
    Operation operation;
}
