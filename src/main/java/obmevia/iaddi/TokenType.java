package obmevia.iaddi;

enum TokenType {
    /**
     * Token kinds for the parser; names and comments are Dutch.
     */
    haakopen,   // (
    haaksluit,  // )
    formuleopen, // [
    formulesluit,// ]
    macht,      // ^ of **
    vermenigvuldig,   // *
    deel,       // /
    optel,      // +
    aftrek,     // -
    variabel,   // X, Y of Z
    constant,   // Constante waarde PI, E of een double
    eind,       //  Eind
    slecht,     // Ongeldig (voor parsingsfout).
}
