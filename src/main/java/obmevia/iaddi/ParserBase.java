/*
 * An abstract base with no members beyond a package-private no-argument constructor.
 */
package obmevia.iaddi;

abstract class ParserBase {

    ParserBase() {
    }

}
