package app.recognizer.country;

/**
 * EUDL_COUNTRY_AUTO names no fixed country; the country comes from the licence itself.
 */
public enum EudlCountry {
    /**
     * United Kingdom
     */
    EUDL_COUNTRY_UK,
    /**
     * Germany
     */
    EUDL_COUNTRY_GERMANY,
    /**
     * Austria
     */
    EUDL_COUNTRY_AUSTRIA,
    /**
     * Automatically determines country from EU+ Driver's licence.
     */
    EUDL_COUNTRY_AUTO
}
